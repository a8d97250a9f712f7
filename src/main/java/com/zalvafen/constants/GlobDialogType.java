/*
 * Integer identifiers for dialog kinds, in a 100–104 block and a 400–419 block; 400 is declared
 * last but is the smallest. Every value is distinct and a compile-time constant, so each one can
 * serve as a switch case label.
 */
package com.zalvafen.constants;

/**
 * 定义与UI相关联的错误类型（统计处理方式归结于此）
 */
public interface GlobDialogType {

	/**
	 * Lowest value of the 100 block and the only one there without a description.
	 */
	public final static int TYPE_YEW_NO_MESSAGE = 100;
	/** 预留 */
	public final static int TYPE_LOADING_QUIT = 101;
	/** 网络断开 */
	public final static int TYPE_OFF_LINE = 102;
	/** 仅案例确认 */
	public final static int TYPE_CONFIRM_ONLY = 103;
	/** 系统时间过期 */
	public final static int TYPE_OUT_OF_DATE_ALARM = 104;

	/** 退出到手机桌面 */
	public final static int TYPE_EXIT_DIALOG = 401;
	/** 清晰度切换 */
	public final static int TYPE_QUALITY_SWITCH_DIALOG = 402;
	/** 直播/点播移除窗口 */
	public final static int TYPE_REMOVE_DIALOG = 403;
	/**
	 * Neither this value nor the next has a description; their names are all there is to go on.
	 */
	public final static int TYPE_FOR_DEBUG = 404;
	public final static int TYPE_RELOGIN_DIALOG = 405;
	/** 删除“已看” */
	public final static int TYPE_DELETE_WATCHED_RECORDS_DIALOG = 406;
	/** 删除“收藏”数据 */
	public final static int TYPE_DELETE_FAVORITE_RECORDS_DIALOG = 407;
	/** 确认删除“已看”数据 */
	public final static int TYPE_DELETE_RECORDS_CHECKED_DIALOG = 408;
	/** 确认删除“收藏” */
	public final static int TYPE_DELETE_COLLECTION_CHECKED_DIALOG = 409;
	/** 确认删除“已看”、“收藏”； */
	public final static int TYPE_DELETE_CHECKED_NULL_DIALOG = 410;
	/**
	 * 411 through 416 have no descriptions, and the values continue the 400-series sequence
	 * without gaps.
	 */
	public final static int TYPE_FORCE_UPDATE_DIALOG = 411;
	public final static int TYPE_OPTIONAL_UPDATE_DIALOG = 412;
	public final static int TYPE_EXIT_PLAY_DIALOG = 413;
	public final static int TYPE_MULTI_SCREEN_DIALOG = 414;
	public final static int TYPE_CLEAR_FAVOURITE_OR_PLAYED = 415;
	public final static int TYPE_EXIT_PLAY_DIALOG_CONFIRM = 416;
	/** 取消订购 */
	public final static int TYPE_EXIT_ERROE = 417;

	/** 程序升级 */
	public final static int TYPE_EXIT_UPDATE = 418;
	/** Token 过期 */
	public final static int TYPE_EXIT_TOKEN_EXPIRED = 419;
	/** 无限等待 */
	public final static int TYPE_INFINITE_WAITING = 400;

}
