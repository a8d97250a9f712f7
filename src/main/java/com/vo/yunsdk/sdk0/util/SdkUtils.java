/*
 * Static helpers for the SDK, covering local play-URL prefix checks, random IDs and codes, an MD5
 * hex digest, port and ID lookups in config files, network state and the OS version. Several ID
 * helpers turn a random UUID's 32 hex digits into 16 bytes or 16 digits. createSessionId builds on
 * get16UUID, and createErrorCode builds on getErrid. The port and oemid readers scan a file line
 * by line for a key and take the text after the first "=". They return a fixed default when the
 * file or key is missing or any exception occurs. No method changes the static fields.
 */
package com.vo.yunsdk.sdk0.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.vo.yunsdk.sdk0.Config;
import com.vo.yunsdk.sdk0.log.YunLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

public class SdkUtils {


    private static String ENCODING = "UTF-8";
    private static String VCDAEURL = "vcd_demC_update_url";
    private static String VCDACONFIGNAME = "vcdae.properties";
    private static String VODACCONFNAME = "vodac.conf";
    private static String SAASAGENTNAME = "saasagent.conf";
    private static String DYNAMICPORT = "/mnt/sdcard/dynamicport";


    /**
     * Indexed by a value from 0 to 9 in get16UUID, so each entry turns that number into its
     * decimal digit.
     */
    private static String[] chars = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /**
     * 判断url是否符合有效格式 :http://127.0.0.1:port/play.ts?url=?
     */
    public static final boolean checkLiveStr(String url, String port) {

        return url.startsWith("http://127.0.0.1:" + port + "/play.ts?url=");
    }

    /**
     * 判断url是否符合有效格式 :http://127.0.0.1:port/play?url=?
     */
    public static final boolean checkStr(String url, String port) {

        return url.startsWith("http://127.0.0.1:" + port + "/play?url=");
    }

    /**
     * 生成去掉横线的动态UUID
     */
    public static String creatUUID() {
        String uuid = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder();
        // UUID.toString puts hyphens at indexes 8, 13, 18 and 23, so these five slices join the 32
        // hex digits without them.
        sb.append(uuid.substring(0, 8)).append(uuid.substring(9, 13)).append(uuid.substring(14, 18))
                .append(uuid.substring(19, 23)).append(uuid.substring(24));
        return sb.toString();
    }

    /**
     * 生成错误码
     *
     * @param keyword 关键字
     */
    public static String createErrorCode(String keyword) {

        String errid = getErrid();
        long currentTimeMillis = System.currentTimeMillis();

        // The format is millis-keyword-errid, with a 22-character errid from getErrid.
        String errorCode = currentTimeMillis + "-" + keyword + "-" + errid;
        YunLogUtil.i("ErrorCode::" + errorCode);
        return errorCode;


    }


