/*
 * Polls a version-check URL on a timer. When the server reports an update, it downloads a zip into
 * the cache directory, unzips it there and copies the unzipped files into the app's files
 * directory. A TimerTask starts CheckVersionThread, and handleVersionResponse turns the result
 * into a listener call plus a download, or into an error report. Each later stage (download,
 * unzip, copy) runs on its own new thread and starts the next one when it finishes. Stopping
 * cancels the Timer itself, so one instance runs only one round of checks.
 */
package com.vo.yunsdk.sdk0.download;

import android.annotation.SuppressLint;
import android.content.Context;

import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.log.upload.UpLoadLogManger;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 更新检测器
 */

public class UpdateChecker {
	/**
	 * Every callback is made from the check thread, not from the thread that called startCheck.
	 */
	public interface UpdateListener {
		void onCheckError(String error);//检测出现异常  
		
		void onUpdateAvailable(UpdateInfo updateInfo);//有更新开始下载
		void onNoUpdate(UpdateInfo updateInfo);//无更新
	}

	Timer timer = new Timer();
	/**
	 * Replaced on each scheduleCheck call; stopChecking cancels whichever task was stored here
	 * last.
	 */
	TimerTask checkTask;
	boolean firstCheck = true;// 首次检测
	/**
	 * Counts retries after the first request; with maxRestarts at 2, one round makes at most three
	 * requests.
	 */
	int restartCount = 0;// 重启检测次数
	private int maxRestarts = 2;// 最大重启次数
	/**
	 * Recomputed as baseInterval times restartCount before each retry, e.g. 5000 then 10000. The
	 * running Timer keeps the period it was given in scheduleCheck, so the new value only matters
	 * to a later schedule call.
	 */
	int checkInterval = 5000;// 自动检测时使用 重启检测间隔，之后会成倍增长
	int baseInterval = 5000;// 基础重启检测间隔
	
	private String checkUrl;
	private UpdateListener listener;

	// 下载的配置压缩包文件名
	private final String configFileName = "vcdeamon_config.zip";
	//解压后需复制的文件列表的list
	private ArrayList<String> unzippedFiles=new ArrayList<String>();
	
	
	public static int connectTimeout = 20000;// 连接超时20秒
	public static int readTimeout = 20000;// 读取数据超时20秒
	/**
	 * True from the moment a CheckVersionThread is constructed until its request fails or a
	 * response ends the round. The timer task uses it to avoid starting a second request while one
	 * is in flight.
	 */
	private boolean checking = false;
	private Context context;
	
	
	private String filesDir;
	private String cacheDir;
	
	/**
	 * The check URL is built once here, so a later change to the configured base URL does not
	 * affect this instance. The directories are resolved now because the download and copy threads
	 * use them later.
	 */
	public UpdateChecker(Context context, String hid, String oemid, String packagename, String version,
			String systype, String sysversion, String uid, UpdateListener listener) {
		checkUrl = UpdateUrlBuilder.fetchCheckUrl(context, hid, oemid, packagename, version, systype, sysversion, uid);
		this.listener = listener;
		this.context = context;
		
		
		filesDir = context.getFilesDir().getAbsolutePath();
		cacheDir=context.getCacheDir().getAbsolutePath();
		
		YunLogUtil.d("<-------------- checkVersionUrl -------------->"+checkUrl);
	}

	// 尝试开始检测，如果已经开始检测，则不执行
	public void startCheck() {
		// Only an in-flight request blocks this. Between failed requests checking is false, so a
		// call then schedules a second task on the same Timer.
		if (!checking) {
			scheduleCheck();
		} 

	}

	/**
	 * 安排检查的时间
	 */
	public void scheduleCheck() {
		checkTask = new TimerTask() {
			@Override
			public void run() {
				// The first tick sends the initial request. Creating CheckVersionThread sets
				// checking on this thread, so the retry block below sees a request in flight on
				// this same tick and starts no second one.
				if (firstCheck) {
					firstCheck = false;
					YunLogUtil.d("<-------------- voyun--CheckVersion..........................");
					new CheckVersionThread().start();//首次开始执行检查
				}
				// Locks on the anonymous TimerTask itself, which only serializes ticks of this one
				// task.
				synchronized (this) {
					// Trace with every request failing before the next tick: the tick at 5 s sets
					// restartCount to 1 and retries, the tick at 10 s sets it to 2 and retries,
					// and the tick at 15 s takes the else branch and stops.
					if (restartCount < maxRestarts) {
						if (!checking) {//没有在检查的时候执行
							restartCount++;
							checkInterval = baseInterval * restartCount;
							new CheckVersionThread().start();
							YunLogUtil.d("<-------------- voyun reCheckVersion..........................");
						}
					} else {
						stopChecking();
					}
				}
			}
		};

		// A 1 ms delay runs the first check almost at once; the period is read from checkInterval
		// now, 5000 ms on the first call.
		timer.schedule(checkTask, 1, checkInterval);// 首次检测立即执行，之后使用checkInterval的时间
	}

