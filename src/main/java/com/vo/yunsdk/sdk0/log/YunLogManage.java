/*
 * Captures logcat output to a file for a set number of seconds, then zips it and hands the zip
 * path to a listener. start runs "ps l" to record the logcat processes already running, then
 * starts YunLogService, which writes logcat into a cache file. A one-second timer waits for that
 * file and reruns ps to find the new logcat pid, the one missing from the earlier list. Once that
 * pid is found, a second one-second timer counts down the duration and calls release. release
 * stops the timers, kills that logcat, zips and deletes the log, and stops the service. The
 * instance is a process-wide singleton, so its fields carry over between calls.
 */
package com.vo.yunsdk.sdk0.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.vo.yunsdk.sdk0.util.DeviceUtil;
import com.vo.yunsdk.sdk0.util.ShellUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志管理器，用于获取logcat日志启动服务获取然后压缩成zip格式，并读取然后压缩成zip返回
 */
public class YunLogManage {

	private static YunLogManage mInstance = null;
	private Timer getLogcatTimer = null;
	private GetLogcatPidTask getLogcatPidTimerTask = null;
	private Timer getLogTimer = null;
	private TimerTask getLogTimerTask = null;
	/**
	 * Countdown length in seconds; -1 means none is set. cancelGetLog resets it and startGetLog
	 * sets it again.
	 */
	private int totalSeconds = -1;
	private int count = 0;
	private Context mContext;
	private Intent logIntent;
	private File logFile;
	private OnZipSuccessListener listener = null;
	/**
	 * Tells handleShellResult which pass it is on: false means the ps output is the baseline, true
	 * means it should look for the new logcat pid.
	 */
	private boolean isServiceStart = false;
	private int logcatPid = 0;
	/**
	 * Pids of logcat processes seen before the service started; getLogPid ignores these.
	 */
	private List<Integer> pids = new ArrayList<>();
	/**
	 * Set in onPreExecute and cleared at the end of handleShellResult, so execPsTask skips
	 * starting another ps while one is pending.
	 */
	private boolean isTaskRunning = false;
	private PsCommandTask mPsTask;
	/**
	 * Used both as the stream buffer size and the read chunk size in zipFile.
	 */
	private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

	public static YunLogManage getInstance() {
		if (mInstance == null) {
			synchronized (YunLogManage.class) {
				if (mInstance == null) {
					mInstance = new YunLogManage();
				}
			}
		}
		return mInstance;
	}

	private YunLogManage() {
	}

	public void start(Context context, OnZipSuccessListener listener) {
		start(context, listener, 60);
	}

	public void start(Context context, OnZipSuccessListener listener, int duration) {
		mContext = context;
		this.listener = listener;
		// Nothing is captured until the ps task returns; the flow continues in handleShellResult.
		totalSeconds = duration;
		execPsTask();
	}

	public void release() {
		cancelGetLogcatPid();
		cancelGetLog();
		killLogcat();
		// Timers stop first so no further ticks run, and logcat is killed so the file stops
		// growing before it is zipped.
		zipLog();

		if (null != mPsTask) {
			mPsTask.cancel(true);
		}
		YunLogUtil.d("release, before, isServiceStart = " + isServiceStart);

		if (isServiceStart && null != mContext) {
			// stopService returns true when a running service was stopped, so the flag stays true
			// only when nothing was stopped.
			isServiceStart = !mContext.stopService(logIntent);
		}
		YunLogUtil.d("release, after, isServiceStart = " + isServiceStart);
	}

	// -------------------------------Private Methods------------------------------------
	@TargetApi(Build.VERSION_CODES.N)
	private String getCurrentTime() {
		// This stamp has a dot before the milliseconds, which zipLog allows for when it swaps the
		// extension.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
		String res = dateFormat.format(new java.util.Date());
		YunLogUtil.d("getCurrentTime, " + res);
		return res;
	}

	private void execPsTask() {
		YunLogUtil.d("execPsTask, isTaskRunning = " + isTaskRunning);

		if (!isTaskRunning) {
			mPsTask = new PsCommandTask();
			mPsTask.execute("ps l");
		}
	}

