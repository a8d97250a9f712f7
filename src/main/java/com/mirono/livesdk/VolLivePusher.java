/*
 * Drives a live push session. startPusher builds a /geturl request from the proxy server, token
 * and channel; a background thread fetches the push URL, appends the network type and IMEI, and
 * posts the result to msgHandler. The handler reads the channel id from the URL's za parameter,
 * fetches the transport string on another thread, and reports the id through onLivePusherResponse.
 * While isPushing is still true, it then starts a timer that polls ProxyManager every five seconds
 * and turns state codes into success, error or delay callbacks. setConfig copies a
 * VolLivePushConfig into fields and hands them to LiveNative; stopPusher and release clear
 * isPushing and cancel the timer.
 */
package com.mirono.livesdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;

import com.vo.yunsdk.sdk0.VolManager;
import com.vo.yunsdk.sdk0.proxy.ProxyManager;
import com.vo.yunsdk.sdk0.proxy.LiveState;
import com.vo.yunsdk.sdk0.util.DeviceUtil;
import com.vo.yunsdk.sdk0.util.NetworkUtil;
import com.mirono.livesdk.util.HttpHelp;
import com.mirono.livesdk.util.LiveNative;
import com.mirono.livesdk.util.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

import teaonly.droideye.CameraHelper;

public class VolLivePusher {
	/**
	 * Channel id text taken from the za query parameter of the push URL; it is parsed as an int
	 * when the transport arrives.
	 */
	private String responsCid;
	public LivePusherCallBack mReponseCallBack;
	private VolLivePushConfig livePusherConfig;
	private static final int GET_URL_SUCCESS = 0;
	private static final int GET_URL_ERROR = 1;
	private static final int GET_TRANSPORT_SUCCESS = 3;
	private static final int GET_TRANSPORT_ERROR = 4;
	private static final int PUSH_DATA_SUCCESS = 5;
	private static final int PUSH_DATA_FAIL = 6;
	private static final int PUSH_DATA_TIMEOUT = 7;
	private Timer callBackTimer = null;
	private TimerTask callBackTask = null;
	/**
	 * Volatile because caller threads set or clear it while the handler thread reads it; clearing
	 * it before the transport arrives keeps the polling timer from starting.
	 */
	private volatile boolean isPushing = false;

	public Context mContext;
	private int VideoType;
	private int mWidth;
	private int mAudioChannels;
	private int mVideoResolution;
	private int mHeight;
	private int fps;
	private int mScreenOrientation;
	private int bitrate;
	private int mAudioBitrate;
	private int mAudioSampleRate;
	private int mAudioSampleSize;
	private boolean isMuxVideo;
	private boolean isEncode;
	private boolean isMuxAudio;

	/**
	 * Body of the second HTTP response, set on the handler thread; a non-null value is what allows
	 * the channel id to be reported.
	 */
	public String transPort;

