/*
 * Holds shared string constants grouped into nested interfaces, plus the REQ_ACTION enum that
 * XHttpClient's action-taking get and post overloads accept.
 */
package com.zalvafen.tv189.comlib.net;

/**
 * Every field in these interfaces is implicitly public static final and a compile-time constant,
 * so its literal is copied into calling code; changing a value means rebuilding the callers too.
 */
public interface HttpComParams {

	/**
	 * The values are case-sensitive strings used exactly as written; for example, TVlogin and
	 * PlayInfo start in upper case. Single and batch entries differ by one letter, as
	 * delfavourite_v2 and delfavourites_v2 do, so swapping them picks the other call.
	 */
	public interface FUNC {
		/**
		 * 获取栏目内容
		 */
		String INDEX = "getIndex";
		/*
		 * 获取取App图片列表
		 */
		String APP_PIC_LIST = "appPicList";
		/**
		 * 获取排行榜列表
		 */
		String AMS_LIST = "amsList";
		/** 用户登录 **/
		String USERLOGIN = "userlogin";
		/** 用户注销 **/
		String USERLOGOUT = "userlogout";
		/** TV登陆 **/
		String TVLOGIN = "TVlogin";
		/** 播放列表 **/
		String PLAYLIST = "playlist";
		/** 添加到点播列表 **/
		String ADDPLAYLIST = "addplaylist";
		/** 删除点播列表 **/
		String DELPLAYLIST = "delplaylist";
		/** 获取播放地址 **/
		String PLAYURL = "PlayInfo";
		/** 直播节目 **/
		String LIVEINFO = "liveinfo";
		/** 节目预告表 **/
		String SCHEDULE = "schedule";
		/** 节目预告表（新） **/
		String SCHEDULEINFO = "scheduleInfo";
		/** 详情 - 集数 **/
		String PINFO = "pinfo";
		/** 升级接口 **/
		String CLIENTUPDATE = "check";
		/**
		 * 收藏列表
		 */
		String FAVOURITELIST = "favouritelist_v2";
		/**
		 * 播放历史列表
		 */
		String PLAYEDLIST = "playedlist_v2";
		/**
		 * 收藏接口
		 */
		String ADDFAVOURITE = "addfavourite_v2";
		/**
		 * 取消收藏接口
		 */
		String DELFAVOURITE = "delfavourite_v2";
		/**
		 * 取消多个收藏接口
		 */
		String DELFAVOURITE_BATCH = "delfavourites_v2";
		/**
		 * 添加播放历史接口
		 */
		String ADDPLAYED = "addplayed_v2";
		/**
		 * 删除播放历史接口
		 */
		String DELPLAYED = "delplayed_v2";
		/**
		 * 批量删除播放历史接口
		 */
		String DELPLAYED_BATCH = "delplayeds_v2";
		/**
		 * 获取播放时间接口
		 */
		String PLAYEDTIME = "playedTime_v2";
		/**
		 * 连贯播放接口
		 */
		String NOWPROGRAM = "nowProgram";
		/**
		 * 直播地址接口
		 */
		String LIVE_PLAYURL = "livePlayInfo";
		/*
		 * 我的订购
		 */
		String MYSUBSCRIPTION = "getUserSubscription";
		String TMSAUTH = "tmsAuth";

		String SOCIALTVBIND = "socialTvBind";
		String SOCIALTVLOGIN = "socialTvLogin";
		String SOCIALSENDHEART = "socialSendHeart";

		/**
		 * 绑定用户信息
		 */
		String USERBIND = "userBind";

