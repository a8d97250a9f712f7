/*
 * Two integer settings, onLive and line, exposed only through getters.
 */
package com.zalvafen.dzcj.beans;

/**
 * 首页直播设置：onLive 为 0 时不播直播，line 为直播线路
 */
public class BorderShowDataBean {

	private int onLive;
	private int line;

	public int getOnLive() {
		return onLive;
	}

	public int getLine() {
		return line;
	}
}
