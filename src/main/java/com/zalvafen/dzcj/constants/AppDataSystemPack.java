/*
 * Holds the integer status codes and the two key strings used with server responses, plus a
 * refresh interval. DISPLAY_MESSAGE and SYSTEM_CODE are "msg" and "code", the same names as the
 * response fields in VodSubVideoEntity. The int values fall into ranges: 0 and 1 for plain success
 * and failure; 1xxx through 10xxx for order and business errors; 901, 917, 30901 and 30902 for
 * token failures; and 11xxxx and 21xxxx pairs for playlist, favorite, product and user records. No
 * two codes here share a value.
 */
package com.zalvafen.dzcj.constants;

public interface AppDataSystemPack
{
	/*错误信息显示*/
	public static final String DISPLAY_MESSAGE = "msg";
	
	/*网络状态码*/
	public static final int SYSTEM_CODE_ERROR = 1;		// 失败
	public static final int SYSTEM_CODE_OK = 0;			// 成功
	/**
	 * Billed success comes with several codes besides SYSTEM_CODE_OK. A success test written only
	 * against 0 would treat 10036, 136 and 701036 as failures.
	 */
	public static final int SYSTEM_CODE_OK_FEE_OLD_1 = 10036;	// 计费成功
	public static final int SYSTEM_CODE_OK_FEE_OLD_2 = 136;		// 计费成功
	public static final int SYSTEM_CODE_OK_FEE = 701036;	// 用户没有鉴权，手机号已免费续费版
	
	public static final int SYSTEM_CODE_OK_PAY = 709997;	// 用户没有鉴权，手机号已付费版
	
	/*网络状态描述*/
	public static final String SYSTEM_CODE = "code";
	
	/*全局系统状态码*/
	public static final int SYSTEM_USER_NOT_LOGIN = 998;			// 用户未登陆
	public static final int SYSTEM_DATABASE_OS = 101;				// 请求参数不合法或参数为空
	public static final int SYSTEM_CACHE_SERVER = 102;				// 缓存服务器错误
	
	/*订购状态码*/
	public static final int SYSTEM_ORDER_FAIL = 1001;				// 订购失败类型		
	public static final int SYSTEM_UNORDER_OS = 1004;				// 不能退订其他平台订购的资源。
	public static final int SYSTEM_UNORDER_FAIL = 1005;				// 退订失败
	
	public static final int SYSTEM_ADD_FAVORITE_FAIL = 1006;		// 添加收藏失败							
	
	
	/*用户的订购，未退购，退订过（历史订购）的覆盖范围和分页查询结果*/
	public static final int SYSTEM_CDR_ERROR = 1032;				// 原始cdr写入失败

	/**
	 * The _N suffixes on the business errors only count upward. Their values jump between ranges
	 * (1036–1054, 2011–2012, 3001–3006, 4001–4004, 5001, 6001, 7001–7004, 9001–9999, 10000–10002),
	 * so the suffix says nothing about the value.
	 */
	public static final int SYSTEM_PRODUCTID_ERROR = 1033;			// 能力开放平台生成的产品id不存在
	
	public static final int SYSTEM_CONTENTID_ERROR = 1035;			// 广电生成的内容id不存在
	
	public static final int SYSTEM_BUSSINESS_ERROR_1 = 1036;		// 不能在其他平台退订，请在新媒体播放器上操作
	
	public static final int SYSTEM_BUSSINESS_ERROR_2 = 1037;		// 用户频道订购关系不符合规则
	
	public static final int SYSTEM_BUSSINESS_ERROR_3 = 1038;		// 用户无权限点播该频道
	
	public static final int SYSTEM_BUSSINESS_ERROR_4 = 1052;		// 原频道中不存在该视频
	
	public static final int SYSTEM_BUSSINESS_ERROR_5 = 1053;		// 目标频道中已存在相同视频
	
	public static final int SYSTEM_BUSSINESS_ERROR_6 = 1054;		// 目标频道中已存在相同名称频道
	