	private final int REPEAT_TIMES = 5000;

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs this pusher; worker threads and the timer post here so that every callback is
	 * delivered on that one thread.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_URL_SUCCESS: {
				LogUtils.i("VolLivePusher---->GET_URL_SUCCESS");
				final String url = (String) msg.obj;
				Uri uri = Uri.parse(url);
				responsCid = uri.getQueryParameter("za");
				LogUtils.i("VolLivePusher------>创建的频道号为：： "+responsCid);
				// The HTTP call runs off the handler thread with the same HttpHelp arguments as
				// startPusher, and reports back with GET_TRANSPORT_SUCCESS or GET_TRANSPORT_ERROR;
				// an empty or null body counts as an error.
				new Thread() {
					@Override
					public void run() {
						if (url != null) {
							HttpHelp helper = new HttpHelp();
							String gettransportUrl = helper.Get(url, 1,
									5000, 5000);
							LogUtils.i("VolLivePusher------>transPort：： "+gettransportUrl);
							if(!TextUtils.isEmpty(gettransportUrl)){
								Message message = msgHandler.obtainMessage();
								message.obj = gettransportUrl;
								message.what = GET_TRANSPORT_SUCCESS;
								msgHandler.sendMessage(message);
							}else{
								LogUtils.e(
										"VolLivePusher--->startPusher--->gettransPort exception ");
								msgHandler.sendEmptyMessage(GET_TRANSPORT_ERROR);
							}
						}
					}
				}.start();

				break;
			}
			case GET_URL_ERROR:
				LogUtils.i(
						"VolLivePusher--->msgHandler--->GET_URL_ERROR");
				if(mReponseCallBack != null)mReponseCallBack.onLivePusherResponse(-1);
				break;
			case GET_TRANSPORT_SUCCESS:
				LogUtils.i("VolLivePusher--->msgHandler--->GET_TRANSPORT_SUCCESS");
				transPort = (String) msg.obj;
				if (transPort != null) {
					if (mReponseCallBack != null) {
						int channelId;
						try {
							// A missing za parameter leaves responsCid null, and Integer.valueOf
							// then throws NumberFormatException, so the callback gets -1 and break
							// leaves the switch without starting the timer.
							channelId = Integer.valueOf(responsCid);
						} catch (NumberFormatException e) {
							mReponseCallBack.onLivePusherResponse(-1);
							break;
						}
						mReponseCallBack
								.onLivePusherResponse(channelId);
						// Reached only when a callback is set; if stopPusher or release ran while
						// the requests were in flight, isPushing is false and no polling starts.
						if (isPushing) {
							startCallBackTimer();
						}
					}
				} else {
					if(mReponseCallBack != null)mReponseCallBack.onLivePusherResponse(-1);

				}
				break;
			case GET_TRANSPORT_ERROR:
				LogUtils.i(
						"VolLivePusher--->msgHandler--->GET_TRANSPORT_ERROR");
				if(mReponseCallBack != null)mReponseCallBack.onLivePusherResponse(-1);
				break;
			case PUSH_DATA_SUCCESS:
				LogUtils.i(
						"VolLivePusher--->msgHandler--->PUSH_DATA_SUCCESS");
				if (mReponseCallBack != null)
					mReponseCallBack.onLivePusherSuccess();
				break;
			case PUSH_DATA_FAIL:
				LogUtils.i(
						"VolLivePusher--->msgHandler--->PUSH_DATA_FAIL");
				if (mReponseCallBack != null)
					mReponseCallBack.onLivePusherError();
				break;
			case PUSH_DATA_TIMEOUT:
				LogUtils.i(
						"VolLivePusher--->msgHandler--->PUSH_DATA_TIMEOUT");
				if (mReponseCallBack != null)
					mReponseCallBack.onLivePusherDelay();
				break;
			default:
				break;
			}
		}
	};

	public VolLivePusher(Context context) {
		// The application context is kept, and it must be assigned before getVideoWidthHeightRatio
		// reads display metrics below.
		mContext = context.getApplicationContext();
		livePusherConfig = new VolLivePushConfig();

		switch (getVideoWidthHeightRatio()) {
		case 1:// 16:9
			mWidth = 640;
			mHeight = 360;
			break;

		case 2:// 4:3
			mWidth = 640;
			mHeight = 480;
			break;

		// Screens that are not exactly 16:9 or 4:3, such as 1080x2340, fall through to here and
		// get 1280x720.
		default:
			mWidth = 1280;
			mHeight = 720;
			break;
		}

	}

	/**
	 * startCallBackTimer sets both fields together, so checking the timer alone covers the task;
	 * nulling them lets the next startCallBackTimer create a fresh pair.
	 */
	private void cancelCallBackTimer() {
		LogUtils.i(
				"VolLivePusher--->cancelCallBackTimer");
		if (callBackTimer != null) {
			callBackTask.cancel();
			callBackTimer.cancel();
			callBackTask = null;
			callBackTimer = null;
		}
	}

	/**
	 * Assumes the URL already has a query string, so each pair is joined with &; for example
	 * ...?za=12 becomes ...?za=12&zq=<network type>&zr=<IMEI>.
	 */
	private String getPushUrl(String url) {
		url += "&zq=" + NetworkUtil.getNetype(mContext) + "&zr="
				+ DeviceUtil.getIMEI(mContext);
		return url;
	}

	/**
	 * startPusher passes worktype 0; the base is whatever ProxyManager reports as its proxy
	 * server.
	 */
	private String getRawUrl(String token, int cid, int worktype) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ProxyManager.GetInstance().getProxyServer())
				.append("/geturl?token=").append(token)
				.append("&packname=").append(DeviceUtil.getAppName(mContext))
				.append("&cid=").append(cid).append("&worktype=")
				.append(worktype);
		return urlBuilder.toString();
	}

	@Deprecated
	private String getStopUrl(String token, int cid) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ProxyManager.GetInstance().getProxyServer())
				.append("/p2p_logout?token=").append(token)
				.append("&packname=").append(DeviceUtil.getAppName(mContext))
				.append("&cid=").append(cid).append("&worktype=1");
		return urlBuilder.toString();
	}

	/**
	 * The null check means repeated calls never stack a second timer. The first poll runs 5000 ms
	 * after scheduling and then every 5000 ms on the Timer's own thread, which is why results are
	 * posted to msgHandler; state codes other than 0 to 3 are ignored.
	 */
	private void startCallBackTimer() {
		LogUtils.i(
				"VolLivePusher--->startCallBackTimer");
		if (callBackTimer == null) {
			callBackTimer = new Timer();
			callBackTask = new TimerTask() {
				@Override
				public void run() {
					LiveState pushstate = ProxyManager.GetInstance()
							.getPushstate();// 轮询回调
					if (pushstate != null) {
						LogUtils.i(
								"VolLivePusher--->startCallBackTimer--->LiveState::"
										+ pushstate);
						if ("0".equals(pushstate.getStatecode())) { // 回调为0，说明本身推流还处在初始化中，等待下次回调
							LogUtils.i(
							"VolLivePusher--->startCallBackTimer--->还在初始化中");
						} else if ("1".equals(pushstate.getStatecode())) { // 回调为1，说明推流成功！
							msgHandler
									.sendEmptyMessage(PUSH_DATA_SUCCESS);
						} else if ("2".equals(pushstate.getStatecode())) { // 回调为2，说明推流失败！
							msgHandler.sendEmptyMessage(PUSH_DATA_FAIL);
						} else if ("3".equals(pushstate.getStatecode())) { // 回调为3，说明推流超时
							msgHandler
									.sendEmptyMessage(PUSH_DATA_TIMEOUT);
						}
					} else {
						LogUtils.i(
								"VolLivePusher--->startCallBackTimer--->获取推流状态返回为空");
					}
				}
			};
			callBackTimer.schedule(callBackTask, 5000, 5000);
		}
	}

	private void initCameraPushParamSo() {
		LogUtils.d("CameraHelper initCameraPushParamSo ====> ");
		// The native side takes flags as ints, so each boolean becomes 1 or 0.
		int isMuxVideo = this.isMuxVideo ? 1 : 0;
		int isEncode = this.isEncode ? 1 : 0;

		LogUtils.d("AudioRecorder ====>initAudioParamSo ");
		int isMuxAudio = this.isMuxAudio ? 1 : 0;
		int ChannelCount = mAudioChannels;
		int SampleSize = mAudioSampleSize;
		int SampleRate = mAudioSampleRate;
		String mTransport = transPort;
		int videoWidth = mWidth;
		int videoHeight = mHeight;
		LogUtils.d("ScreenRecorder ===>getTransPort " + mTransport);

		// Width and height come from the constructor's screen-ratio choice, not from the config;
		// the other video values are the ones initPushConfig copied.
		LiveNative.InitVideoParam(isMuxVideo, VideoType, isEncode, videoWidth,
				videoHeight, fps, bitrate);
		LogUtils.d("LiveNative ====>InitVideoParam ");
		LogUtils.d("AudioRecorder ====>LiveNative==>InitAudioParam ");
		LiveNative.InitAudioParam(isMuxAudio, ChannelCount, SampleSize,
				SampleRate);
		LogUtils.d("LiveNative ====>startTransfer ");

	}

	/**
	 * Copies the config's public fields into this pusher's own fields. The video type then decides
	 * encoding and overrides the config flag: 0 turns it off, 1 and 2 turn it on, and any other
	 * value keeps config.isVideoEncode.
	 */
	private void initPushConfig() {
		LogUtils.d("CameraHelper ====>initVdieoConfig ");
		VolLivePushConfig config = getConfig();
		VideoType = config.videoType;
		mVideoResolution = config.mVideoResolution;
		fps = config.mVideoFPS;
		bitrate = config.mVideoBitrate;
		mScreenOrientation = config.mScreenOrientation;
		isMuxVideo = config.isMuxVideo;
		isEncode = config.isVideoEncode;
		LogUtils.d("CameraHelper ====>initAudioConfig ");
		isMuxAudio = config.isMuxAudio;
		mAudioSampleSize = config.mAudioSampleSize;
		mAudioChannels = config.mAudioChannels;
		mAudioBitrate = config.mAudioBitrate;
		mAudioSampleRate = config.mAudioSampleRate;
		if (VideoType == 0) {
			isEncode = false;
		} else if (VideoType == 1) {
			isEncode = true;
		} else if (VideoType == 2) {
			isEncode = true;
		}

	}

	private void switchCamera() {
		CameraHelper.getInstance().switchCamera();
	}

	private void switchVideoType(int videoType, int orientation, VolLivePushConfig config) {
	}

	public interface LivePusherCallBack {
		/**
		 * Receives the parsed channel id on success, and -1 on any URL, transport or parse
		 * failure.
		 */
		void onLivePusherResponse(int reponseCode);

		void onLivePusherError();

		void onLivePusherSuccess();

		void onLivePusherDelay();

		void onLivePusherException(int errorStatus, String error_info);
	}

	public interface InitSDKCallBack {
		void onInitCompleted(boolean init);
	}

	public VolLivePushConfig getConfig() {
		return this.livePusherConfig;
	}

	/**
	 * Returns 1 for exactly 16:9, 2 for exactly 4:3, and 0 otherwise. The longer side is taken as
	 * width, and both are scaled by density. For example, 1080x1920 px at density 1.0 gives width 1920 and height
	 * 1080, and 1920*9 = 1080*16 = 17280, so the result is 1.
	 */
	public int getVideoWidthHeightRatio() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = mContext.getResources().getDisplayMetrics();

		// 顺便也取得屏幕宽高
		float density = dm.density;
		int densityDPI = dm.densityDpi;
		Log.e("ACME  DisplayMetrics", "xdpi=" + dm.xdpi + "; ydpi=" + dm.ydpi);
		Log.e("ACME  DisplayMetrics", "density=" + density + "; densityDPI="
				+ densityDPI);

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		Log.e("ACME  DisplayMetrics(111)", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);

		// Adding 0.5f before the int cast rounds to the nearest value; for example, 720 px at
		// density 1.5 gives 1080.5, which is stored as 1080. The pixel counts read above are only
		// logged before being overwritten here.
		screenHeight = (int) (Math.min(dm.widthPixels, dm.heightPixels) * density + 0.5f);
		screenWidth = (int) (Math.max(dm.widthPixels, dm.heightPixels) * density + 0.5f);
		Log.e("ACME  DisplayMetrics(111)", "screenWidth=" + screenWidth
				+ "; screenHeight=" + screenHeight);

		int result = 0;

		if (screenWidth * 9 == screenHeight * 16) {

			Log.e("ACME  DisplayMetrics(111)", "9*screenWidth="
					+ screenWidth * 9 + "|16*screenHeight=" + screenHeight * 16);
			result = 1;

		} else if (screenWidth * 3 == screenHeight * 4) {
			Log.e("ACME  DisplayMetrics(111)", "3*screenWidth="
					+ screenWidth * 3 + "|4*screenHeight=" + screenHeight * 4);
			result = 2;

		}
		return result;
	}

	public void initSDK(Context context, final InitSDKCallBack callBack) {
		// Replaces the application context stored by the constructor with whatever context is
		// passed here.
		mContext = context;
		VolManager.getInstance().initSDK(context, new VolManager.VolInitCallBack() {

			@Override
			public void onInitCompleted(boolean inited) {
				if (callBack != null) {
					callBack.onInitCompleted(inited);
				}
			}
		});
	}

	/**
	 * isPushing is cleared before the timer is cancelled, so a transport reply still in the
	 * handler queue cannot restart polling; VolManager.release runs on its own thread, so this
	 * method returns before that release finishes.
	 */
	public void release() {
		isPushing = false;
		cancelCallBackTimer();
		new Thread() {
			public void run() {
				VolManager.getInstance().release();
			}
		}.start();
	}

	/**
	 * Maps the flag to 1 or 0 for the native audio toggle.
	 */
	public void setAudioToogle(boolean isOpenAudio) {
		if (isOpenAudio) {
			LiveNative.setAudioToogle(1);
		} else {
			LiveNative.setAudioToogle(0);
		}
	}

	/**
	 * A null config is replaced by one holding default values. The two init steps must run in this
	 * order, because the native call reads the fields that initPushConfig fills.
	 */
	public void setConfig(VolLivePushConfig config) {
		this.livePusherConfig = config == null ? new VolLivePushConfig()
				: config;
		initPushConfig();
		initCameraPushParamSo();

	}

	public void startCameraPush(SurfaceView view) {

		// Passes this pusher to CameraHelper along with the surface used for the preview.
		CameraHelper.getInstance().initCamera(mContext, view, this);

	}

	/**
	 * The callback and isPushing are set before the worker starts, so the handler sees them when
	 * replies arrive; an empty or null reply becomes GET_URL_ERROR and a -1 response.
	 */
	public void startPusher(String token, int cid,
			LivePusherCallBack reponseCallBack) {
		this.mReponseCallBack = reponseCallBack;
		isPushing = true;
		final String rawUrl = getRawUrl(token, cid, 0);// 拼接原始url
		LogUtils.d(
				"VolLivePusher--->startPusher--->原始请求串 ::" + rawUrl);
		new Thread() {
			@Override
			public void run() {
				String pushUrl = new HttpHelp().Get(rawUrl, 1,
						5000, 5000);
				LogUtils.d(
						"VolLivePusher--->pushUrl--->pushurl::" + pushUrl);
				LogUtils.d(
						"VolLivePusher--->startPusher--->获取到推流串  pushUrl" + pushUrl);
				if (!TextUtils.isEmpty(pushUrl)) {
					String url = getPushUrl(pushUrl);
					LogUtils.i(
							"VolLivePusher--->startPusher--->pushUrl::" + url);
					Message message = msgHandler.obtainMessage();
					message.obj = url;
					message.what = GET_URL_SUCCESS;
					msgHandler.sendMessage(message);
				} else {
					LogUtils.e(
							"VolLivePusher--->startPusher--->获取pushUrl出异常");
					msgHandler.sendEmptyMessage(GET_URL_ERROR);
				}
			}
		}.start();
	}

	public void stopCameraPush() {
		CameraHelper.getInstance().releaseAV();
	}

	/**
	 * With a null token, only the local timer stops and no native stop is sent. Otherwise the
	 * proxy port is read now but parsed inside the worker, so a non-numeric port throws
	 * NumberFormatException on that thread rather than here; worktype 1 is passed.
	 */
	public void stopPusher(int cid, String token) {

		isPushing = false;
		cancelCallBackTimer();
		if (token != null) {
			// 停止推流前需要获取较为底层的代理端口
			final String port = ProxyManager.GetInstance().getProxyPort();
			LogUtils.e(
					"VolLivePusher--->stopPlay---> agent_port =" + port
							+ "| token =" + token + "| packname = "
							+ DeviceUtil.getAppName(mContext));
			new Thread(new Runnable() {
				@Override
				public void run() {
					LiveNative.stopTransfer(Integer.parseInt(port), token,
							DeviceUtil.getAppName(mContext), cid, 1);

				}
			}).start();
		}
	}

}
