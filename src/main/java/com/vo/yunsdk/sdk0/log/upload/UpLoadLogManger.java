/*
 * Uploads SDK diagnostics to a log server through one shared instance. start stores the context
 * and listener and turns on proxy logging, then asks YunLogManage for a zip. Once the zip path
 * arrives it turns proxy logging off and posts the file in an AsyncTask, whose result reaches the
 * listener on the main thread. reportErrorCode and sendErrorMessage queue small posts on one
 * worker thread, so they run one at a time in call order, sharing the hid and oemid set by init or
 * the setters.
 */
package com.vo.yunsdk.sdk0.log.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vo.yunsdk.sdk0.Config;
import com.vo.yunsdk.sdk0.VolManager;
import com.vo.yunsdk.sdk0.log.YunLogManage;
import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.model.ErrorModel;
import com.vo.yunsdk.sdk0.util.NetUtil;
import com.vo.yunsdk.sdk0.util.ProxyUtil;
import com.vo.yunsdk.sdk0.util.SdkUtils;
import com.mirono.livesdk.util.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * <p>
 * 上报日志的管理类
 * </p>
 * 
 */
public class UpLoadLogManger {
	private Context context;
	private String u_hid = "";
	private String u_oemid;
	private String log_report_url;
	private String error_report_url;
	private String errorcode_report_url;
	/**
	 * Created eagerly when the class loads, so the constructor and its Config read run on first
	 * use of the class.
	 */
	private static UpLoadLogManger upLoadLogManger = new UpLoadLogManger();
	private File zipfile;
	// 线程池
	private ThreadPoolExecutor executorService = null;
	private UpLoadLogListener listener=null;

	private UpLoadLogManger() {
		// All three endpoints share the configured base; a base ending in a slash, say B/, yields
		// B/log/debug, B/log/error and B/errcode.
		String log_report = Config.GetInstance().getLog_report(null);
		log_report_url = log_report + "log/debug";
		error_report_url = log_report + "log/error";
		errorcode_report_url = log_report + "errcode";
		// One thread with an unbounded queue runs tasks strictly in submission order; the discard
		// policy only comes into play after release shuts the pool down, when new tasks are
		// dropped silently.
		executorService = new ThreadPoolExecutor(1, 1,
				0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>());
		// 修改拒绝策略为丢弃代码最新提交的任务
		executorService
				.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
	}
	/**
	 * 得到发送消息的实例
	 */
	public static UpLoadLogManger getInstance() {
		return upLoadLogManger;
	}
	/**
	 * 使用此方法上传压缩文件
	 * @param path
	 */
	private void retrofitUpload(String path) {
		/**
		 * 创建AsyncTask执行异步的上传操作
		 */
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				return uploadZipFile(params);
			}

			/**
			 * AsyncTask后台操作，用于上传文件
			 * 
			 * @param params
			 * @return
			 */
			protected String uploadZipFile(String... params) {
				// Builds a multipart form whose text fields mirror AddParams, attaches the zip
				// under the field name file, and posts it to error_report_url with the zip content
				// type.
				String stamp = String.valueOf(System.currentTimeMillis());
				Map<String, String> uploadParams = new HashMap<String, String>();
				uploadParams.put("fid", "fid");
				uploadParams.put("hid", u_hid);
				uploadParams.put("oemid", u_oemid);
				uploadParams.put("stamp", stamp);
				uploadParams.put("module", "0401");
				uploadParams.put("log", "LogMsg");
				Map<String, String> file = new HashMap<String, String>();
				file.put("file", params[0]);
				String result = NetUtil.formUpload(error_report_url, uploadParams,
						file, "application/zip");
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				onUploadFinished(result);
			}

