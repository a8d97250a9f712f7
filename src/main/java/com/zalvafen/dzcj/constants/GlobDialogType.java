/*
 * Holds the int ids that tell the dialog code which dialog to show. The ids fall into two blocks:
 * 400 to 419, one per confirm, delete, update, exit or token-expired dialog, and 100 to 104 for
 * the offline, loading-quit, confirm-only and expiry cases. All values are unique, so any one can
 * be used as a switch case.
 */
package com.zalvafen.dzcj.constants;

public interface GlobDialogType
{
	/*加载时弹窗用*/
	// 需要无限等待弹窗
	final int TYPE_INFINITE_WAITING							= 400;
	/**
	 * Interface fields are implicitly public static final, so the explicit final adds nothing. The
	 * 400 block runs without gaps up to 419.
	 */
	final int TYPE_EXIT_DIALOG								= 401;
	final int TYPE_QUALITY_SWITCH_DIALOG					= 402;
	final int TYPE_REMOVE_DIALOG							= 403;
	final int TYPE_FOR_DEBUG								= 404;	
	// 重新登录
	final int TYPE_RELOGIN_DIALOG							= 405;
	final int TYPE_DELETE_WATCHED_RECORDS_DIALOG			= 406;
	final int TYPE_DELETE_FAVORITE_RECORDS_DIALOG			= 407;	
	final int TYPE_DELETE_RECORDS_CHECKED_DIALOG			= 408;
	final int TYPE_DELETE_COLLECTION_CHECKED_DIALOG			= 409;	 //清除收藏和播放记录
	final int TYPE_DELETE_CHECKED_NULL_DIALOG				= 410;	
	final int TYPE_FORCE_UPDATE_DIALOG						= 411;
	final int TYPE_OPTIONAL_UPDATE_DIALOG					= 412;
	final int TYPE_EXIT_PLAY_DIALOG							= 413;
	final int TYPE_MULTI_SCREEN_DIALOG						= 414;	
	final int TYPE_CLEAR_FAVOURITE_OR_PLAYED				= 415; 	
	final int TYPE_EXIT_PLAY_DIALOG_CONFIRM					= 416;	
	final int TYPE_EXIT_ERROE               				= 417; 	//后台请求内容返回报错时的处理窗口
	final int TYPE_EXIT_UPDATE              				= 418; 	//更新列表弹窗窗口
	final int TYPE_EXIT_TOKEN_EXPIRED						= 419;  //token过期
	
	// 断网
	final int TYPE_YEW_NO_MESSAGE							= 100;
	/**
	 * This 100 to 104 block is kept apart from the 400 range, so a new id added to either block
	 * should not cross into the other.
	 */
	final int TYPE_LOADING_QUIT								= 101;
	final int TYPE_OFF_LINE									= 102;
	
	//数据库过脚本更新需要强制升级处理(不更新退出应用)
	final int TYPE_CONFIRM_ONLY								= 103;
	
	final int TYPE_OUT_OF_DATE_ALARM						= 104;
}