		/**
		 * 查询用户信息
		 */
		String USERINFO = "queryUserInfo";
		/** 获取账号信息 **/
		String GET_USER_BIND = "getUserBind";
		/**
		 * 登陆鉴权接口
		 */
		String AUTH = "auth";
		/**
		 * 心跳接口
		 */
		String HEART = "sendheart";
		String GETAUTHTOKEN = "getAuthToken";// 判断服务端是否有authToken记录接口
		String AUTH_TOKEN_LOGIN = "authTokenLogin";// 通过authtoken登录验证接口
		/**
		 * FUNC.FUNC and FUNC.KEY hold "f" and "key" rather than a call name. Inside FUNC, the
		 * simple name FUNC used as an expression means this field, so code outside writes
		 * HttpComParams.FUNC.FUNC.
		 */
		String FUNC = "f";
		String KEY = "key";

		/** 直接订购 **/
		String SUBSCRIBE = "subscribe";
		/**
		 * Holds unSubscribe, which is not the same as AC.UNSUBSCRIBE; that one holds
		 * instantSubscribe.
		 */
		String UNSUBSCRIBE = "unSubscribe";
		/** 获取文件路径 */
		String TMS_GET_FILE = "tmsGetFile";
		/** 更新日志 */
		String TMS_UPDATE_LOG = "tmsUpdateLog";

		/**
		 * 日志记录
		 */
		String PLAYVIDEOLOG = "playVideoLog";
		/** 发送弹幕 */
		String SENDMESSAGE = "send";
		/** 获取弹幕信息 */
		String SENDREVLOG = "sendrevlog";
		String GET_FIRST_SEARCH = "getFirstSearch";
		String KEYWORDSEARCH = "keywordSearch";
		String GETINFOS = "getInfos";
		
		String SOCIALCARDINFO = "socialCardInfo";
		String SOCIALCARDACTIVE = "socialCardActive";
		
		String TVTESTLOG = "tvTestLog";
		String PROGRAMSEARCH = "programSearch";
	}

	/**
	 * AC.AC and AC.ACTION hold the strings "ac" and "action"; the other constants hold action
	 * values.
	 */
	public interface AC {
		String AC = "ac";
		String ACTION = "action";
		/**
		 * 更新接口
		 */
		String UPDATE = "update";
		/**
		 * 用户认证
		 */
		String LOGIN = "login";
		/** 直接订购 **/
		String UNSUBSCRIBE = "instantSubscribe";
		/** 退订 **/
		String THIRD_UNSUB = "thirdUnSub";
		String INDEX = "index";
		String PLAY = "play";
		String PROGRAM = "program";

		/** 日志记录 **/
		String WRITELOG = "writelog";
		/**
		 * Holds heart, unlike FUNC.HEART, which holds sendheart.
		 */
		String HEART = "heart";

		String USER = "user";
		String TMS = "tms";

		/**
		 * 获取发送作者信息
		 */
		String SENDMESSAGE = "sendMessage";

		/**
		 * 播放相关查询
		 */
		String GETRELATED = "getRelated";
	}

	/**
	 * Mostly parameter names. The ORDERBY_ constants hold sort keys, and VALUE_ and ORDERBY_
	 * entries are values rather than names.
	 */
	public interface KEY {
		/**
		 * PLAY_LOG and PLAY_LOGINFO hold the same string, as do PUSH_LOG and PUSH_LOGINFO, so
		 * either one gives an identical key.
		 */
		String PLAY_LOG = "requestLogInfo";
		String PUSH_LOG = "sendrevLogInfo";

		String DEVID = "devid";
		String USERID = "userid";
		String USERNAME = "username";
		String TOKEN = "token";
		String CONTENTSCREENTYPE = "contentscreentype";
		String PLAYEDTIME = "playedtime";
		String BANKCODE = "bankcode";
		String STARTDATE = "startdate";
		String MERCODE = "mercode";
		String CLIENT_TYPE = "clienttype";
		String CHANNEL_ID = "channelid";
		String ENDDATE = "enddate";
		String SUBCOUNT = "subcount";
		String ORDER = "order";
		String TMSACTION = "tmsaction";
		String PNO = "pno";
		String SN = "sn";
		String TYPE = "type";
		String CURRENCY = "currency";
		String AMOUNT = "amount";
		String AREA = "area";
		String LANGUAGE = "lan";

