/*
 * Sends logon and logoff notices to two local HTTP services, each on a background thread. One is a
 * proxy on a port the caller gives, and the other is a p2p service on port 5658. setDuankou builds
 * the four addresses from the two templates and has to run before logon or logoff, because the
 * address fields stay null until then. Both logon and logoff request the proxy address first and
 * the p2p address second, read each full response as UTF-8 text and only log it. A shared instance
 * comes from getInstance.
 */
package com.vo.yunsdk.sdk0.util;

import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.InputStream;

public class ProxyUtil {

    private String logonS = "http://127.0.0.1:%s/logon";
    private String logoffS = "http://127.0.0.1:%s/logoff";
    /**
     * Null until setDuankou runs; logon and logoff read these four fields from their own threads.
     */
    private String proxyLogon = null;
    private String proxyLogoff = null;
    private String p2pLogon = null;
    private String p2pLogoff = null;

    private void ProxyUtil() {

    }



    public static final ProxyUtil getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM's class
     * initialisation builds the instance lazily and once.
     */
    private static class InstanceHolder {
        private final static ProxyUtil instance = new ProxyUtil();
    }





    /**
     * 离线
     */
    public void logoff() {
        // The requests run on a new thread so the caller returns at once; nothing orders this
        // thread against others started by logon or logoff.
        new Thread() {
            @Override
            public void run() {
                InputStream inputStream = null;
                YunLogUtil.i("logoff方法被调用 访问地址==" + proxyLogoff);
                YunLogUtil.i("logoff方法被调用 访问地址==" + p2pLogoff);
                try {
                    inputStream = NetUtil.getInputStream(proxyLogoff, null);
                    StringBuffer sbBuffer = new StringBuffer();
                    byte[] buffer = new byte[1024];
                    int i = 0;
                    // Reads 1024-byte chunks until read returns -1 at end of stream, decoding each
                    // chunk as UTF-8 and appending it.
                    while (-1 != (i = inputStream.read(buffer))) {
                        String str = new String(buffer, 0, i, "utf-8");
                        sbBuffer.append(str);
                    }

                    YunLogUtil.i("logoff  返回结果=" + sbBuffer);
                    // The proxy stream is closed here because the variable is then reused for the
                    // p2p stream, and the finally block only closes the stream held last.
                    inputStream.close();
                    inputStream = NetUtil.getInputStream(p2pLogoff, null);
                    sbBuffer = new StringBuffer();
                    buffer = new byte[1024];
                    i = 0;
                    while (-1 != (i = inputStream.read(buffer))) {
                        String str = new String(buffer, 0, i, "utf-8");
                        sbBuffer.append(str);
                    }

                    YunLogUtil.i("logoff  返回结果=" + sbBuffer);
                } catch (Exception e) {
                    // A failure on the proxy request jumps here, so the p2p request is then not
                    // made.
                    e.printStackTrace();
                    YunLogUtil.e("logoff--->Exception::"+e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YunLogUtil.e("logoff--->Exception::"+e);
                    }
                }
            }
        }.start();
    }

    /**
     * 上线
     */
    public void logon() {
        new Thread() {
            @Override
            public void run() {
                InputStream inputStream = null;
                YunLogUtil.i("logon方法被调用 访问地址==" + proxyLogon);
                YunLogUtil.i("logon方法被调用 访问地址==" + p2pLogon);
                try {

                    // Same two-step order as logoff: proxy first, then p2p, and a failure on the
                    // first skips the second.
                    inputStream = NetUtil.getInputStream(proxyLogon, null);
                    StringBuffer sbBuffer = new StringBuffer();
                    byte[] buffer = new byte[1024];
                    int i = 0;
                    while (-1 != (i = inputStream.read(buffer))) {
                        String str = new String(buffer, 0, i, "utf-8");
                        sbBuffer.append(str);
                    }


                    YunLogUtil.i("logon  返回结果=" + sbBuffer);
                    inputStream.close();
                    inputStream = NetUtil.getInputStream(p2pLogon, null);
                    sbBuffer = new StringBuffer();
                    buffer = new byte[1024];
                    i = 0;

                    while (-1 != (i = inputStream.read(buffer))) {
                        String str = new String(buffer, 0, i, "utf-8");
                        sbBuffer.append(str);
                    }


                    YunLogUtil.i("logon  返回结果=" + sbBuffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    YunLogUtil.e("logon--->Exception::"+e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        YunLogUtil.e("logon--->Exception::"+e);
                    }
                }
            }
        }.start();
    }

    /**
     * 设置代理及p2p的上线、离线地址
     *
     * @param agentPort 代理的端口号
     */
    public void setDuankou(String agentPort) {
        try {
            proxyLogon = String.format(logonS, agentPort);
            proxyLogoff = String.format(logoffS, agentPort);
            p2pLogon = String.format(logonS, "5658");
            p2pLogoff = String.format(logoffS, "5658");
        } catch (Exception e) {
            e.printStackTrace();
            YunLogUtil.e("logoff--->Exception::"+e);
        }
    }
}
