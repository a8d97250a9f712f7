/*
 * Holds shared string constants: result and VIP flag values, the preferences file name and key
 * names used to store the user profile, and a separate set of key names grouped under QQ.
 * AppSetting reads and writes its user fields through the UserConst keys, so the stored data and
 * these strings must stay in step.
 */
package com.zalvafen.dzcj.application;

public interface MainConst {
    /**
     * ERROR and SUCCESS are string codes, so they are compared as text, not as numbers.
     */
    public static final String ERROR = "1";
    public static final String SUCCESS = "0";

    /**
     * These flags are strings. "0" means VIP here, whereas AppSetting.isVIP treats a nonzero
     * integer user level as VIP, so the two must not be mixed.
     */
    public static final String IS_VIP = "0";
    public static final String NOT_VIP = "1";

    /**
     * Key names inside the user preferences file. Changing any of these values makes entries
     * already saved under the old name unreadable, and the matching getter then falls back to its
     * default.
     */
    public interface UserConst {

        /**
         * Passed to getSharedPreferences by every AppSetting read and write, so all of them share
         * one file.
         */
        public static final String USER_FILE_NAME = "aniu_user";
        /**
         * The same key receives both a string and an int in userLoginSuccess. The int is written
         * last and is what getId reads back.
         */
        public static final String ID_USER = "id";
        public static final String ANIUUID_USER = "aniuUid";
        public static final String CLIENTID_USER = "clientid";
        public static final String TOKEN_USER = "token";
        public static final String PLATFORM_USER = "platform";
        public static final String ACCESSTOKEN_USER = "accessToken";
        public static final String PROVINCE_USER = "province";
        public static final String CITY_USER = "city";
        /**
         * Used as it stands. Whatever string this holds is the exact key that is stored and looked
         * up.
         */
        public static final String COUNTRY_USER = "countr";
        public static final String INSERTUSER_USER = "insertUser";
        public static final String UID_USER = "uid";
        public static final String USERNAME_USER = "userName";
        public static final String USERNICKNAME_USER = "userNickname";
        public static final String USERPASS_USER = "userPass";
        public static final String USERTYPE_USER = "userType";
        public static final String USERLEVEL_USER = "userLevel";
        public static final String CLIENTTYPE_USER = "clientType";
        public static final String OPENID_USER = "openId";
        public static final String EMAIL_USER = "email";
        public static final String EMAILAUTH_USER = "emailAuth";
        public static final String MOBILE_USER = "mobile";
        public static final String MOBILEAUTH_USER = "mobileAuth";
        public static final String IMSIID_USER = "imsiId";
        public static final String WXID_USER = "wxId";
        public static final String QQ_USER = "qq";
        public static final String WEIBO_USER = "weibo";
        public static final String TXWEIBO_USER = "txWeibo";
        public static final String AVATAR_USER = "avatar";
        /**
         * Stored with putLong, so it has to be read with getLong, as AppSetting.getFee does.
         */
        public static final String FEE_USER = "fee";
        public static final String SEX_USER = "sex";
        public static final String FUNDTYPE_USER = "fundType";
        public static final String ADDRESS_USER = "address";
        public static final String BIRTHDAY_USER = "birthday";
        public static final String IDCARD_USER = "idCard";
        public static final String REGTIME_USER = "regTime";
        public static final String CAREERTIME_USER = "careerTime";
        public static final String CAREER_USER = "career";
        public static final String ROLES_USER = "roles";
        public static final String STYLE_USER = "style";
        public static final String GAGENDTIME_USER = "gagendtime";
        public static final String FOCUS_USER = "focus";
        public static final String FEEDBACK_USER = "feedback";
        public static final String TOPIC_USER = "topic";
        public static final String INNERUSER_USER = "innerUser";
        public static final String INNERTYPE_USER = "innerType";
        public static final String TYUUID_USER = "tyuuid";
        public static final String MEMO_USER = "memo";
        public static final String STATUS_USER = "status";
        public static final String PRGSTAT_USER = "prgStat";
        public static final String UPDATEUSER_USER = "updateUser";
        public static final String UPDATETIME_USER = "updateTime";
        public static final String VIPSTARTTIME_USER = "vipStartTime";
        public static final String VIPEXPTIME_USER = "vipExpTime";
        public static final String DELETE_USER = "delete";
        public static final String FULLSCREEN_USER = "fullScreen";
        public static final String FULLSCREENREPLY_USER = "fullScreenReply";
        public static final String ANIUACCOUNTINFO_USER = "aniuAccountInfo";
        public static final String GUEST_USER = "guest";
        public static final String GUESTSTARTTIME_USER = "guestStartTime";
        public static final String GUESTDESC_USER = "guestDesc";
        public static final String SUBTITLE_USER = "subtitle";
        public static final String DETAILEDNUM_USER = "detailedNum";
        public static final String SKILLEDFIELD_USER = "skilledField";
        public static final String GUESTID_USER = "guestId";
        public static final String BLACK_USER = "black";
        public static final String SET_USER = "set";
        public static final String DEVICEID_USER = "deviceId";
        public static final String DEVICETYPE_USER = "deviceType";
        public static final String NIUBANG_USER = "niuBang";
        public static final String STOCKSTYLE_USER = "stockStyle";
        public static final String USERSIGNTIME_USER = "userSignTime";
        public static final String USERAUTH_USER = "userAuth";
        public static final String LASTPAYNUMBER_USER = "lastPayNumber";
        public static final String LASTPAYTYPE_USER = "lastPayType";
        public static final String STATISTICMAP_USER = "statisticMap";
        public static final String BAIKE_USER = "baike";
        public static final String CHANNELID_USER = "channelId";
        public static final String ORDERID_USER = "orderId";
        public static final String FROMID_USER = "fromId";


    }

    /**
     * A separate group of key names. Several differ from the UserConst keys only in case, for
     * example "openid" here against "openId" there, and key lookups are case-sensitive, so the two
     * cannot be swapped.
     */
    public interface QQInfoConst {
        public static final String OPENID_QQ = "openid";
        public static final String ACCESS_TOKEN_QQ = "access_token";
        public static final String PAY_TOKEN_QQ = "pay_token";
        public static final String EXPIRES_IN_QQ = "expires_in";
        public static final String PF_QQ = "pf";
        public static final String PFKEY_QQ = "pfkey";

        public static final String RET_QQ = "ret";
        public static final String MSG_QQ = "msg";
        public static final String NICKNAME_QQ = "nickname";
        public static final String FIGUREURL_QQ = "figureurl";
        public static final String GENDER_QQ = "gender";


        /**
         * Holds the same string as UserConst.TOKEN_USER. Used against the same store, the two name
         * one entry.
         */
        public static final String TOKEN_CT = "token";


        /**
         * The only key in this group that is not a lowercase field name.
         */
        public static final String QQ_USER_INFO = "qqUser";

    }
}