	/**
	 * 检测版本的线程
	 */
	private class CheckVersionThread extends Thread{

		public CheckVersionThread(){
			// Set in the constructor, which runs on the timer thread, rather than in run, so the
			// flag is already true when the timer task tests it right after start.
			checking = true;
		}

		@Override
		public void run() {
			YunLogUtil.d("CheckVersionThread》-------》》--------DataAsyncTask");
			try {
				String url = checkUrl;
				YunLogUtil.d("checkVersionUrl 》-------------》-------》》》is " + checkUrl);
				// A null result is treated in handleVersionResponse like a failed request;
				// exceptions land in the catch below.
				UpdateInfo updateInfo = VersionApi.getInstance().requestVersion(url);
				handleVersionResponse(updateInfo);
			} catch (Exception e) {
				e.printStackTrace();
				YunLogUtil.d("Exception 》-------------》-------》" + e.getMessage());
				// Clearing the flag lets the next timer tick retry. reportCheckError only tells
				// the listener once the retries are used up.
				checking = false;
				reportCheckError("服务器接口异常");
			} 

		}

	}

	/**
	 * 处理返回值有哪几种情况 这里有更新和没更新
	 * 
	 * @param updateInfo
	 */
	private void handleVersionResponse(UpdateInfo updateInfo) {
		// A null response or a missing DataResult is the failure path; checking is cleared so the
		// timer retries.
		if (updateInfo == null) {
			reportCheckError("服务器接口异常");
			checking = false;
		} else {
			DataResult dataResult = updateInfo.getDataResult();
			if (dataResult != null) {
				String ResultCode = dataResult.getResultCode();
				YunLogUtil.d("ResultCode :-------------->=" + ResultCode);
				// Only result code "0" means an update. Any other code, null included, counts as
				// no update and also ends checking.
				if ("0".equals(ResultCode)) {//判断拨测系统是否有更新文件
					YunLogUtil.d("AuxiliaryConstants.downLoadUrl is " + updateInfo.getUrl());
					YunLogUtil.d("yun -->> server apk version :" + updateInfo.getCurrentVersion());
					listener.onUpdateAvailable(updateInfo);
					YunLogUtil.d("<---------------- 有版本更新开始准备下载 ------------->");
					YunLogUtil.d("downloadfileurl-------------->" + cacheDir);
					// The zip is saved under the cache directory with the fixed config file name,
					// which unzipPackage later opens by the same path.
					startDownload(updateInfo.getUrl(), cacheDir, configFileName, updateInfo.getFid(),
							updateInfo.getCurrentVersion());

					// Runs as soon as the download thread is started, not when it finishes, so a
					// failed download is not retried by the timer.
					stopChecking();// 有新版本，停止版本检测
				} else {
					YunLogUtil.d("yun -->> server apk version :" + updateInfo.getCurrentVersion());
					listener.onNoUpdate(updateInfo);
					stopChecking();// 没有新版本，停止版本检测
				}
			} else {
				reportCheckError("服务器接口异常");
				checking = false;
			}
		}
	}

	/**
	 * 因无法下载新文件等原因，失败时调用
	 * @param ResultCode
	 */
	private void handleDownloadError(String ResultCode){
		String  downLoaderrorinfo = "下载文件时出现异常";
		// Only "0001" gets the disk-space text. The catch in startDownload passes a text message,
		// which falls to the generic one. Errors go only to the upload log; the listener is not
		// called.
		if (ResultCode != null && "0001".equals(ResultCode)) {
			// 磁盘空间不足，无法下载
			downLoaderrorinfo = "磁盘空间不足，无法下载";
		} 
		UpLoadLogManger.getInstance().sendErrorMessage("<-------------- 下载出现错误 -------------->" + downLoaderrorinfo);
		YunLogUtil.d("<-------------- 下载出现错误 -------------->" + downLoaderrorinfo);
	}

