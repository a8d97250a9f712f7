package com.vo.yunsdk.sdk0.proxy;

import android.content.Context;

/**
 * 代理池接口
 */
public interface IProxy {

    /**
     * 探测RTMP地址
     * 
     * @param rtmpUrl rtmp url 地址
     * @return 是否探测到
     */
    	public boolean checkUrl(String rtmpUrl);

    
	/** 停止代理 */
	public void stop();
	
	/** 预下载
	 */
	public void preUrl(String url);
	
	/** 得到代理服务器地址
	 * @return
	 */
	public String getProxyServer();
	
	/** 得到代理服务端口号
	 * @return
	 */	
	public String getProxyPort();
	
	/** 得到play地址
	 */
	public String getPlayUrl(String rtmpUrl);

	/** 退出代理池
	 * @return
	 */
	public boolean exitProxy();
	
	/** 通知代理网络状态
	 * @param netState
	 */
	public void notifyProxyNetState(int netState);
	
	/** 清理磁盘缓存
	 */
	public void clean();
	
	/** P2P启动代理
	 * @param context
	 * @param channelInfo p2p频道信息
	 */
	public boolean startP2pProxy(Context context,String channelInfo);
	
	/** 启动代理
	 * @param context
	 * @param appChannel
	 */
	public boolean startProxy(Context context,String appChannel); 
	
	/** 预下载地址
	 * @param url
	 */
	public void preDownloadUrl(String url);
	
	/** 预下载列表
	 * @param urls
	 */
	public void preDownloadUrlList(String urls);
	
	/** 得到push状态信息
	 * @return
	 */
	public LiveState getPushstate();
	
	/** 得到pull状态信息
	 * @return
	 */
	public LiveState getPullstate();
	
	/** 得到Proxy错误信息
	 * @return ProxyError错误信息
	 */
	public ProxyError getErrorCode();

	/**
	 * 结束播放
	 * @return
	 */
	public boolean finishPlay();


	/**
	 * 结束播放列表
	 * @return
	 */
	public boolean finishPlaylist();


	/**
	 * 删除Proxy的存储文件
	 * @param context
	 */
	public void deleteProxyFiles(Context context);
	
	
	/**
	 * 获得Poxy的信息
	 * @return
	 */
	public ProxyInfo getPorxyInfo();
	
	/**
	 * 检查播放器之间、播放器和proxy之间的网络状况
	 * @param type 网络状态的类型
	 */
	public void notifyP2PNetState(Context context, int type);
	
	/**
	 * 判断代理软件是否运行
	 * @return 代理软件是否运行
	 */
	public boolean isProxyRunning();
}