			/**
			 * 上传完成以后的回调函数
			 * 
			 * @param result
			 */
			void onUploadFinished(String result) {
				// TextUtils.isEmpty counts both null and an empty body as failure; this runs on
				// the main thread, and the listener may be null.
				if (TextUtils.isEmpty(result)) {
					YunLogUtil.d("UpLoadLogManger--->retrofitUpload--->\u4e0a\u4f20\u65e5\u5fd7\u5931\u8d25");
					if (listener!=null) {
						listener.onResponseStatus("\u4e0a\u4f20\u65e5\u5fd7\u5931\u8d25");
					}
				} else {
					///  >>>>>>>>    success
					YunLogUtil.d("\u4e0a\u4f20\u538b\u7f29\u6587\u4ef6\u6210\u529f  =============> ");
									if (listener!=null) {
					listener.onResponseStatus("\u4e0a\u4f20\u65e5\u5fd7\u6210\u529f");
					}
				}
			}
		};
		task.execute(path);
	}

	/**
	 * 开启代理和P2P的日志输出
	 */
	private void startOtherLog() {
		new Thread() {
			public void run() {
				YunLogUtil.d("startOtherLog ==========>");
				// Each call reaches a local service on the loopback address, with its port read
				// through context, so these helpers need start to have run first.
				NetUtil.connectServer("http://127.0.0.1:"
						+ SdkUtils.getAgentPort(context) + "/logon",
						new StringBuffer(), 1, 3);

				NetUtil.connectServer("http://127.0.0.1:"
						+ SdkUtils.getP2pPort(context) + "/logon",
						new StringBuffer(), 1, 3);
			};
		}.start();
	}

	/**
	 * 停止代理和P2P的日志输出
	 */
	private void stopOtherLog() {
		new Thread() {
			public void run() {
				YunLogUtil.d("stopOtherLog==========>");
				NetUtil.connectServer("http://127.0.0.1:"
						+ SdkUtils.getAgentPort(context) + "/logoff",
						new StringBuffer(), 1, 3);

				NetUtil.connectServer("http://127.0.0.1:"
						+ SdkUtils.getP2pPort(context) + "/logoff",
						new StringBuffer(), 1, 3);
			};
		}.start();
	}
	/**
	 * 删除压缩文件
	 */
	protected void deleteZipFile() {
		if (zipfile.exists()) {
			zipfile.delete();
			YunLogUtil.d("\u5220\u9664\u538b\u7f29\u6587\u4ef6\u6210\u529f  =============>  ");
		}
	}

	/**
	 * Sets both identifiers at once; a null or empty oemid is later filled in from SdkUtils.
	 */
	public void init(String HID, String OEMID) {
		this.u_hid = HID;
		this.u_oemid = OEMID;
	}

	public void release() {
		if (executorService != null) {
			// Lets queued reports finish but makes every later reportErrorCode or sendErrorMessage
			// a silent no-op, since the discard policy rejects them.
			executorService.shutdown();
		}
	}

	/**
	 * 上报错误码
	 * @param ERRCODE
	 *            错误信息 时间-错误码-错误id
	 * @param DESC
	 *            错误描述
	 */
	public void reportErrorCode(String ERRCODE, String DESC) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(u_oemid)) {
					u_oemid = SdkUtils.getOemid(context);
				}
				// ERRCODE must have at least three dash-separated parts: "100-E1-9" gives stamp
				// 100, errcode E1 and errid 9, while fewer parts throw on the worker thread.
				String[] sp = ERRCODE.split("-");
				ErrorModel errorModel = new ErrorModel();
				errorModel.setErrid(sp[2]);
				// oemid is sent as a number, so it must parse as an int or NumberFormatException
				// ends the task.
				errorModel.setOemid(Integer.parseInt(u_oemid));
				errorModel.setHid(u_hid);
				errorModel.setFid("fid");
				errorModel.setErrcode(sp[1]);
				try {
					errorModel.setDesc(URLEncoder.encode(DESC, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					errorModel.setDesc(DESC);
					e.printStackTrace();
				}
				errorModel.setModule("SDKA");
				errorModel.setStamp(sp[0]);
				Gson gson = new Gson();
				String jsonStr = gson.toJson(errorModel);
				YunLogUtil.i("UpLoadLogManger--->reportErrorCode--->jsonStr::"
						+ jsonStr);
				StringBuffer buffer = new StringBuffer();
				boolean isSuccess = NetUtil.doPostJson(errorcode_report_url,
						jsonStr, buffer, 1, 5, 5);
				LogUtils.i("sendErrorMessage--->"
						+ (isSuccess ? "上传错误码成功：" : "上传错误码失败：") + buffer);
			}
		});
	}


	/**
	 * 上报错误信息
	 * 
	 * @param logContent
	 *            日志内容
	 */
	public void sendErrorMessage(String logContent) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				String stamp = String.valueOf(System.currentTimeMillis());
				if (TextUtils.isEmpty(u_oemid)) {
					u_oemid = SdkUtils.getOemid(context);
				}
				String totalParams = "";
				try {
					// Builds a form-style body by hand: only log is encoded, so "a b" becomes
					// log=a+b, while hid and oemid are inserted as they are.
					totalParams = "hid=" + u_hid + "&oemid=" + u_oemid
							+ "&stamp=" + stamp + "&module=0401&fid=fid"
							+ "&log=" + URLEncoder.encode(logContent, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					 totalParams = "hid=" + u_hid + "&oemid=" + u_oemid
					 + "&stamp=" + stamp + "&module=0401&fid=fid"
					 + "&log=" + logContent;
					e.printStackTrace();
					YunLogUtil.i("sendErrorMessage--->" + e);
				}
				StringBuffer buffer=new StringBuffer();
				boolean isSuccess = NetUtil.doPost(error_report_url, totalParams,
						buffer, 1, 5, 5);
				LogUtils.i("sendErrorMessage--->"
						+ (isSuccess ? "上传信息成功：" : "上传信息失败：")+buffer);
			}
		});
	}

	public void setU_hid(String u_hid) {
		this.u_hid = u_hid;
	}

	public void setU_oemid(String u_oemid) {
		this.u_oemid = u_oemid;
	}

	public interface UpLoadLogListener{
		void onResponseStatus(String status);
	}

	/**
	 * 压缩日志文件，并且上传到服务器
	 * 
	 * @param context
	 */
	public void start( final Context context, UpLoadLogListener listener) {
		// Keeps the context and listener for the upload callbacks; calling start again replaces
		// the listener that a pending upload will report to.
		this.context = context;
		this.listener = listener;
		if (TextUtils.isEmpty(u_oemid)) {
			u_oemid = SdkUtils.getOemid(context);
		}
		// Proxy logging is switched on here and switched off only when the zip path arrives, just
		// before the upload starts.
		ProxyUtil.getInstance().setDuankou(VolManager.getInstance().getProxyPort());
	    ProxyUtil.getInstance().logon();
	    		YunLogManage.getInstance().start(context, new YunLogManage.OnZipSuccessListener() {
				
				@Override
				public void getZipAbsolutePath(final String zipfile) {
					YunLogUtil.d("\u538b\u7f29\u6210\u529f  =============> \u538b\u7f29\u6587\u4ef6\u8def\u5f84\u4e3a = "+zipfile);
					ProxyUtil.getInstance().logoff();
					retrofitUpload(zipfile);
				}
			}, 60);

		
	}

}
