/*
 * Callbacks a download reports through: progress percentage, error text, completion and speed
 * changes.
 */
package com.vo.yunsdk.sdk0.download;

public interface DownloadListener2 {

	//下载进度
	public abstract void onProgress(int precent);
	//下载出错
	public abstract void onError(String error);
	//表示下载完成
	public abstract void onComplete();
	
	public abstract void onSpeedChanged(int downloadSpeed);
	
}//end 类