		String PTYPE = "ptype";
		/**
		 * CONTENT_ID (contentid) and CONTENT_LARGE_ID (contentId) differ only in case, as do
		 * CONTENT_IDS and CONTENT_LARGE_IDS, and PRODUCTID and PRODUCT_ID. A case-sensitive
		 * comparison treats each pair as distinct keys.
		 */
		String CONTENT_ID = "contentid";
		String PACKAGE_NAME = "packagename";
		String PLAT = "plat";
		String IS_PREVUE = "isprevue";
		String PRODUCTID = "productid";
		String WORD = "word";
		String ORDERBY = "orderby";
		String REBUILD = "rebuild";
		String CONTENT_IDS = "contentids";
		String PAGE = "page";
		String CODE = "code";

		String TMSSN = "tmssn";
		String TMSMSG = "tmsmsg";
		String TMSCODE = "tmscode";
		String TMSTIME = "tmstime";
		String POST_DATA = "post_data";
		String PATH = "path";
		String LOG = "log";
		String POST_PARAMS = "post_params";

		String LEVEL = "level";
		String EMAIL = "email";
		String PHONE = "phone";
		String IP = "ip";
		String GUID = "guid";
		String NATION = "nation";

		String PLAY_LOGINFO = "requestLogInfo";
		String PUSH_LOGINFO = "sendrevLogInfo";
		String AUTHTOKEN = "authToken";

		String BIND_TYPE = "bindType";
		/**
		 * Holds accountNo; go by this string, not the constant's name.
		 */
		String BIND_MOBILE = "accountNo";

		String PCODE = "pcode";
		String ORDERBY_PLAYCOUNT = "playcount";
		String ORDERBY_CREATETIME = "createtime";
		/**
		 * The value holds a space and "desc", so it carries its own sort direction.
		 */
		String ORDERBY_PREMIERE = "orgairdate desc";

		String PSIZE = "psize";
		String OTHER_ATTRS = "otherAttrs";

		String PRODUCT_ID = "productId";
		String SUB_ID = "subId";

		String PROMOTIONCHANNEL = "promotionchannel";
		String ROAMTYPE = "roamtype";

		String SIZE="size";

		/**
		 * FIELD_IMAGE holds imgbig, while VALUE_IMGBIG holds imgbasic; go by the strings, not the
		 * names.
		 */
		String FIELD_IMAGE = "imgbig";
		String VALUE_IMGBIG = "imgbasic";
		
		String APPID="appid";
		String APPNAME="appname";
		String VER="ver";

		String SIGN = "sign";
		
		/**
		 * The heartbeat interval is carried under the key times.
		 */
		String HEART_TIME_INTERVAL = "times";
		String SOURCE = "source";
		
		String IMAGE_TABLE="ImageTable";
		
		String CONTENT_TYPE="contentType";
		String CONTENT_LARGE_IDS="contentIds";
		String CONTENT_LARGE_ID="contentId";

		String ACCOUNT = "account";
		String CID = "cid";
		String DTYPE = "dtype";
		String KEYWORD = "keyword";
		String PASSWORD = "password";
		String PURCHASEMODE = "purchasemode";
		String PURCHASETYPE = "purchasetype";
		String TERMINALTYPE = "ternimaltype";
		String TERMINAL_NO = "terminalNo";
		String TIME = "time";
	}

	/**
	 * Labels passed as the first argument of XHttpClient's action-taking get and post overloads.
	 */
	public enum REQ_ACTION {
		REPORT_PUSH_LOG,/** 日志上报(发送、接收弹幕) **/
		REPORT_PLAY_LOG,/** 日志上报（用户行为） **/
		REPORT_ERROR_LOG, /** 错误日志上报 **/
		GET_USER_BIND /** 获取用户绑定信息 **/
	}
}