	private void startService() {
		logIntent = new Intent(mContext, YunLogService.class);
		// Named after the device MAC and the start time in the cache directory, i.e.
		// "<mac>-<stamp>.log"; the service's logcat creates this file.
		logFile = new File(mContext.getCacheDir() + File.separator + DeviceUtil.getMac() + "-" + getCurrentTime()
				+ ".log");

		logIntent.putExtra("autolog", logFile.getAbsolutePath());
		mContext.startService(logIntent);
		isServiceStart = true;
		startGetLogcatPid();
	}

	private void startGetLogcatPid() {
		cancelGetLogcatPid();

		if (getLogcatTimer == null) {
			getLogcatTimer = new Timer();
		}
		if (getLogcatPidTimerTask == null) {
			getLogcatPidTimerTask = new GetLogcatPidTask();
		}
		// First run at once, then every second until cancelGetLogcatPid.
		getLogcatTimer.schedule(getLogcatPidTimerTask, 0, 1000);
	}

	private void cancelGetLogcatPid() {
		if (getLogcatPidTimerTask != null) {
			getLogcatPidTimerTask.cancel();
			getLogcatPidTimerTask = null;
		}

		if (getLogcatTimer != null) {
			getLogcatTimer.cancel();
			getLogcatTimer = null;
		}
	}

	private void startGetLog(final int duration) {
		YunLogUtil.d("startGetLog, duration = " + duration);

		// A zero or negative duration starts no countdown, so the timer then never calls release.
		if (duration < 1) {
			YunLogUtil.d("duration 应大于1");
			return;
		}
		// cancelGetLog sets totalSeconds to -1, so the value is restored right after it.
		cancelGetLog();
		totalSeconds = duration;

		if (getLogTimer == null) {
			getLogTimer = new Timer();
		}
		if (getLogTimerTask == null) {
			getLogTimerTask = new GetLogTask();
		}
		getLogTimer.schedule(getLogTimerTask, 0, 1000);
	}

	private void cancelGetLog() {
		count = 0;
		totalSeconds = -1;

		if (getLogTimerTask != null) {
			getLogTimerTask.cancel();
			getLogTimerTask = null;
		}

		if (getLogTimer != null) {
			getLogTimer.cancel();
			getLogTimer = null;
		}
	}

	private void killLogcat() {
		YunLogUtil.d("killLogcat, logcatPid = " + logcatPid);

		// 0 means no pid was found or it was already killed, so a second release does not kill
		// again.
		if (logcatPid > 0) {
			android.os.Process.killProcess(logcatPid);
			logcatPid = 0;
		}
	}

	private List<Integer> getPidsByCommand(String cResult) {
		YunLogUtil.d("getPidsByCommand, result = " + cResult);

		List<Integer> logPids = new ArrayList<Integer>();
		// A line counts only when its last whitespace-separated token is exactly "logcat", and the
		// pid comes from the second token; e.g. tokens a, 1234, ..., logcat give 1234. A
		// non-numeric second token throws NumberFormatException.
		String[] cRes = cResult.split("\n");
		YunLogUtil.d("getPidsByCommand, line = " + cRes.length);

		for (String l : cRes) {
			if (l.contains("logcat")) {
				String[] item = l.trim().split("\\s+");

				if ("logcat".equals(item[item.length - 1])) {
					YunLogUtil.d("add pid " + item[1]);
					logPids.add(Integer.parseInt(item[1]));
				}
			}
		}
		return logPids;
	}

	private int getLogPid(List<Integer> logcatPids) {
		int pid = 0;

		// Keeps the last listed pid that is not in the baseline; e.g. baseline [100] and current
		// [100, 250] give 250, and no new pid gives 0.
		for (int i : logcatPids) {
			if (pids.contains(i)) {
			} else {
				pid = i;
				YunLogUtil.d("getLogPid, i = " + i);
			}
		}
		YunLogUtil.d("getLogPid, pid = " + pid);
		return pid;
	}

	private class PsCommandTask extends AsyncTask<String, Void, ShellUtil.ShellResult> {

		@Override
		protected ShellUtil.ShellResult doInBackground(String... params) {
			return runShellCommand(params);
		}

		private ShellUtil.ShellResult runShellCommand(String... args) {
			YunLogUtil.d("doInBackground, command is " + args[0]);
			return ShellUtil.getInstance().exec(new String[]{args[0]});
		}

		@Override
		protected void onPostExecute(ShellUtil.ShellResult result) {
			handleShellResult(result);
		}

