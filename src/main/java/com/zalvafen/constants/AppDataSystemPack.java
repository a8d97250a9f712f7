/*
 * Constants for responses: two string keys, DISPLAY_MESSAGE and SYSTEM_CODE, and integer codes
 * grouped by the banner comments. Fields in an interface are implicitly public, static and final,
 * so the explicit final adds nothing. Each value here is a compile-time constant, so the compiler
 * copies it into every class that uses it. Changing a value therefore needs those classes rebuilt
 * as well. No two codes in this interface share a value, so they can all sit in one switch.
 */
package com.zalvafen.constants;

/**
 * @ClassName: AppDataSystemPack
 * @Description: 系统级报文
 * 
 */
public interface AppDataSystemPack {

	/**
	 * A key name, not a code: it names the field that carries the text, while SYSTEM_CODE names
	 * the field that carries one of the ints below.
	 */
	final String DISPLAY_MESSAGE = "msg";

	final String SYSTEM_CODE = "code";

	// ------------- system- code --------------
	final int SYSTEM_CACHE_SERVER = 102; // 缓冲服务错误
	final int SYSTEM_DATABASE_OS = 101;// 数据库服务异常
	final int SYSTEM_CODE_ERROR = 1;// 系统错误
	final int SYSTEM_CODE_OK = 0; // 成功
	
	/**
	 * Besides SYSTEM_CODE_OK, the next four codes are also labelled as success, so a check for 0
	 * alone sends them down the non-success path.
	 */
	final int SYSTEM_CODE_OK_PAY = 709997; // 取消支付成功
	final int SYSTEM_CODE_OK_FEE_OLD_1 = 10036; // 计费成功（为兼容旧DTD所添加）
	final int SYSTEM_CODE_OK_FEE_OLD_2 = 136; // 计费成功（为兼容旧DTD所添加）
	final int SYSTEM_CODE_OK_FEE = 701036; // 计费成功（为兼容新DTD所添加）
	
	final int SYSTEM_USER_NOT_LOGIN = 998; // 用户未登录


	/**
	 * Order-related failure codes sit in the 1001–1006 block; 1002 and 1003 are not defined here.
	 */
	final int SYSTEM_ORDER_FAIL = 1001;    //订购失败
	final int SYSTEM_UNORDER_OS = 1004;    //取消订购失败
	final int SYSTEM_UNORDER_FAIL = 1005;    //退订失败
	
	final int SYSTEM_ADD_FAVORITE_FAIL = 1006; //加入收藏失败

	/**
	 * Database outcome codes come in pairs: the value ending in 001 is the true result and the one
	 * ending in 002 is the false result of the same operation.
	 */
	final int SYSTEM_PRODUCT_RECORD = 210001; // 保存产品信息 -- 数据库操作 -true
	final int SYSTEM_PRODUCT_RECORD_NOT = 210002; // 保存产品信息 -- 数据库操作 -false

	final int SYSTEM_USER_RECORD = 211001; // 保存用户信息 -- 数据库操作 -true
	final int SYSTEM_USER_RECORD_NOT = 211002; // 保存用户信息 -- 数据库操作 -false

	final int SYSTEM_ADD_FAVORITE_REPEAT = 110001; // add_favorite -- 数据库操作 添加收藏(栏目和内容都不允许重复) -true 表示之前未收藏过
	final int SYSTEM_ADD_FAVORITE_REPEAT_NOT = 110002; // add_favorite -- 数据库操作 添加收藏(栏目和内容都不允许重复) -false表示之前收藏过

	final int SYSTEM_ADD_PLAY_LIST = 111001; // add_playlist -- 数据库操作 添加收藏(栏目和内容都不允许重复) -true 表示之前未收藏过
	final int SYSTEM_ADD_PLAY_LIST_NOT = 111002; // add_playlist -- 数据库操作 添加收藏(栏目和内容都不允许重复) -false表示之前收藏过

	// ---------------------超过15天同步 -----------------------------
	final int UPDATE_TIME_LAG = 15;
	
	/**
	 * The _N suffix of the SYSTEM_BUSSINESS_ERROR names is only an ordinal; the int on the right
	 * is what gets compared, and it jumps across ranges, from 1036 up to 10002.
	 */
	final int SYSTEM_CDR_ERROR = 1032;
	final int SYSTEM_PRODUCTID_ERROR = 1033;
	final int SYSTEM_CONTENTID_ERROR = 1035;
	final int SYSTEM_BUSSINESS_ERROR_1 = 1036;
	final int SYSTEM_BUSSINESS_ERROR_2 = 1037;
	final int SYSTEM_BUSSINESS_ERROR_3 = 1038;
	final int SYSTEM_BUSSINESS_ERROR_4 = 1052;
	final int SYSTEM_BUSSINESS_ERROR_5 = 1053;
	final int SYSTEM_BUSSINESS_ERROR_6 = 1054;
	final int SYSTEM_BUSSINESS_ERROR_7 = 2011;
	final int SYSTEM_BUSSINESS_ERROR_8 = 2012;
	final int SYSTEM_BUSSINESS_ERROR_9 = 3001;
	final int SYSTEM_BUSSINESS_ERROR_10 = 3005;
	final int SYSTEM_BUSSINESS_ERROR_11 = 3006;
	final int SYSTEM_BUSSINESS_ERROR_12 = 4001;
	final int SYSTEM_BUSSINESS_ERROR_13 = 4002;
	final int SYSTEM_BUSSINESS_ERROR_14 = 4003;
	final int SYSTEM_BUSSINESS_ERROR_15 = 4004;
	final int SYSTEM_BUSSINESS_ERROR_16 = 5001;
	final int SYSTEM_BUSSINESS_ERROR_17 = 6001;
	final int SYSTEM_BUSSINESS_ERROR_18 = 7001;
	final int SYSTEM_BUSSINESS_ERROR_19 = 7002;
	final int SYSTEM_BUSSINESS_ERROR_20 = 7003;
	final int SYSTEM_BUSSINESS_ERROR_21 = 7004;
	final int SYSTEM_BUSSINESS_ERROR_22 = 9001;
	final int SYSTEM_BUSSINESS_ERROR_23 = 9002;
	final int SYSTEM_BUSSINESS_ERROR_24 = 9998;
	final int SYSTEM_BUSSINESS_ERROR_25 = 9999;
	final int SYSTEM_BUSSINESS_ERROR_26 = 10000;
	final int SYSTEM_BUSSINESS_ERROR_27 = 10001;
	final int SYSTEM_BUSSINESS_ERROR_28 = 10002;
	
	// ---------------------- Token ---------------------------------
	final int TOKEN_EXCEPTION_901 = 901;
	/**
	 * Each token code is named after its own value, so the name carries no meaning beyond the
	 * number.
	 */
	final int TOKEN_EXCEPTION_917 = 917;
	final int TOKEN_EXCEPTION_30901 = 30901;
	final int TOKEN_EXCEPTION_30902 = 30902;
}