	/**
	 * 开始下载
	 * @param url 从服务器返回的url
	 * @param filepath 中间文件夹的cache目录
	 * @param filename 保存的文件名
	 * @param fid 文件fid
	 * @param version 文件版本号
	 */
	private synchronized void startDownload(final String url, final String filepath, final String filename,final String fid,final String version) {
		new Thread(new Runnable() {

			@Override
			@SuppressLint("NewApi") 
			public void run() {
				try {
					YunLogUtil.d("<-------------- UpgradeService -------------------> onClick synchronized startToUpdate");
						DownloadListener2 downloadListener = new DownloadListener2() {
							@Override
							@SuppressLint("NewApi") 
							public void onComplete() {
								File targetfile = new File(filepath + "/"+ filename); // 更改文件
								// ownerOnly false makes the file readable by everyone, not just
								// this app.
								targetfile.setReadable(true, false);
								YunLogUtil.d("<-------------- 下载完毕 -------------->");
								
								YunLogUtil.d("<-------------- 开始解压文件 ------------>");
								//文件下载完成，开始解压zip包
								unzipPackage();
								
							}


							@Override
							public void onSpeedChanged(int speed) {
								YunLogUtil.d("<-------------- onFileDownLoadBegin开始下载------------>");
							}


							@Override
							public void onError(String errorMsg) {
								YunLogUtil.d("UpgradeService-->onFileDownLoadError errorMsg "+errorMsg);
								handleDownloadError(errorMsg);
							}


							@Override
							public void onProgress(int progress) {
								YunLogUtil.d("文件下载大小------------>="+progress);
							}

						};
					
					// 2、传入参数：地址、目标文件夹路径、目标文件名
					Downloader downLoader = new Downloader(url, filepath, filename, 1,fid,version,downloadListener);
					YunLogUtil.d("UpgradeService startToUpdate--->downLoadUrl--->" + url);

					// 3、建立连接（线程内运行）
					downLoader.download();
				} catch (Exception e) {
					YunLogUtil.d("UpgradeService-->Exception--->" + e.toString());
					handleDownloadError("服务器连接异常");
				} 
			}
		}).start();
	}
	
	/**
	 * 出错是执行
	 * 
	 * @param message	返回值描述
	 */
	private void reportCheckError(String message) {
		// Failures before the last allowed retry stay silent. The listener hears onCheckError only
		// once restartCount has reached maxRestarts, and the timer is stopped at that point.
		if (restartCount >= maxRestarts) {//已经检测此时已经大于规定重启次数
			stopChecking();
			listener.onCheckError(message);
		}
	}

	/**
	 * 停止检测
	 */
	private void stopChecking(){
		// After Timer.cancel this Timer cannot schedule again, so scheduleCheck on the same
		// instance would throw IllegalStateException.
		timer.cancel();
		checkTask.cancel();
		checking = false;
		YunLogUtil.d("restart count:" + restartCount);
	}
	
	
	/**
	 * 解压文件
	 */
	private synchronized void unzipPackage() {
		
		// 启动新线程解压
		new Thread(new Runnable() {
			@Override
			@SuppressLint("NewApi") 
			public void run() {
				try {
					// 解压到cache目录下
					unzippedFiles = FileUtil.unzip(cacheDir+ File.separator + configFileName, cacheDir);
					YunLogUtil.d("<-------------- 解压完毕 -------------->");
					copyUnzippedFiles();
					
				} catch (Exception e) {
					YunLogUtil.d("解压异常信息---------->>>>>>>" + e.getMessage());
					UpLoadLogManger.getInstance().sendErrorMessage("解压异常信息---------->>>>>>>" + e.getMessage());
				}
			}
		}).start();

	}
	
	/**
	 * 解压后，从中间文件夹复制到目标目录中
	 */
	@SuppressLint("NewApi") 
	private synchronized void copyUnzippedFiles( ) {
		
		// 启动新线程复制文件
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// An empty list copies nothing but still reaches the cache clearing below.
					if(unzippedFiles.size()>0){
						for (String srcFileName : unzippedFiles) {
							YunLogUtil.d("解压后的文件"+srcFileName);
							//复制到files目录
							FileUtil.copyFile(srcFileName, filesDir);
						}
					}
					
					
					YunLogUtil.d("<-------------- 文件复制完毕 -------------->");
					
					// Reached only after every copy succeeds; an exception in any copy skips it
					// and goes to the upload log.
					CacheCleaner.clearCache(context);
				} catch (Exception e) {
					YunLogUtil.d("复制文件异常信息---------->>>>>>>" + e.getMessage());
					UpLoadLogManger.getInstance().sendErrorMessage("复制文件异常信息---------->>>>>>>" + e.getMessage());
				}
			}
		}).start();
		
	}
}