	public static final int SYSTEM_BUSSINESS_ERROR_7 = 2011;		// 剧集id品赛不存在(json解析出错误)
	
	public static final int SYSTEM_BUSSINESS_ERROR_8 = 2012;		// 找不到对应的剧集(没有拿到数据)
	
	public static final int SYSTEM_BUSSINESS_ERROR_9 = 3001;		// 媒资播放记录保存失败
	
	public static final int SYSTEM_BUSSINESS_ERROR_10 = 3005;		// 该频道不存在
	
	public static final int SYSTEM_BUSSINESS_ERROR_11 = 3006;		// 系统不支持该解码器
	
	public static final int SYSTEM_BUSSINESS_ERROR_12 = 4001;		// 该生活类型不存在		
	
	public static final int SYSTEM_BUSSINESS_ERROR_13 = 4002;		// 无直播的生活垂直视频			
	
	public static final int SYSTEM_BUSSINESS_ERROR_14 = 4003;		// 解抖的历史视频不存在			
	
	public static final int SYSTEM_BUSSINESS_ERROR_15 = 4004;		// 没有播放到任何数据		
	
	public static final int SYSTEM_BUSSINESS_ERROR_16 = 5001;		// 业务系统更新token失败				

	public static final int SYSTEM_BUSSINESS_ERROR_17 = 6001;		// 请求视频截图图片失败
	/**
	 * These fields have no modifiers but are still public static final, because interface fields
	 * always are.
	 */
	int TOKEN_EXCEPTION_30901 = 30901;      // cookie acsToken失效
	int TOKEN_EXCEPTION_30902 = 30902;      // cookie del acsToken失效

	int TOKEN_EXCEPTION_901 = 901;      // ticket acsToken失效
	
	int TOKEN_EXCEPTION_917 = 917;      // token过期失效

	/**
	 * Four codes, 7001 to 7004, carry the same description but have distinct values, so a handler
	 * can still tell them apart.
	 */
	int SYSTEM_BUSSINESS_ERROR_18 = 7001;		// 开机logo失败

	int SYSTEM_BUSSINESS_ERROR_19 = 7002;	    // 开机logo失败

	int SYSTEM_BUSSINESS_ERROR_20 = 7003;		// 开机logo失败

	int SYSTEM_BUSSINESS_ERROR_21 = 7004;		// 开机logo失败

	int SYSTEM_BUSSINESS_ERROR_22 = 9001;		// 请求视频流量失败

	int SYSTEM_BUSSINESS_ERROR_23 = 9002;		// 流量不足

	
	int SYSTEM_BUSSINESS_ERROR_24 = 9998;		// redius认证失败
	int SYSTEM_BUSSINESS_ERROR_25 = 9999;		// token校验失败
	
	int SYSTEM_BUSSINESS_ERROR_26 = 10000;		// 非宽窄带用户
	int SYSTEM_BUSSINESS_ERROR_27 = 10001;		// 非可视用户
	int SYSTEM_BUSSINESS_ERROR_28 = 10002;		// 非直播新用户
	
	/*分页浏览特定*/
	public static final int UPDATE_TIME_LAG = 15;					// 分钟更新

	
	
	/*播放列表*/
	public static final int SYSTEM_ADD_PLAY_LIST = 111001;				
	public static final int SYSTEM_ADD_PLAY_LIST_NOT = 111002;				
	
	/*添加收藏*/
	public static final int SYSTEM_ADD_FAVORITE_REPEAT = 110001;		// 该收藏资源已存在						
	public static final int SYSTEM_ADD_FAVORITE_REPEAT_NOT = 110002;	// 该收藏资源不存在	
	
	/*产品记录*/
	public static final int SYSTEM_PRODUCT_RECORD = 210001;				
	public static final int SYSTEM_PRODUCT_RECORD_NOT = 210002;		
	
	/*用户记录*/
	public static final int SYSTEM_USER_RECORD = 211001;				
	public static final int SYSTEM_USER_RECORD_NOT= 211002;		
			
}