		/**
		 * Runs on the main thread after ps finishes; it handles both the baseline pass and the
		 * search pass.
		 */
		private void handleShellResult(ShellUtil.ShellResult result) {
			YunLogUtil.d("onPostExecute, isServiceStart = " + isServiceStart);
			super.onPostExecute(result);

			if (result != null && 0 == result.getReturnCode()) {

				// Search pass: once a new logcat pid appears, the countdown starts and file
				// polling stops. Until then, polling keeps calling execPsTask.
				if (isServiceStart) {
					logcatPid = getLogPid(getPidsByCommand(result.getSuccessMsg()));
					if (logcatPid > 0) {
						startGetLog(totalSeconds);
						cancelGetLogcatPid();
					}
				} else {

					// Baseline pass: the current logcat pids are recorded before the service
					// starts its own logcat.
					if (pids.size() > 0) {
						pids.clear();
					}
					pids = getPidsByCommand(result.getSuccessMsg());
					startService();
				}
			} else {
				YunLogUtil.d("onPostExecute, failed " + result.toString());
			}
			// Cleared after success and after failure, so the next poll can run ps again.
			isTaskRunning = false;
			YunLogUtil.d(
					"onPostExecute, isServiceStart = " + isServiceStart + ", isTaskRunning = " + isTaskRunning);
		}

		@Override
		protected void onPreExecute() {
			isTaskRunning = true;
			YunLogUtil.d("onPreExecute");
			super.onPreExecute();
		}

	}

	private class GetLogTask extends TimerTask {

		@Override
		public void run() {
			YunLogUtil.d("GetLogTask->run, count = " + count + ", totalCount = " + totalSeconds);

			// count is compared before it is increased. With 60 seconds, the ticks at count 0
			// through 59 pass and the tick at 60, about 60 seconds after start, calls release.
			if ((count++) >= totalSeconds) {
				release();
			}
		}

	}

	private class GetLogcatPidTask extends TimerTask {

		@Override
		public void run() {
			YunLogUtil.d("GetLogcatPidTimerTask->run, " + logFile.getName() + (logFile.exists() ? "" : " not")
					+ " exist. isServiceStart = " + isServiceStart);

			// The file exists once the service's logcat redirect has created it; only then is ps
			// rerun.
			if (logFile.exists()) {
				execPsTask();
			}
		}

	}

	public interface OnZipSuccessListener {
		void getZipAbsolutePath(String logPath);
	}

	/*************** 压缩File为至zip文件 *******************************************/
	private void zipFile(File file, File outputFile, String path) throws IOException {
		ZipOutputStream zos = null;
		zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile), BUFF_SIZE));

		// With an empty path, the entry name is just the file name.
		String entryPath = path + (path.trim().length() == 0 ? "" : File.separator) + file.getName();
		entryPath = new String(entryPath.getBytes("8859_1"), "GB2312");

		// If the path is not a regular file, the zip is closed with no entries.
		if (file.isFile()) {
			int count;
			byte data[] = new byte[BUFF_SIZE];
			BufferedInputStream is = new BufferedInputStream(new FileInputStream(file), BUFF_SIZE);
			ZipEntry entry = new ZipEntry(entryPath);
			zos.putNextEntry(entry);

			while ((count = is.read(data)) != -1) {
				zos.write(data, 0, count);
			}
			is.close();
			zos.flush();
			zos.closeEntry();
		}
		zos.close();
	}

	/*************** 压缩FIle文件 end *******************************************/

	private void zipLog() {
		if (logFile != null && logFile.exists()) {
			String logName = logFile.getName();
			// lastIndexOf strips only the final extension and keeps the dot in the timestamp; e.g.
			// "m-t.123.log" becomes "m-t.123.zip".
			logName = logName.substring(0, logName.lastIndexOf(".")) + ".zip";
			File outputFile = new File(logFile.getParent() + "/" + logName);

			try {
				zipFile(logFile, outputFile, "");
				YunLogUtil.d("压缩成功！");

				// The plain log is deleted only after a successful zip. The listener then gets the
				// zip path on the thread that called release.
				if (logFile.exists()) {
					logFile.delete();
				}

				if (listener != null) {
					listener.getZipAbsolutePath(outputFile.getAbsolutePath());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				YunLogUtil.d("zip file exception, e = " + e.toString());
			} catch (IOException e) {
				e.printStackTrace();
				YunLogUtil.d("zip file exception, e = " + e.toString());
			}
		}
	}
}
