/*
 * Keeps one shared instance that starts a local playback proxy, follows network changes and
 * rewrites content addresses into URLs served through that proxy. initSDK stores the Context and
 * runs doInit, either on the caller's thread or on a new thread with a callback. doInit sets up
 * config, local storage, log upload, a background handler thread and a connectivity receiver, then
 * starts the proxy and, when proxy info is available, runs a speed test and an update check. The
 * URL builders throw IllegalStateException until init has succeeded, and each adds an "up"
 * parameter carrying a timestamp, a work-type code, a stamp from YunGLib and a session id. release
 * stops the proxy, drops the receiver and handler thread and clears isInit, so initSDK must run
 * again before building URLs.
 */
package com.vo.yunsdk.sdk0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.vo.yunsdk.sdk0.download.UpdateChecker;
import com.vo.yunsdk.sdk0.download.UpdateInfo;
import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.log.upload.UpLoadLogManger;
import com.vo.yunsdk.sdk0.model.InputMutiPlayList;
import com.vo.yunsdk.sdk0.model.OutputMutiPlayList;
import com.vo.yunsdk.sdk0.model.PlayModel;
import com.vo.yunsdk.sdk0.proxy.ProxyError;
import com.vo.yunsdk.sdk0.proxy.ProxyInfo;
import com.vo.yunsdk.sdk0.proxy.ProxyManager;
import com.vo.yunsdk.sdk0.proxy.VodacProxyConfig;
import com.vo.yunsdk.sdk0.util.DeviceUtil;
import com.vo.yunsdk.sdk0.util.LocalUtil;
import com.vo.yunsdk.sdk0.util.NetUtil;
import com.vo.yunsdk.sdk0.util.NetworkUtil;
import com.vo.yunsdk.sdk0.util.SdkUtils;
import com.vo.yunsdk.sdk0.util.StringUtil;
import com.mirono.speedtest.SpeedTester;
import com.mirono.livesdk.util.LogUtils;
import com.yunglib.YunGLib;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class VolManager {
	private static final int END_COPY = 1000008;
	public static final String APPID = "-1";

	/**
	 * Static and shared by every caller; set when the proxy fails to start and refreshed by
	 * getErrorCode, which reads its first "-"-separated part as a number to compare against the
	 * proxy's error timestamp.
	 */
	public static String lastErrorCode = null;
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static VolManager instance = new VolManager();

	/**
	 * Set only by initSDK; getLiveUrlWithPredownload, registerBroadrecevicer, unRegisterListener
	 * and exitVod call methods on it, so using them before initSDK throws NullPointerException.
	 */
	private Context mContext;
	private String PACKAGENAME = "vcdaemon";
	private String SYSTEM = "android";
	private String UID = "1";
	/**
	 * Filled in doInit with the device MAC and passed to log upload and the update checker.
	 */
	private String HID = "";
	/**
	 * Starts from SdkUtils.getOemid and is replaced by the proxy's own oemid once the proxy
	 * reports its info.
	 */
	private String oemid = "";
	/**
	 * Stays empty until the proxy starts and returns info; checkProxy skips the update check while
	 * it is empty.
	 */
	private String proxyVersion = "";
	private final int NOTITY_P2P = 1000;
	/**
	 * Sixty-second debounce window for network-change notifications.
	 */
	private final int delayMillis = 60000;

	private boolean isInit = false;
	private BroadcastReceiver receiver;
	private HandlerThread handlerThread = null;
	private Handler handler = null;
	private static final int Limit = 10;

	/**
	 * Reacts only to connectivity broadcasts and forwards each one to notifyP2p.
	 */
	public class IntenterBoradCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				notifyP2p();
			}
		}
	}

	/**
	 * Debounces network changes: any pending message is removed before a new one is queued.
	 * Example: changes at 0 s and 20 s leave one message, delivered at 80 s with the type read at
	 * 20 s.
	 */
	private void notifyP2p() {
		int i = NetworkUtil.getNetype(mContext);
		YunLogUtil.i("当前网络状态：---》" + i + ",handler::" + handler);
		// The handler is null before doInit and after release, so changes in those periods are
		// only logged.
		if (handler == null) {
			return;
		}
		YunLogUtil.i("发送通知p2p网络状态变更请求");
		handler.removeMessages(NOTITY_P2P);
		Message msg = handler.obtainMessage();
		msg.what = NOTITY_P2P;
		// The network type is boxed as an Integer here and cast back in handleMessage.
		msg.obj = i;
		handler.sendMessageDelayed(msg, delayMillis);
	}

	private VolManager() {

	}

	public interface VolInitCallBack {
		void onInitCompleted(boolean isCompleted);
	}

	public static VolManager getInstance() {
		return instance;
	}

	/**
	 * Ignored silently when initSDK has not yet supplied a Context.
	 */
	public void startDebug(UpLoadLogManger.UpLoadLogListener listener) {
		if (mContext != null)
			UpLoadLogManger.getInstance().start(mContext, listener);
	}

	public String getProxyPort() {

		return ProxyManager.GetInstance().getProxyPort();
	}

	private boolean doInit() {
		boolean result = false;
		// 防止多次初始化
		if (isInit) {
			return isInit;
		}
		// Config must be ready first, because the log flag, SDK version and speed-test URLs are
		// read from it further down.
		Config.GetInstance().init(mContext);

		ProxyManager.GetInstance().init(new VodacProxyConfig(), mContext);

		// 本地数据存储类初始化
		LocalUtil.GetInstance().init(mContext);

		YunLogUtil.setDisplayLog(Config.GetInstance().getIsWrite_log());

		// Defaults to an empty string, so a first run also counts as a version change and takes
		// the cleanup branch below.
		String oldSDK = LocalUtil.GetInstance().getLocal("SDK_VERSION",
				"");

		HID = DeviceUtil.getMac();
		oemid = SdkUtils.getOemid(mContext);
		UpLoadLogManger.getInstance().init(HID, oemid);

		// A repeated doInit after a failed attempt quits the earlier looper thread before making a
		// new one.
		if (handlerThread != null) {
			handlerThread.quit();
		}
		handlerThread = new HandlerThread("notifyp2p");
		handlerThread.start();
		// Messages run on the background looper, so the proxy notifications happen off the
		// caller's thread.
		handler = new Handler(handlerThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				YunLogUtil.i("收到通知handler消息---》" + msg);
				switch (msg.what) {
				case NOTITY_P2P:
					YunLogUtil.i("收到通知p2p网络状态变更请求");
					Integer netType = (Integer) msg.obj;
					ProxyManager.GetInstance().notifyP2PNetState(mContext,
							netType);
					ProxyManager.GetInstance().notifyProxyNetState(netType);
					break;

				default:
					break;
				}
			}
		};
		// The receiver is registered once; it is cleared only when unRegisterListener succeeds.
		if (receiver == null) {
			registerBroadrecevicer();
		}
		// 如果是升级版本,删除proxy相关文件
		if (!oldSDK.equalsIgnoreCase(Config.GetInstance().getSdk_version())) {
			YunLogUtil.d("VolManager--->SDK_VERSION--->SDK_VERSION--->"
					+ getSDK_Version());
			YunLogUtil
					.d("VolManager--->SDK_VERSIONTWO--->SDK_VERSIONTWO--->"
							+ oldSDK);
			YunLogUtil
					.d("VolManager--->exitProxy--->exitProxy--->");
			// The running proxy is stopped and its files deleted before startProxy below, then the
			// new version is saved so later inits skip this branch.
			ProxyManager.GetInstance().exitProxy();
			ProxyManager.GetInstance().deleteProxyFiles();
			LocalUtil
					.GetInstance()
					.saveLocal("SDK_VERSION",
							Config.GetInstance().getSdk_version());

		}
		YunLogUtil.d("VolManager--->startProxy--->startProxy--->");
		// On failure result stays false, so isInit stays false and every URL builder keeps
		// throwing.
		if (!ProxyManager.GetInstance().startProxy()) {

			lastErrorCode = SdkUtils.createErrorCode("SDKA0I02001F");
			UpLoadLogManger.getInstance().sendErrorMessage("启动代理失败");
			UpLoadLogManger.getInstance().reportErrorCode(lastErrorCode,
					"启动代理失败");
		} else {
			ProxyInfo proxyInfo = ProxyManager.GetInstance().getProxyInfo();
			// Started but without info, init still reports failure, yet checkProxy below runs with
			// whatever proxyVersion already holds.
			if (proxyInfo != null) {
				proxyVersion = ProxyManager.GetInstance().getProxyInfo()
						.getVersion();
				oemid = proxyInfo.getOemid();
				// 测速
				String getUrl = Config.GetInstance().getTestspeed_getUrl();
				String postUrl = Config.GetInstance().getTestspeed_postUrl();
				// The speed-test GET address gets the proxy's hid and oemid as query parameters.
				getUrl = getUrl + "?hid=" + proxyInfo.getHid() + "&oemid="
						+ proxyInfo.getOemid();
				YunLogUtil.i("VolManager--->init--->getUrl:" + getUrl);
				YunLogUtil.i("VolManager--->init--->postUrl:" + postUrl);
				new SpeedTester().startTest(getUrl, postUrl);
				UpLoadLogManger.getInstance().setU_oemid(oemid);
				ProxyManager.GetInstance().startProxyCheckTimer();
				result = true;
			}
			YunLogUtil.d("VolManager--->initSDKInfo-->proxyVersion-->proxyVersion-->"
					+ proxyVersion);
			checkProxy(mContext);
		}

		return result;
	}

	private void registerBroadrecevicer() {

		receiver = new IntenterBoradCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(receiver, filter);
	}

	/**
	 * Skips the check while no proxy version is known; otherwise compares the shortened proxy
	 * version via UpdateChecker, which reports back to UpgradeListener.
	 */
	private void checkProxy(Context context) {
		if (!TextUtils.isEmpty(proxyVersion)) {
			String version = SdkUtils.subVersion(proxyVersion);
			YunLogUtil
					.d("VolManager--->checkProxy>>>>>>>>>>>>>Version="
							+ version);
			UpdateChecker checker = new UpdateChecker(context, HID, oemid,
					PACKAGENAME, version, SYSTEM, SdkUtils.subVersion(), UID,
					new UpgradeListener());
			checker.startCheck();
		}
	}

	/**
	 * Only logs results; a failed check also reports an error code to the log uploader.
	 */
	private class UpgradeListener implements UpdateChecker.UpdateListener {

		@Override
		public void onUpdateAvailable(UpdateInfo info) {
			YunLogUtil.d("VolManager--->onHasUpgrade>>>>>>>>>>>>>");
		}

		@Override
		public void onCheckError(String errorMsg) {
			YunLogUtil.d("VolManager--->errorMsg>>>>>>>>>>>>>"
					+ errorMsg);
			UpLoadLogManger.getInstance().sendErrorMessage(
					"VolManager--->errorMsg>>>>>>>>>>>>>" + errorMsg);

			String errorCode = SdkUtils.createErrorCode("SDKA0I01002E");
			UpLoadLogManger.getInstance().reportErrorCode(errorCode,
					"升级代理文件出错");
		}

		@Override
		public void onNoUpdate(UpdateInfo info) {
			YunLogUtil.d("VolManager--->onNOUpgrade>>>>>>>>>>>>>"
					+ info.getAppName());

		}
	}

	/**
	 * Returns an empty string until init succeeds.
	 */
	public String getSDK_Version() {
		return isInitSuccess() ? Config.GetInstance().getSdk_version() : "";
	}

	public boolean isInitSuccess() {
		return isInit;
	}

	/**
	 * Adds network type as zq and MAC as zr with a leading "&", so the URL must already have a
	 * query part. Example: "u?a=1" becomes "u?a=1&zq=<type>&zr=<mac>".
	 */
	private String appendStatisticsUrl(String url) {
		String zq = "&zq=" + NetworkUtil.getNetype(mContext);
		String zr = "&zr=" + DeviceUtil.getMac();
		return url + zq + zr;

	}

	/**
	 * Fills the template with cid, package name and token, adds a zt timestamp and statistics,
	 * asks the proxy to pre-download it, then wraps it; statistics are not added a second time.
	 */
	public String getLiveUrlWithPredownload(String cid, String token) {
		String packageName = mContext.getPackageName();
		LogUtils.i("VolManager--->getLiveUrlWithPredownload--->cid::" + cid
				+ ",token::" + token + ",packageName::" + packageName);
		String playUrl = MessageFormat.format(temp_url, cid, packageName, token);
		LogUtils.i("VolManager--->getLiveUrlWithPredownload--->startPlay--->playUrl::" + playUrl);

		playUrl = playUrl + "&zt=" + System.currentTimeMillis();

		playUrl = appendStatisticsUrl(playUrl);

		// Throws IllegalStateException before init, so the check in getLiveUrl is never reached in
		// that case.
		preDownloadUrl(playUrl);

		return getLiveUrl(playUrl, false);
	}

	@Deprecated
	public String getLiveUrl(String cid, String token) {
		return getLiveUrlWithPredownload(cid, token);
	}

	private String getLiveUrl(String url) {
		return getLiveUrl(url, true);
	}

	/**
	 * If the URL already points at the proxy port (per SdkUtils.checkStr), only the quoted up
	 * parameter is appended; otherwise the whole URL is quoted inside a proxy /play.ts request.
	 * Work type ub is fixed at 3 and ug is a fresh session id.
	 */
	private String getLiveUrl(String url, boolean appendStatistics) {
		if (!isInit) {
			YunLogUtil.d("VolManager--->getLiveUrl-->isInit-->" + isInit);
			throw new IllegalStateException("SDK没有初始化");
		}
		if (appendStatistics) {
			url = appendStatisticsUrl(url);
		}

		String ug = SdkUtils.createSessionId();
		long curTime = System.currentTimeMillis();
		YunLogUtil.d("VolManager--->getPlayUrl-->curTime-->" + curTime);
		// If the stamp call throws, ud stays null and the text "null" ends up in the URL.
		String ud = null;
		try {
			ud = YunGLib.yunGetPackNameStamp();
		} catch (Exception e) {
			// This local variable shadows the static field, so the failure is reported but not
			// kept for getErrorCode.
			String lastErrorCode = SdkUtils.createErrorCode("SDKA0I01001E");
			UpLoadLogManger.getInstance().reportErrorCode(lastErrorCode,
					"获取ud参数失败");
			YunLogUtil.d("VolManager--->getPlayUrl-->yunGetPackNameStamp-->"
					+ e);
		}
		YunLogUtil.d("VolManager--->getPlayUrl-->ud-->" + ud);

		String newUrl = null;
		if (SdkUtils.checkStr(url, ProxyManager.GetInstance().getProxyPort())) {
			newUrl = url + "&up='ua=" + curTime + "&ub=3&ud=" + ud + "&ug="
					+ ug + "'";
			YunLogUtil.d("ACPlayer-->原有串加参数-->" + newUrl);
		} else {
			newUrl = ProxyManager.GetInstance().getProxyServer()
					+ "/play.ts?url='" + url + "'&up='ua=" + curTime
					+ "&ub=3&ud=" + ud + "&ug=" + ug + "'";
		}
		YunLogUtil.d("VolManager--->getPlayUrl-->return-->" + newUrl);
		return newUrl;
	}

	public void initSDKWithAuthInfo(Context context) {
		initSDK(context);
	}

	public void initSDKNoAuthInfo(Context context) {
		initSDK(context);
	}

	/**
	 * Runs the whole init on the calling thread and returns its result.
	 */
	public boolean initSDK(Context mContext) {
		YunLogUtil.d("VolManager--->initSDK");
		this.mContext = mContext;
		isInit = doInit();
		return isInit;
	}

	/**
	 * isInit is written on the new thread and the callback is invoked there, not on the caller's
	 * thread.
	 */
	public void initSDK(final Context mContext, final VolInitCallBack callBack) {
		YunLogUtil.d("VolManager--->initSDK");
		this.mContext = mContext;
		new Thread() {
			@Override
			public void run() {
				isInit = doInit();
				if (callBack != null) {
					callBack.onInitCompleted(isInit);
				}
			};
		}.start();

	}

	/**
	 * Builds the proxy's geturl request; the enum maps to worktype 1 to 5, and only LIVE_BAKC also
	 * sends starttime and endtime. Example: VOD gives
	 * ".../geturl?token=t&packname=p&cid=c&worktype=5".
	 */
	private String getRawUrl(String token, String cid, WorkType type, long begin, long end) {
		StringBuilder builder = new StringBuilder();
		builder.append(ProxyManager.GetInstance().getProxyServer());
		builder.append("/geturl?token=" + token);
		builder.append("&packname=" + DeviceUtil.getAppName(mContext));
		builder.append("&cid=" + cid);
		switch (type) {
			case PRIVATE_LIVE:
				builder.append("&worktype=1");
				break;
			case NORMAL_LIVE:
				builder.append("&worktype=2");
				break;
			case CDN_LIVE:
				builder.append("&worktype=3");
				break;
			case LIVE_BAKC:// 直播回看
				builder.append("&worktype=4&starttime=" + begin + "&endtime=" + end);
				break;
			case VOD:
				builder.append("&worktype=5");
				break;
		}
		return builder.toString();
	}

	/**
	 * Passes end time 0, lets the proxy resolve the raw request, returns null if it yields
	 * nothing, and wraps the result with work type 6.
	 */
	public String getTimeShiftUrl(String cid, String token, long startTime) {
		LogUtils.i("VolManager--->getLiveRecUrl--->cid::" + cid + ",token::" + token);
		String rawUrl = getRawUrl(token, cid, WorkType.LIVE_BAKC, startTime, 0);
		LogUtils.i("VolManager--->startPlay--->RawUrl::" + rawUrl);

		String playUrl = ProxyManager.GetInstance().getPlayUrl(rawUrl);
		if (TextUtils.isEmpty(playUrl)) {
			return null;
		}

		playUrl = appendStatisticsUrl(playUrl);

		return getTimeShiftUrl(playUrl);
	}

	public String getTimeShiftUrl(String url) {
		return getYunUrl(url, "6");
	}

	/**
	 * Same flow as the time-shift variant but with a begin and end range and work type 5.
	 */
	public String getLiveRecUrl(String cid, String token, long begin, long end) {
		LogUtils.i("VolManager--->getLiveRecUrl--->cid::" + cid + ",token::" + token);
		String rawUrl = getRawUrl(token, cid, WorkType.LIVE_BAKC, begin, end);
		LogUtils.i("VolManager--->startPlay--->RawUrl::" + rawUrl);

		String playUrl = ProxyManager.GetInstance().getPlayUrl(rawUrl);
		if (TextUtils.isEmpty(playUrl)) {
			return null;
		}

		playUrl = appendStatisticsUrl(playUrl);

		return getLiveRecUrl(playUrl);
	}

	public String getLiveRecUrl(String url) {
		return getYunUrl(url, "5");
	}

	/**
	 * Regular playback uses work type 1 with a generated session id.
	 */
	public String getPlayUrl(String url) {
		return getYunUrl(url, "1");
	}

	/**
	 * Like getYunUrl with work type 1, except that the caller supplies the session id placed in
	 * ug.
	 */
	public String getPlayUrl(String sessionId, String url) {
		if (!isInit) {
			YunLogUtil.d("VolManager--->getPlayUrl-->isInit-->" + isInit);
			throw new IllegalStateException("SDK没有初始化");
		}

		long curTime = System.currentTimeMillis();
		YunLogUtil.d("VolManager--->getPlayUrl-->curTime-->" + curTime);
		String ud = null;
		try {
			ud = YunGLib.yunGetPackNameStamp();
		} catch (Exception e) {
			String lastErrorCode = SdkUtils.createErrorCode("SDKA0I01001E");
			UpLoadLogManger.getInstance().reportErrorCode(lastErrorCode,
					"获取ud参数失败");
			YunLogUtil.d("VolManager--->getPlayUrl-->yunGetPackNameStamp-->"
					+ e);
		}
		YunLogUtil.d("VolManager--->getPlayUrl-->ud-->" + ud);

		String newUrl = null;
		if (SdkUtils.checkStr(url, ProxyManager.GetInstance().getProxyPort())) {
			newUrl = url + "&up='ua=" + curTime + "&ub=1&ud=" + ud + "&ug="
					+ sessionId + "'";
			YunLogUtil.d("ACPlayer-->原有串加参数-->" + newUrl);
		} else {
			newUrl = ProxyManager.GetInstance().getProxyServer()
					+ "/play?url='" + url + "'&up='ua=" + curTime
					+ "&ub=1&ud=" + ud + "&ug=" + sessionId + "'";
		}
		YunLogUtil.d("VolManager--->getPlayUrl-->return-->" + newUrl);
		return newUrl;
	}

	private String getYunUrl(String url, String WorkType) {
		if (!isInit) {
			YunLogUtil.d("VolManager--->getYunUrl-->isInit-->" + isInit);
			throw new IllegalStateException("SDK没有初始化");
		}

		String ug = SdkUtils.createSessionId();
		long curTime = System.currentTimeMillis();
		YunLogUtil.d("VolManager--->getYunUrl-->curTime-->" + curTime);
		String ud = null;
		try {
			ud = YunGLib.yunGetPackNameStamp();
		} catch (Exception e) {
			String lastErrorCode = SdkUtils.createErrorCode("SDKA0I01001E");
			UpLoadLogManger.getInstance().reportErrorCode(lastErrorCode,
					"获取ud参数失败");
			YunLogUtil.d("VolManager--->getYunUrl-->yunGetPackNameStamp-->"
					+ e);
		}
		YunLogUtil.d("VolManager--->getYunUrl-->ud-->" + ud);

		String newUrl = null;
		if (SdkUtils.checkStr(url, ProxyManager.GetInstance().getProxyPort())) {
			newUrl = url + "&up='ua=" + curTime + "&ub=" + WorkType + "&ud="
					+ ud + "&ug=" + ug + "'";
			YunLogUtil.d("ACPlayer-->原有串加参数-->" + newUrl);
		} else {
			newUrl = ProxyManager.GetInstance().getProxyServer()
					+ "/play?url='" + url + "'&up='ua=" + curTime + "&ub="
					+ WorkType + "&ud=" + ud + "&ug=" + ug + "'";
		}
		YunLogUtil.d("VolManager--->getPlayUrl-->return-->" + newUrl);
		return newUrl;
	}

	/**
	 * Keeps whichever error is newer: the stored code or the proxy's error when its status is "1".
	 * Example: stored "100-X-7" and proxy timestamp 150 give "150-<code>-<random>".
	 */
	public String getErrorCode() {
		YunLogUtil.i("VolManager--->getErrorCode--->lastErrorCode::"
				+ lastErrorCode);
		ProxyError proxyError = ProxyManager.GetInstance().getProxyError();
		YunLogUtil.i("VolManager--->getErrorCode--->ProxyError::"
				+ proxyError);
		if (proxyError != null && "1".equals(proxyError.getStatus())) {
			// With no stored code, Long.MIN_VALUE lets any parsed proxy timestamp win.
			long lastErrorTime = Long.MIN_VALUE;
			try {
				if (!TextUtils.isEmpty(lastErrorCode)) {
					String[] tempStrings = lastErrorCode.split("-");
					lastErrorTime = Long.parseLong(tempStrings[0]);
				}
				long timestamp = Long.parseLong(proxyError.getTimestamp());
				if (timestamp > lastErrorTime) {
					lastErrorCode = proxyError.getTimestamp() + "-"
							+ proxyError.getErrorCode() + "-"
							+ proxyError.getErrorRandom();
					YunLogUtil.i("getErrorCode--->" + lastErrorCode);
				}
			} catch (Exception e) {
				YunLogUtil.i("VolManager--->Exception--->" + e);
			}
		}
		return lastErrorCode;
	}

	public void pushErrorCode() {

	}

	/**
	 * MessageFormat fills {0} with the cid, {1} with the package name and {2} with the token.
	 */
	String temp_url = "http://127.0.0.1:5656/vlive?va=2.0&vb=1&vc=1&za={0}"
			+ "&zb=AEFcDAadef"// token
			+ "&zd=50062"// 业务号
			+ "&zc=AEFcDAadefaCEcdeDeAB"// 秘钥
			+ "&ze=1511927160"// 时间戳
			+ "&zf="// 编码
			+ "&zg="// SN
			+ "&zh="// 模板号
			+ "&zi="// 视频模板自定义字段
			+ "&zj="// xy秘钥
			+ "&zk="// 混淆码
			+ "&zl=1"// dnf码率
			+ "&zm="// dnf模板
			+ "&zn="// 无感知
			+ "&pack_name={1}&zs={2}";

	/**
	 * When checkLiveStr matches the proxy port, the inner url parameter is extracted and
	 * pre-downloaded instead of the proxy URL; the apkpredown request is sent on the caller's
	 * thread.
	 */
	private void preDownloadUrl(String playUrl) {
		if (!isInit) {
			YunLogUtil
					.d("VolManager--->preDownloadUrl-->isInit-->" + isInit);
			throw new IllegalStateException("SDK没有初始化");
		}

		YunLogUtil
				.d("VolManager--->preDownloadUrl-->原有串-->" + playUrl);
		String prefile = playUrl;
		if (SdkUtils.checkLiveStr(prefile, ProxyManager.GetInstance().getProxyPort())) {
			String newUrl = StringUtil.getUrlParamValue(prefile, "url");
			if (!TextUtils.isEmpty(newUrl)) {
				prefile = newUrl;
			}
		}

		YunLogUtil.d("VolManager--->preDownloadUrl-->新串-->" + prefile);

		String ug = SdkUtils.createSessionId();
		long curTime = System.currentTimeMillis();
		YunLogUtil.d("VolManager--->preDownloadUrl-->curTime-->" + curTime);
		String ud = null;
		try {
			ud = YunGLib.yunGetPackNameStamp();
		} catch (Exception e) {
			String lastErrorCode = SdkUtils.createErrorCode("SDKA0I01001E");
			UpLoadLogManger.getInstance().reportErrorCode(lastErrorCode, "获取ud参数失败");
			YunLogUtil.d("VolManager--->preDownloadUrl-->yunGetPackNameStamp-->" + e);
		}
		YunLogUtil.d("VolManager--->preDownloadUrl-->ud-->" + ud);

		String newUrl = ProxyManager.GetInstance().getProxyServer() + "/apkpredown?url='"
				+ prefile + "'&up='ua=" + curTime + "&ub=3&ud=" + ud + "&ug=" + ug + "'";
		YunLogUtil.d("VolManager--->preDownloadUrl-->return-->" + newUrl);
		ProxyManager.GetInstance().preDownloadUrl(newUrl);
	}

	/**
	 * Builds the template itself, without a zt timestamp, and sends the apkpredown request on a
	 * new thread.
	 */
	private void preDownloadUrl(final String cid, String token) {
		if (!isInit) {
			YunLogUtil.d("VolManager--->preDownloadUrl-->isInit-->" + isInit);
			throw new IllegalStateException("SDK没有初始化");
		}
		String packageName = mContext.getPackageName();
		LogUtils.i("VolManager--->getLiveUrl--->cid::" + cid + ",token::" + token
				+ ",packageName::" + packageName);
		String playUrl = MessageFormat.format(temp_url, cid, packageName, token);
		YunLogUtil.d("VolManager--->preDownloadUrl-->原有串-->" + playUrl);

		playUrl = appendStatisticsUrl(playUrl);

		String prefile = playUrl;
		if (SdkUtils.checkLiveStr(prefile, ProxyManager.GetInstance().getProxyPort())) {
			String newUrl = StringUtil.getUrlParamValue(prefile, "url");
			if (!TextUtils.isEmpty(newUrl)) {
				prefile = newUrl;
			}
		}

		YunLogUtil.d("VolManager--->preDownloadUrl-->新串-->" + prefile);

		String ug = SdkUtils.createSessionId();
		long curTime = System.currentTimeMillis();
		YunLogUtil.d("VolManager--->preDownloadUrl-->curTime-->" + curTime);
		String ud = null;
		try {
			ud = YunGLib.yunGetPackNameStamp();
		} catch (Exception e) {
			String lastErrorCode = SdkUtils.createErrorCode("SDKA0I01001E");
			UpLoadLogManger.getInstance().reportErrorCode(lastErrorCode, "获取ud参数失败");
			YunLogUtil.d("VolManager--->preDownloadUrl-->yunGetPackNameStamp-->" + e);
		}
		YunLogUtil.d("VolManager--->preDownloadUrl-->ud-->" + ud);

		final String newUrl = ProxyManager.GetInstance().getProxyServer() + "/apkpredown?url='"
				+ prefile + "'&up='ua=" + curTime + "&ub=3&ud=" + ud + "&ug=" + ug + "'";
		YunLogUtil.d("VolManager--->preDownloadUrl-->return-->" + newUrl);

		new Thread(new Runnable() {
			@Override
			public void run() {
				ProxyManager.GetInstance().preDownloadUrl(newUrl);
			}
		}).start();

	}

	/**
	 * After this isInit is false, so URL builders throw until initSDK runs again; mContext is
	 * kept.
	 */
	public void release() {
		YunLogUtil.d("VolManager--->release");
		ProxyManager.GetInstance().stopProxyCheckTimer();
		ProxyManager.GetInstance().exitProxy();
		UpLoadLogManger.getInstance().release();
		isInit = false;

		unRegisterListener();
		if (handlerThread != null) {
			handlerThread.quit();
			// Drops any queued network-change message so it cannot fire after release.
			handler.removeCallbacksAndMessages(null);
			handler = null;
			handlerThread = null;
		}
		exitVod();
	}

	/**
	 * Throws NullPointerException for a null or empty list. Each input PlayModel is updated in
	 * place with its wrapped URL using work type 1 and its own session id.
	 */
	public OutputMutiPlayList getMutiPlayUrl(InputMutiPlayList inputMutiPlayList) {
		YunLogUtil.i("VolManager--->getMutiPlayUrl--->" + inputMutiPlayList);
		List<PlayModel> list = inputMutiPlayList.getPlaylist();
		if (list == null || list.size() < 1) {
			throw new NullPointerException("传入的播放列表为空");
		}
		OutputMutiPlayList outputMutiPlayList = new OutputMutiPlayList();
		outputMutiPlayList.setPlaylistId(SdkUtils.createPlaylistId());

		List<PlayModel> newList = new ArrayList<PlayModel>();
		for (PlayModel model : list) {
			model.setUrl(getPlayUrl(model.getUrl()));
			newList.add(model);
		}
		outputMutiPlayList.setPlaylist(newList);

		// HTML escaping is off so characters such as "=", "&" and "'" in the URLs reach the proxy
		// unescaped.
		String json = new GsonBuilder().disableHtmlEscaping().create()
				.toJson(outputMutiPlayList);
		predownMutiplay(json);

		return outputMutiPlayList;
	}

	/**
	 * Hands the JSON to the proxy on a new thread, so getMutiPlayUrl returns without waiting.
	 */
	private void predownMutiplay(final String json) {
		YunLogUtil.i("VolManager--->predownMutiplay");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ProxyManager.GetInstance().preDownloadUrlList(json);
			}
		}).start();
	}

	public void finishPlay() {
		ProxyManager.GetInstance().finishPlay();
	}

	public void finishPlayList() {
		ProxyManager.GetInstance().finishPlaylist();
	}

	/**
	 * The field is cleared only on success; if unregistering throws, receiver stays set and a
	 * later doInit will not register a new one.
	 */
	private void unRegisterListener() {
		if (receiver != null) {
			try {
				mContext.unregisterReceiver(receiver);
				receiver = null;
			} catch (Exception e) {
				e.printStackTrace();
				YunLogUtil.e("unRegisterListener--->" + e);
			}

		}
	}

	private static enum WorkType {
		PRIVATE_LIVE, NORMAL_LIVE, CDN_LIVE, LIVE_BAKC, VOD;
	}
	
	/**
	 * Only when the stored toggle is on, sends an exit request to the local service on the stored
	 * port.
	 */
	private void exitVod() {
		 boolean torgle=SdkUtils.getP2pExitToogle(mContext);
		if(torgle){
			String ip="127.0.0.1";
			String port=SdkUtils.getP2pExitPort(mContext);
			String url="http://"+ip+":"+port+"/Service.do?Action=exit";
			YunLogUtil.d("Vodac--->exitVod");
			NetUtil.connectServer(url, new StringBuffer(), 1, 3);
		}
	}
}
