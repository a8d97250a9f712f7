/*
 * Keeps the current user's session and app-wide settings in one lazily created shared instance
 * that callers read and write through setters and getters. Two setters transform their input:
 * setAccountNo and setBindPhone DES-decrypt the value with the fixed key before storing it.
 * setLogin(true) calls UserInfoProviderData.update(), which reads uuid, UID, nickname and head URL
 * back from this same instance, so those four must be set before login is flagged. clear() wipes
 * the user identity fields and the login flag but keeps the app settings, and closeInstance()
 * drops the shared instance so the next getInstance() starts from the initial field values.
 */
package com.zalvafen.dzcj.beans;

import com.zalvafen.dzcj.utils.DesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SigninEntity {

    //单实例对象
    public static SigninEntity mSigninEntity = null;

    //保存首页传递过来的投放码
    private String rebuild;
    //包名
    private String packageName = null;
    //用户登录帐号
    private String mId = null;
    //uuid保存
    private String uuid = null;
    //点围内部唯一标识
    private String mUID = null;
    //用户手机号
    private String mPhone = null;
    //是否绑定手机号
    private int mBind = 0;
    //用户令牌
    private String mToken = null;
    //用户昵称
    private String mNickName = null;
    //验证手机号码状态
    private int phoneStatus = 0;
    //是否登录
    private boolean mLogin = false;
    //当前时间戳
    private String mCurrTimeStamp = null;
    //urlEncode 加密秘钥
    private String mUrlEncodeKey = "URL_ENCODE_KEY_PLACEHOLDER";
    //DES加密key
    private final String key = "DES_KEY_PLACEHOLDER";
    //应用Id
    private String mAppId  = "APP_ID_PLACEHOLDER";
    //客户端编号
    private String mClientNo = null;
    //应用版本号
    private String mVersion = null;
    //应用版本code
    private int mVersionCode = 1;
    //账号标识
    private String accountNo = null;
    //绑定手机号
    private String bindPhone = null;
    //微信头像地址
    private String wxHeadUrl = null;
    //是否是微信登录
    private boolean wxLogin = false;

    /**
     * Starts true; only setOpenVedioVoice changes it, and clear() leaves it alone.
     */
    private boolean isOpenVedioVoice = true;
    //liveId 直播
    private String mLiveId;
    //产品id 预约成功传参
    private String productId;
    //节目id 预约成功传参
    private String contentId;
    //是否授权成功
    private boolean isAuthSuccess;
    //记录用户点击的是哪种支付方式
    private int payMode = -1;
    //界面跳转需要携带的Product对象
    private AuthBean.Product product;

    //所有的二维码数据
    private List<RecommendData> qrcodeImgList;


    /**
     * @返回 SigninEntity 的单实例化对象
     */
    public static synchronized SigninEntity getInstance() {
        // The synchronized method makes check-then-create one step, so concurrent first callers
        // share a single instance.
        if (mSigninEntity == null) {
            mSigninEntity = new SigninEntity();
        }
        return mSigninEntity;
    }

    /**
     * 单实例化 SigninEntity 对象 关闭销毁
     */
    public static synchronized void closeInstance() {
        // Code that already holds the old reference keeps using it; only later getInstance() calls
        // get a fresh object.
        mSigninEntity = null;
    }

    /**
     * 清空所有登录用户信息区域
     */
    public void clear() {
        // Resets only identity and login fields; phone, phoneStatus, wxLogin, pay mode, product,
        // live, product and content ids, the QR list, rebuild, package name and app settings all
        // survive. Setting mLogin directly here does not touch the content provider, unlike
        // setLogin.
        mId = null;
        mUID = null;
        mNickName = null;
        wxHeadUrl = null;
        uuid = null;
        mToken = null;
        mBind = 0;
        accountNo = null;
        bindPhone = null;
        mLogin = false;
    }

    /**
     * @返回 用户登录帐号
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    /**
     * @返回 当前时间戳
     */
    public String getCurrTimeStamp() {
        // Ignores any value given to setCurrTimeStamp and rebuilds it from the system clock in the
        // device's default time zone as 14 digits: four for the year, then two each for month,
        // day, hour, minute and second. A new formatter per call avoids sharing a
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        mCurrTimeStamp = formatter.format(curDate);
        return mCurrTimeStamp;
    }

    /**
     * The stored value is overwritten by the next getCurrTimeStamp() call, so it is never returned
     * as set.
     */
    public void setCurrTimeStamp(String CurrTimeStamp) {
        mCurrTimeStamp = CurrTimeStamp;
    }

    /**
     * @返回 urlEncode 加密秘钥
     */
    public void setmUrlEncodeKey(String mUrlEncodeKey) {
        this.mUrlEncodeKey = mUrlEncodeKey;
    }

    public String getmUrlEncodeKey() {
        return mUrlEncodeKey;
    }

    /**
     * @返回 应用Id
     */
    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String AppId) {
        this.mAppId = AppId;
    }

    /**
     * @返回 客户端编号
     */
    public String getClientNo() {
        return mClientNo;
    }

    public void setClientNo(String mClientNo) {
        this.mClientNo = mClientNo;
    }

    /**
     * @返回 点围用户内部唯一标识
     */
    public String getUID() {
        return mUID;
    }

    public void setUID(String UID) {
        this.mUID = UID;
    }

    /**
     * @返回 是否绑定手机号
     */
    public int getBind() {
        return mBind;
    }

    public void setBind(int Bind) {
        this.mBind = Bind;
    }

    /**
     * @返回 应用版本号
     */
    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

    /**
     * @返回  应用版本code
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * 应用版本code
     */
    public void setVersionCode(int mVersionCode) {
        this.mVersionCode = mVersionCode;
    }

    /**
     * @返回 验证手机号码状态
     */
    public int getPhoneStatus() {
        return phoneStatus;
    }

    public void setPhoneStatus(int phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public String getmNickName() {
        return mNickName;
    }

    /**
     * ...用户昵称
     */
    public void setmNickName(String mNickName) {
        this.mNickName = mNickName;
    }

    /**
     * ...用户微信头像地址
     */
    public String getWxHeadUrl() {
        return wxHeadUrl;
    }

    public void setWxHeadUrl(String wxHeadUrl) {
        this.wxHeadUrl = wxHeadUrl;
    }

    /**
     * 直播ID
     */
    public String getmLiveId() {
        return mLiveId;
    }

    public void setmLiveId(String mLiveId) {
        this.mLiveId = mLiveId;
    }

    public List<RecommendData> getQrcodeImgList() {
        return qrcodeImgList;
    }

    public void setQrcodeImgList(List<RecommendData> qrcodeImgList) {
        this.qrcodeImgList = qrcodeImgList;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isAuthSuccess() {
        return isAuthSuccess;
    }

    public void setAuthSuccess(boolean authSuccess) {
        isAuthSuccess = authSuccess;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * 账号标识
     */
    public String getAccountNo() {
        return accountNo;
    }

    /**
     * 二次解密账号标识
     */
    public void setAccountNo(String accountNo) {
        // Decrypts with the fixed DES key before storing, so callers must pass the encrypted form
        // and getAccountNo() returns the decrypted text; passing an already decrypted value would
        // decrypt it again.
        DesUtil crypt = new DesUtil(key);
        this.accountNo = crypt.decrypt(accountNo);
    }

    public String getBindPhone() {
        return bindPhone;
    }

    /**
     * 二次解密手机号
     */
    public void setBindPhone(String bindPhone) {
        // Same rule as setAccountNo: the argument is DES-decrypted with the fixed key and only the
        // result is kept.
        DesUtil crypt = new DesUtil(key);
        this.bindPhone = crypt.decrypt(bindPhone);
    }

    public AuthBean.Product getProduct() {
        return product;
    }

    public void setProduct(AuthBean.Product product) {
        this.product = product;
    }

    public boolean isOpenVedioVoice() {
        return isOpenVedioVoice;
    }

    public void setOpenVedioVoice(boolean openVedioVoice) {
        isOpenVedioVoice = openVedioVoice;
    }

    public boolean isLogin() {
        return mLogin;
    }

    /**
     * @备注 登录结果 注册结果
     */
    public void setLogin(boolean Login) {
        // update() runs before mLogin changes and reads uuid, UID, nickname and head URL from the
        // singleton, so set those first; setLogin(false) only clears the flag and leaves the
        // stored provider row in place.
        if (Login) {
            UserInfoProviderData.update();
        }
        this.mLogin = Login;
    }

    public boolean isWxLogin() {
        return wxLogin;
    }

    /**
     * 微信登录
     */
    public void setWxLogin(boolean wxLogin) {
        this.wxLogin = wxLogin;
    }

    /**
     * 用户选择的支付方式
     */
    public int getPayMode() {
        return payMode;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    /**
     *保存向上个页面跳转过来的投放码
     */
    public String getRebuild() {
        return rebuild;
    }

    public void setRebuild(String rebuild) {
        this.rebuild = rebuild;
    }

    public String getmPhone() {
        return mPhone;
    }

    public void setmPhone(String mPhone) {
        this.mPhone = mPhone;
    }
}
