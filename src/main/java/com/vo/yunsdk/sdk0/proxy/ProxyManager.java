/*
 * Eager singleton; init must come before any other call, because the config, context and port it
 * stores are used throughout. The proxy counts as running whenever its /info endpoint answers, and
 * startProxy, exitProxy and the check timer all decide by getProxyInfo. Starting copies the two
 * config files into the app's files directory and calls the proxy's main in this process with
 * their paths, then polls until the proxy answers.
 */
package com.vo.yunsdk.sdk0.proxy;

import android.content.Context;

import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.util.NetUtil;
import com.vo.yunsdk.sdk0.util.SdkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import vodac.Vodac;

/**
 * 管理本地流媒体代理：把配置文件放到应用files目录，启动代理程序，之后经它在127.0.0.1上的HTTP接口
 * 取信息、播放地址、状态和错误，并在它退出时重启它
 */
public class ProxyManager {
	private static ProxyManager instance = new ProxyManager();
	private static final int CHECK_PERIOD = 30000;

	private ProxyConfigBase config;
	private Context context;
	/**
	 * Used until init replaces it with the port from SdkUtils.getAgentPort.
	 */
	private String proxyPort = "5656";
	private Timer checkTimer;

	private ProxyManager() {
	}

	public static ProxyManager GetInstance() {
		return instance;
	}

	public void init(ProxyConfigBase config, Context context) {
		this.config = config;
		this.context = context;
		proxyPort = SdkUtils.getAgentPort(context);
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public String getProxyServer() {
		return "http://127.0.0.1:" + proxyPort;
	}

	private String get(String path) {
		StringBuffer result = new StringBuffer();
		// Returns the trimmed body, or null when the request failed.
		return NetUtil.connectServer(getProxyServer() + path, result, 1, 3) ? result.toString().trim() : null;
	}

	/**
	 * 代理已在运行时直接返回true；否则启动它并等它应答，最多约3秒
	 */
	public boolean startProxy() {
		// When the proxy already answers, the config files are not copied and nothing is started
		// again.
		if (getProxyInfo() != null) {
			return true;
		}
		try {
			File dir = context.getFilesDir();
			copyAsset(config.getVodacConfigFileName(), dir);
			copyAsset(config.getSaasConfigFileName(), dir);
			YunLogUtil.d("ProxyManager--->startProxy--->" + config.getVodacName());
			Vodac.main(new String[] { new File(dir, config.getVodacConfigFileName()).getPath(),
					new File(dir, config.getSaasConfigFileName()).getPath() });
			// Each poll is a full /info request, so the wait lasts longer than the 15 sleeps of
			// 200 ms on their own.
			for (int i = 0; i < 15; i++) {
				if (getProxyInfo() != null) {
					return true;
				}
				Thread.sleep(200);
			}
		} catch (Exception e) {
			// Any failure, including an interrupted sleep, makes this return false.
			YunLogUtil.e("ProxyManager--->startProxy--->" + e);
		}
		return false;
	}

	/**
	 * 升级后的文件已在files目录时保留它，否则从assets复制
	 */
	private void copyAsset(String name, File dir) throws Exception {
		File target = new File(dir, name);
		if (target.exists()) {
			return;
		}
		InputStream in = context.getAssets().open(name);
		FileOutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	/**
	 * 通知代理退出，等它停止应答，最多约2秒
	 */
	public boolean exitProxy() {
		get("/exit");
		// The /exit reply is ignored; the exit counts as done once /info stops answering.
		for (int i = 0; i < 20; i++) {
			if (getProxyInfo() == null) {
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		return false;
	}

	public void deleteProxyFiles() {
		File dir = context.getFilesDir();
		new File(dir, config.getDaemonName()).delete();
		new File(dir, config.getVodacName()).delete();
		new File(dir, config.getVodacConfigFileName()).delete();
		new File(dir, config.getSaasConfigFileName()).delete();
	}

	/**
	 * 代理的 /info 应答（version、oemid、hid，每行 key=value）；代理不应答时为null
	 */
	public ProxyInfo getProxyInfo() {
		String info = get("/info");
		if (info == null) {
			return null;
		}
		Properties properties = new Properties();
		try {
			// A reply that Properties cannot read counts as no proxy, the same as no reply.
			properties.load(new StringReader(info));
		} catch (Exception e) {
			return null;
		}
		return new ProxyInfo(properties.getProperty("version"), properties.getProperty("oemid"),
				properties.getProperty("hid"));
	}

	/**
	 * 定时检查代理，不再应答时重新启动它
	 */
	public void startProxyCheckTimer() {
		// Cancels any earlier timer first, so only one check runs at a time.
		stopProxyCheckTimer();
		// Uses a daemon timer thread; the first check comes after 30 s and later ones every 30 s
		// at fixed delay.
		checkTimer = new Timer("proxycheck", true);
		checkTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (getProxyInfo() == null) {
					YunLogUtil.i("ProxyManager--->代理未应答，重新启动");
					// Runs on the timer thread and can block it for the whole start wait.
					startProxy();
				}
			}
		}, CHECK_PERIOD, CHECK_PERIOD);
	}

	public void stopProxyCheckTimer() {
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
	}

	public void notifyP2PNetState(Context context, int type) {
		// Goes to the P2P port from SdkUtils rather than the proxy port; the reply is discarded.
		NetUtil.connectServer("http://127.0.0.1:" + SdkUtils.getP2pPort(context) + "/netstate?type=" + type,
				new StringBuffer(), 1, 3);
	}

	public void notifyProxyNetState(int type) {
		get("/netstate?type=" + type);
	}

	/**
	 * 由代理把 /geturl 请求解析为播放地址；失败时为null
	 */
	public String getPlayUrl(String rawUrl) {
		StringBuffer result = new StringBuffer();
		// rawUrl is requested as given, without the getProxyServer prefix, so the caller supplies
		// the full address.
		return NetUtil.connectServer(rawUrl, result, 1, 5) ? result.toString().trim() : null;
	}

	public ProxyError getProxyError() {
		ProxyErrorParser parser = new ProxyErrorParser();
		parser.parseUrl(getProxyServer() + "/error");
		return parser.getProxyError();
	}

	public LiveState getPullstate() {
		LiveStateParser parser = new LiveStateParser();
		parser.parseUrl(getProxyServer() + "/pullstate");
		return parser.getLiveState();
	}

	public LiveState getPushstate() {
		LiveStateParser parser = new LiveStateParser();
		parser.parseUrl(getProxyServer() + "/pushstate");
		return parser.getLiveState();
	}

	public void preDownloadUrl(String url) {
		// Fetches the url only for its side effect; the body and the result are discarded.
		NetUtil.connectServer(url, new StringBuffer(), 1, 3);
	}

	public void preDownloadUrlList(String json) {
		NetUtil.doPostJson(getProxyServer() + "/apkpredownlist", json, new StringBuffer(), 1, 3, 3);
	}

	public boolean finishPlay() {
		return get("/finishplay") != null;
	}

	public boolean finishPlaylist() {
		return get("/finishplaylist") != null;
	}
}
