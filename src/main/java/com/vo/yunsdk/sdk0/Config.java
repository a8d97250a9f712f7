/*
 * Loads SDK settings from the volsdk.properties file into one shared instance and serves them as
 * strings. The daemon upgrade, log report and exit toggle getters load the file on first use,
 * under the instance lock. The other getters read fields directly, so they return null until init
 * or one of those three getters has run. Setters overwrite values, and a later direct init call
 * reloads the file over them.
 */
package com.vo.yunsdk.sdk0;

import android.content.Context;

import com.vo.yunsdk.sdk0.log.YunLogUtil;
import com.vo.yunsdk.sdk0.util.PropertiesUtil;

public class Config {
	/**
	 * Created eagerly when the class loads; all settings stay null until init fills them.
	 */
	private static Config instance = new Config();
	/**
	 * Set before the file is read, so if loading throws, the lazy getters will not try again.
	 */
	private boolean isInit = false;
	private String p2p_exit_toogle;
	private String log_report;
	private String sdk_version;
	private String daemon_upgrade;
	private String isWrite_log;
	private String testspeed_getUrl;
	private String testspeed_postUrl;

	private Config() {
	}

	public synchronized String getDaemon_upgrade(Context context) {
		if (!isInit)
			init(context);
		return daemon_upgrade;
	}

	public boolean getIsWrite_log() {
		// Case-insensitive match, so "TRUE" gives true, and a null value before init gives false.
		return "true".equalsIgnoreCase(isWrite_log);
	}

	public synchronized String getLog_report(Context context) {
		if (!isInit)
			init(context);
		return log_report;
	}

	public synchronized String getP2p_exit_toogle(Context context) {
		if (!isInit)
			init(context);
		return p2p_exit_toogle;
	}

	public String getSdk_version() {
		return sdk_version;
	}

	public String getTestspeed_getUrl() {
		return testspeed_getUrl;
	}

	public String getTestspeed_postUrl() {
		return testspeed_postUrl;
	}

	public synchronized void init(Context context) {
		isInit = true;

		YunLogUtil.i("Config--->init");
		PropertiesUtil config = new PropertiesUtil(context, "volsdk.properties");
		// A missing key becomes an empty string, except isWrite_log, which defaults to "false".
		setP2p_exit_toogle(config.getProperty("exit_toogle", ""));
		setDaemon_upgrade(config.getProperty("daemon_upgrade", ""));
		setLog_report(config.getProperty("log_report", ""));
		setSdk_version(config.getProperty("sdk_version", ""));
		setIsWrite_log(config.getProperty("isWrite_log", "false"));
		setTestspeed_getUrl(config.getProperty("testspeed_getUrl", ""));
		setTestspeed_postUrl(config.getProperty("testspeed_postUrl", ""));
		YunLogUtil.i("Config--->SDKVersion::" + getSdk_version());
	}

	public static Config GetInstance() {
		return instance;
	}

	public void setDaemon_upgrade(String daemon_upgrade) {
		this.daemon_upgrade = daemon_upgrade;
	}

	public void setIsWrite_log(String isWrite_log) {
		this.isWrite_log = isWrite_log;
	}

	public void setLog_report(String log_report) {
		this.log_report = log_report;
	}

	public void setP2p_exit_toogle(String p2p_exit_toogle) {
		this.p2p_exit_toogle = p2p_exit_toogle;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setTestspeed_getUrl(String testspeed_getUrl) {
		this.testspeed_getUrl = testspeed_getUrl;
	}

	public void setTestspeed_postUrl(String testspeed_postUrl) {
		this.testspeed_postUrl = testspeed_postUrl;
	}

}