    /**
     * 生成动态的palylistID应该是全局的ID
     */
    public static String createPlaylistId() {

        String idStr = UUID.randomUUID().toString();
        idStr = idStr.replace("-", "");

        byte[] idByte = new byte[16];
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte, giving the UUID's 16 bytes.
            idByte[i] = Integer.valueOf(idStr.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        String encodeInfo = Base64.encodeToString(idByte, Base64.DEFAULT);

        // 16 bytes encode to 24 Base64 characters ending in "==", and DEFAULT also appends a
        // newline. Keeping 22 characters drops both, and the two replacements then give the
        // URL-safe Base64 alphabet.
        encodeInfo = encodeInfo.substring(0, 22);

        return encodeInfo.replace("+", "-").replace("/", "_");
    }

    /**
     * 生成动态的SessionId---应该是全局的ID
     */
    public static String createSessionId() {

        long currentTimeMillis = System.currentTimeMillis();
        // 16 decimal digits plus the last three digits of the current millis give a 19-digit id;
        // for example, millis ending in 123 append "123".
        String uuid = get16UUID();

        String info = Long.toString(currentTimeMillis);

        int length = info.length();

        String substring = info.substring(length - 3, length);

        uuid += substring;

        return uuid;
    }

    /**
     * 把一个字符串用MD5方式加密
     *
     * @param info 要加密的字符串
     * @return docinfo 返回加密后的字符串
     */
    public static final String encryptMD5(String info) {
        String docinfo = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(info.getBytes("UTF-8"));
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];
                // Adding 256 to a negative byte and masking with 0xFF both yield 0 to 255.
                // Single-digit hex values are zero-padded, so the result is 32 lowercase hex
                // characters, or "" if MD5 or UTF-8 is unavailable.
                if (i < 0)
                    i += 256;
                if (Integer.toHexString(i & 0xFF).length() == 1) {
                    buf.append("0").append(Integer.toHexString(i & 0xFF));
                } else {
                    buf.append(Integer.toHexString(i & 0xFF));
                }

            }
            docinfo = buf.toString();
        } catch (NoSuchAlgorithmException e) {

        } catch (UnsupportedEncodingException e) {

        }
        return docinfo;
    }

    public static String get16UUID() {
        StringBuffer sb = new StringBuffer();

        String idStr = UUID.randomUUID().toString();
        idStr = idStr.replace("-", "");
        for (int i = 0; i < 16; i++) {
            int int16 = Integer.parseInt(idStr.substring(2 * i, 2 * i + 2), 16);

            // Each byte from 0 to 255 taken mod 10 picks a digit; for example, "ff" is 255 and
            // gives "5".
            sb.append(chars[int16 % 10]);

        }
        return sb.toString();
    }

    public static String getEncodeStr(String key) {
        // key must hold at least 32 hex digits once hyphens are removed, or substring or valueOf
        // throws. Unlike createPlaylistId, this returns the Base64 text untrimmed, with padding
        // and the trailing newline.
        String info = key.replace("-", "");
        byte[] bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bytes[i] = Integer.valueOf(info.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        YunLogUtil.i("数组：" + Arrays.toString(bytes));

        String encodeInfo = Base64.encodeToString(bytes, Base64.DEFAULT);
        return encodeInfo;


    }

    /**
     * 从saasagent.conf配置文件获取oemid
     *
     * @param context 应用上下文
     */
    public static String getOemid(Context context) {
        String strInput;

        // Read from the app's private files directory, not from assets as in getAgentPort.
        try (FileInputStream input = context.openFileInput(SAASAGENTNAME);
             BufferedReader bb = new BufferedReader(new InputStreamReader(input, ENCODING))) {


            while ((strInput = bb.readLine()) != null) {
                YunLogUtil.d("line---------->>----->>line=" + strInput);
                // A line matches if "oemid" appears anywhere in it. Spaces and double quotes are
                // removed and the text after the first "=" is kept, so oemid = "123" gives "123".
                // A matching line with no "=" comes back whole, because indexOf returns -1 and
                // substring starts at 0.
                int indexOf = strInput.indexOf("oemid");
                if (indexOf != -1) {
                    String line1 = strInput.replace(" ", "").replace("\"", "");
                    YunLogUtil.d("line---------->>----->>line1=" + line1);
                    int indexOf1 = line1.indexOf("=");
                    YunLogUtil.d("linepos1---------->>----->>line1pos1=" + indexOf1);
                    strInput = line1.substring(indexOf1 + 1, line1.length());
                    YunLogUtil.d("oemid---------->>----->>lineresult=" + strInput);

                    return strInput;
                }

            }
        } catch (Exception e) {

            YunLogUtil.d("getOemid---------->>----->>异常" + e.getMessage());
        }

        // Returned when the file can't be opened or read, or when no line contains the key.
        return "100817";
    }

    /**
     * 从saasagent.conf配置文件获取主通道端口号
     *
     * @param context 应用上下文
     */
    public static String getAgentPort(Context context) {

        String strInput;

        // Read from the APK assets, with only spaces stripped, so quotes around the value stay.
        try (InputStream input = context.getResources().getAssets().open(SAASAGENTNAME);
             BufferedReader bb = new BufferedReader(new InputStreamReader(input, ENCODING))) {


            while ((strInput = bb.readLine()) != null) {
                YunLogUtil.d("line---------->>----->>line=" + strInput);
                int indexOf = strInput.indexOf("local_agent_http_port");
                if (indexOf != -1) {
                    String line1 = strInput.replace(" ", "");
                    YunLogUtil.d("line---------->>----->>line1=" + line1);
                    int indexOf1 = line1.indexOf("=");
                    YunLogUtil.d("linepos1---------->>----->>line1pos1=" + indexOf1);
                    strInput = line1.substring(indexOf1 + 1, line1.length());
                    YunLogUtil.d("main_http_port---------->>----->>lineresult=" + strInput);

                    return strInput;
                }

            }
        } catch (Exception e) {

            YunLogUtil.d("get main_http_port---------->>----->>异常" + e.getMessage());
        }

        // Default when the asset or the key is missing.
        return "5656";
    }

    /**
     * 从dynamicport文件获取p2p的端口号
     *
     * @param context 应用上下文
     */
    public static String getP2pPort(Context context) {

        String strInput;

        // A fixed absolute path on external storage; context is not used.
        File file = new File(DYNAMICPORT);
        try (FileInputStream input = new FileInputStream(file);
             BufferedReader bb = new BufferedReader(new InputStreamReader(input, ENCODING))) {


            while ((strInput = bb.readLine()) != null) {
                YunLogUtil.d("line---------->>----->>line=" + strInput);
                int indexOf = strInput.indexOf("vod_port");
                if (indexOf != -1) {
                    String line1 = strInput.replace(" ", "").replace("\"", "");
                    YunLogUtil.d("line---------->>----->>line1=" + line1);
                    int indexOf1 = line1.indexOf("=");
                    YunLogUtil.d("linepos1---------->>----->>line1pos1=" + indexOf1);
                    strInput = line1.substring(indexOf1 + 1, line1.length());
                    YunLogUtil.d("main_http_port---------->>----->>lineresult=" + strInput);

                    return strInput;
                }

            }
        } catch (Exception e) {

            YunLogUtil.d("get main_http_port---------->>----->>异常" + e.getMessage());
        }

        // The same port that ProxyUtil.setDuankou hard-codes for the p2p addresses.
        return "5658";
    }


    /**
     * 获取p2p退出开关是否打开
     *
     * @param context 应用上下文
     */
    public static boolean getP2pExitToogle(Context context) {
        boolean result = false;
        try {
            String p2p_exit_toogle = Config.GetInstance().getP2p_exit_toogle(context);
            YunLogUtil.d("SdkUtil--->getP2pExitToogle--->state--->" + p2p_exit_toogle);
            // Only "Open", in any letter case, gives true. "Close", any other value, null or an
            // exception all leave false.
            if ("Open".equalsIgnoreCase(p2p_exit_toogle)) {
                result = true;
            } else if ("Close".equalsIgnoreCase(p2p_exit_toogle)) {

            }

        } catch (Exception e) {

            YunLogUtil.d("get getP2pExitToogle---------->>----->>异常" + e.getMessage());
        }

        return result;
    }

    /**
     * 从vodac.conf配置文件获取p2p的端口号
     *
     * @param context 应用上下文
     */
    public static String getP2pExitPort(Context context) {

        String strInput;

        try (InputStream input = context.getResources().getAssets().open(VODACCONFNAME);
             BufferedReader bb = new BufferedReader(new InputStreamReader(input, ENCODING))) {


            while ((strInput = bb.readLine()) != null) {
                YunLogUtil.d("line---------->>----->>line=" + strInput);
                // Same parsing as getAgentPort, with quotes kept, but for the key local_http_port
                // in vodac.conf.
                int indexOf = strInput.indexOf("local_http_port");
                if (indexOf != -1) {
                    String line1 = strInput.replace(" ", "");
                    YunLogUtil.d("line---------->>----->>line1=" + line1);
                    int indexOf1 = line1.indexOf("=");
                    YunLogUtil.d("linepos1---------->>----->>line1pos1=" + indexOf1);
                    strInput = line1.substring(indexOf1 + 1, line1.length());
                    YunLogUtil.d("local_http_port---------->>----->>lineresult=" + strInput);

                    return strInput;
                }

            }
        } catch (Exception e) {

            YunLogUtil.d("get main_http_port---------->>----->>异常" + e.getMessage());
        }

        return "5658";
    }

    /**
     * 从vcdae.properties配置文件中获取vcdae服务地址
     *
     * @param context 应用上下文
     */
    public static String getVcdaeUrl(Context context) {
        String result = "";
        try (InputStream input = context.getResources().getAssets().open(VCDACONFIGNAME)) {

            Properties properties = new Properties();

            // Properties.load reads the stream as ISO-8859-1 and handles escapes and comment
            // lines.
            properties.load(input);

            // getProperty returns null when the key is absent, so result can be null; it stays ""
            // only when opening or loading fails.
            result = properties.getProperty(VCDAEURL);
            YunLogUtil.d("getVcdaeUrl---------->>----->>result" + result);
        } catch (Exception e) {

            YunLogUtil.d("getVcdaeUrl---------->>----->>异常" + e.getMessage());
        }
        return result;
    }

    /**
     * 判断是否联网
     *
     * @param context 应用上下文
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();

        // With no active network the answer is false; otherwise it is isAvailable of the active
        // network.
        if (activeNetworkInfo != null) {

            activeNetworkInfo.getType();

            return connManager.getActiveNetworkInfo().isAvailable();
        }

        return false;
    }

    /**
     * 获取系统的版本号
     */
    public static String subVersion() {
        String sys = android.os.Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(sys)) {
            // An empty or null release string is reported as "4.0.0".
            sys = "4.0.0";
        } else {
            YunLogUtil.d("sys>>>>>>>>>>>>>version=" + sys);

            // Searches for the first dot from index 1 and keeps only the major version, so "9.1.2"
            // becomes "9.0.0". A release with no dot, such as "10", is returned as is.
            int i1 = sys.indexOf(".", 1);
            if (i1 != -1) {
                sys = sys.substring(0, i1) + ".0.0";
            }
            YunLogUtil.d("sys>>>>>>>>>>>>>version截取后=" + sys);
        }
        return sys;
    }

    public static String subVersion(String version) {
        // Removes every occurrence of the marker text and then trims; a null version throws
        // NullPointerException.
        return version.replace("UKEY:close", "").trim().toString();
    }


    /**
     * 生成随机的错误ID
     */
    public static String getErrid() {

        String idStr = UUID.randomUUID().toString();
        idStr = idStr.replace("-", "");

        byte[] idByte = new byte[16];
        for (int i = 0; i < 16; i++) {
            idByte[i] = Integer.valueOf(idStr.substring(2 * i, 2 * i + 2), 16).byteValue();
        }

        String encodeInfo = Base64.encodeToString(idByte, Base64.DEFAULT);


        // Same 16-byte encoding and 22-character trim as createPlaylistId, but '+' becomes '.'
        // rather than '-'.
        encodeInfo = encodeInfo.substring(0, 22);
        encodeInfo = encodeInfo.replace("+", ".").replace("/", "_");

        return encodeInfo;
    }
}
