/*
 * Phone-number login screen that shows either the signed-in avatar or a form for requesting a
 * verification code and logging in with it. onCreateView inflates the layout and calls initView,
 * which sizes the avatar and hands off to initAvatar to pick one of the two views and, for the
 * form, attach its listeners. The code button checks the number, stamps lastTime and runs
 * GetVerifyCodeTask; on success the shared handler runs a once-a-second countdown on that button,
 * measured from lastTime. The login button checks both fields, reads the Wi-Fi MAC and runs
 * LoginMobileVerifycodeTask; on success the handler reruns initAvatar and reports index 6 to the
 * listener.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetVerifyCodeTask;
import com.zalvafen.dzcj.asynctasks.LoginMobileVerifycodeTask;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.StringUtil;
import com.zalvafen.dzcj.widget.GlideCircleTransform;

import java.util.Date;

public class AccountLoginByPhoneFragment extends BaseFragment{
    private View view ;
    private Context mContext ;
    public static final String TAG = "AccountLogin";
    /**
     * Last instance made by newInstance; each call replaces it, and onDestroy clears it only when
     * it still points at the instance being destroyed.
     */
    private static AccountLoginByPhoneFragment mFragment = null ;
    private ImageView user_avatar ;
    private View loginView ;
    private View loginSuccessView ;
    private Button user_pointpalm_getverifycode ;
    private Button btn_login ;
    private Button btnAniuLogin;
    private EditText user_pointpalm_mPhone ;
    private EditText user_pointpalm_verifycode ;
    private GetVerifyCodeTask mGetVerifyCodeTask ;
    private LoginMobileVerifycodeTask  mLoginPhoneVerifycodeTask ;
    private InputMethodManager imm ;
    private AccountChangeFragmentListener changeFragmentListener ;
    /**
     * MAC string read at each login attempt and passed as the third task argument; it may be null
     * or empty, see getWifiMac.
     */
    private String macAddress ;


    /**
     * The tag value "AccountLogin" is the same one AccountLoginFragment uses.
     */
    public AccountLoginByPhoneFragment(){
        this.mTag = TAG ;
    }


    public void setAccountChangeFragmentListener(AccountChangeFragmentListener changeFragmentListener){
        this.changeFragmentListener = changeFragmentListener ;
    }

    /**
     * Unlike AccountLoginFragment.newInstance, this always constructs a fresh fragment instead of
     * reusing the stored one.
     */
    public static AccountLoginByPhoneFragment newInstance(){
        mFragment = new AccountLoginByPhoneFragment();
        return mFragment ;
    }

    /**
     * Message code for the post-login step; it must differ from MSG_UPDATA_TIME (16) because both
     * go through one handler switch.
     */
    private static final int SHOWVIEW_AVATAR  = 1058 ;



    /**
     * Inflates activity_login_phone and caches the Activity as mContext. mContext and imm must be
     * set before initView, because initAvatar and the focus listeners use them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.menu_account_login);
        view = inflater.inflate(R.layout.activity_login_phone, container , false);
        mContext = getActivity() ;
        imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        initView(view);
        return view ;
    }

    /**
     * Looks up every view this class touches, so it must run before initAvatar or any listener.
     * The avatar's width and height come from SizeUtils for a base of 200.
     */
    public void initView(View view){
        loginSuccessView = view.findViewById(R.id.login_finsh);
        loginView = view.findViewById(R.id.log_content);
        user_avatar = (ImageView)view.findViewById(R.id.user_avatar);
        LinearLayout.LayoutParams UA = (LinearLayout.LayoutParams) user_avatar.getLayoutParams();
        UA.width = SizeUtils.getInstance().getWid(200);
        UA.height = SizeUtils.getInstance().getHei(200);
        user_pointpalm_mPhone =(EditText)view.findViewById(R.id.user_pointpalm_mPhone);
        user_pointpalm_verifycode = (EditText)view.findViewById(R.id.user_pointpalm_verifycode);
        user_pointpalm_getverifycode = (Button)view.findViewById(R.id.user_pointpalm_getverifycode);
        btn_login = (Button)view.findViewById(R.id.btn_login);
        btnAniuLogin = (Button)view.findViewById(R.id.btn_aniuLogin);
        initAvatar();
    }

    /**
     * Chooses the view from AppSetting's login flag on each call. When logged in, it hides the
     * form and loads the stored picture, cropped to a circle with a 1000 ms fade. Otherwise it
     * shows the form and attaches listeners. Listeners are attached only in the logged-out branch,
     * so a second call after login only switches visibility and reloads the image. btnAniuLogin is
     * hidden in both branches.
     */
    private    void initAvatar(){
        if( AppSetting.getInstance(mContext).isLoginOn()){
            loginView.setVisibility(View.GONE);
            loginSuccessView.setVisibility(View.VISIBLE);
            btnAniuLogin.setVisibility(View.GONE);
            // 加载头像
            Glide.with(mContext)
                    .load(AppSetting.getInstance(mContext).getUserPic())
                    .transform(new GlideCircleTransform(mContext))
                    .crossFade(1000)
                    .into(user_avatar);
        }else{
            loginView.setVisibility(View.VISIBLE);
            loginSuccessView.setVisibility(View.GONE);
            btnAniuLogin.setVisibility(View.GONE);
            // Focus is requested before the focus listener below is attached, so this first focus
            // does not pass through that listener.
            user_pointpalm_mPhone.requestFocus();
            // Each gain of focus shows the soft keyboard.
            user_pointpalm_mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
            user_pointpalm_verifycode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
            user_pointpalm_getverifycode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestVerifyCode();
                }
            });

            btn_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestMobileLogin();
                }
            });
            // The button is hidden above, but a click would ask the listener for index 7. Nothing
            // happens if no listener was set.
            btnAniuLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (changeFragmentListener != null) {
                        changeFragmentListener.accountChangeFramentByIndex( 7 );
                    }
                }
            });
        }
    }


    /**
     * Reads the trimmed number and rejects it with a toast unless StringUtil.isMobileNumber
     * accepts it. In that case no task runs and lastTime is unchanged.
     */
    private void requestVerifyCode(){
        String mPhone = user_pointpalm_mPhone.getText().toString().trim();
        if( ! StringUtil.isMobileNumber(mPhone) ){
            ShowMyToast.showMyToast(mContext,mContext.getString(R.string.point_input_phone));
            return ;
        }

        // 记录时间，
        lastTime = new Date().getTime();

        // lastTime is stamped at click time, before the request returns, so the 60-second
        // countdown started on success already includes the network delay.
        mGetVerifyCodeTask = new GetVerifyCodeTask(mContext, new GetVerifyCodeTask.TaskCallBack() {
            @Override
            public void afterTaskError(String errorMsg) {
                // Falls back to the stored failure string when the task reports an empty or null
                // message.
                ShowMyToast.showMyToast(mContext,
                        TextUtils.isEmpty(errorMsg)? mContext.getString(R.string.error_verifycode_fail): errorMsg);
            }

            @Override
            public void afterTaskSuccess() {
                ShowMyToast.showMyToast(mContext,mContext.getString(R.string.success_verifycode));
                // 跳转到下一个控件，
                user_pointpalm_verifycode.requestFocus();
                // Starts the countdown. Each MSG_UPDATA_TIME the handler processes reposts itself
                // one second later until more than 60 seconds have passed.
                handler.sendEmptyMessage(MSG_UPDATA_TIME);
            }
        });
        // The second argument is the literal "login", passed to the task alongside the number.
        mGetVerifyCodeTask.execute(mPhone,"login");
    }



    /**
     * Checks the number first, then that the code is non-empty, showing a toast and returning on
     * the first failure. The MAC is read and the task started only when both checks pass.
     */
    private void requestMobileLogin(){
        String phone = user_pointpalm_mPhone.getText().toString().trim();
        if( ! StringUtil.isMobileNumber(phone) ){
            ShowMyToast.showMyToast(mContext,mContext.getString(R.string.point_input_phone));
            return ;
        }

        String  mVerifyCode = user_pointpalm_verifycode.getText().toString().trim();
        if( StringUtil.isEmpty(mVerifyCode)){
            ShowMyToast.showMyToast(mContext,mContext.getString(R.string.point_input_verifycode));
            return ;
        }
        macAddress =  getWifiMac(mContext);
        mLoginPhoneVerifycodeTask = new LoginMobileVerifycodeTask(mContext, new LoginMobileVerifycodeTask.TaskCallBack() {
            @Override
            public void afterTaskError(String errorMsg) {
                // 登录失败
                ShowMyToast.showMyToast(mContext,
                        TextUtils.isEmpty(errorMsg)? mContext.getString(R.string.error_mobilelogin_fail): errorMsg);
            }

            @Override
            public void afterTaskSuccess() {
               // Posts SHOWVIEW_AVATAR instead of calling initAvatar directly; the handler then
               // reruns initAvatar and reports index 6.
               handler.sendEmptyMessage(SHOWVIEW_AVATAR);
            }
        });
        // Task arguments are number, code and MAC, in that order.
        mLoginPhoneVerifycodeTask.execute(phone,mVerifyCode,macAddress);
    }


    /**
     * Returns "" when the Wi-Fi service is unavailable; otherwise returns whatever the current
     * connection info reports, which may be null.
     */
    private String getWifiMac(Context context) {
        final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String macAddress ;
        if (wifi == null) {
            macAddress = "";
        }else {
            WifiInfo info = wifi.getConnectionInfo();
             macAddress = info.getMacAddress();

            // 如果为null 尝试重启wifi， 获取信息
            if (macAddress == null && !wifi.isWifiEnabled()) {
                // With no MAC and Wi-Fi off, a background thread turns Wi-Fi on and reads the
                // connection info up to 10 times, 500 ms apart (about 5 seconds at most). It then
                // turns Wi-Fi off again. Any value it finds stays local to the thread, and this
                // method does not wait for it.
                new Thread() {
                    public void run() {
                        wifi.setWifiEnabled(true);
                        for (int i = 0; i < 10; i++) {
                            WifiInfo info = wifi.getConnectionInfo();
                            String macAddress = info.getMacAddress();
                            if (macAddress != null) break;
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        wifi.setWifiEnabled(false);
                    };
                }.start();
            }
        }
        return macAddress;
    }


        /**
         * Click time of the latest code request in epoch milliseconds; the countdown measures
         * against it.
         */
        private long lastTime = 0 ;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Both message codes of this class go through it, and onDestroy empties it.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            switch (msg.what){
                // Login succeeded: redraw through the logged-in branch of initAvatar, then tell
                // the listener to switch to index 6 if one is set.
                case SHOWVIEW_AVATAR :
                    initAvatar();
                    if (changeFragmentListener != null){
                        changeFragmentListener.accountChangeFramentByIndex(6);
                    }
                    break ;
                case MSG_UPDATA_TIME :
                    Date date = new Date();
                    long nowTime = date.getTime();

                    // Whole seconds since the click, truncated: 5500 ms gives 5, so the button
                    // shows 55 seconds left.
                    long deffSec = (nowTime - lastTime) / (1000);
                    // Only more than 60 ends the countdown. From 60000 to 60999 ms deffSec is 60,
                    // so the button shows 0 seconds and stays disabled. At 61000 ms it is
                    // re-enabled with its original label and pending ticks are removed.
                    if(deffSec > 60){
                        user_pointpalm_getverifycode.setEnabled(true);
                        user_pointpalm_getverifycode.setText("获取验证码");
                        handler.removeMessages(MSG_UPDATA_TIME);
                        return ;
                    }

                    user_pointpalm_getverifycode.setText("获取中"+ (60-deffSec)+"秒");
                    user_pointpalm_getverifycode.setEnabled(false);

                    handler.sendEmptyMessageDelayed(MSG_UPDATA_TIME, 1000);
                    break ;
                default:
                    break;
            }
        }
    };

    /**
     * Tick code for the countdown; it must stay distinct from SHOWVIEW_AVATAR (1058).
     */
    private static final int MSG_UPDATA_TIME = 16 ;

    @Override
    public void onDestroy() {
        // Drops pending countdown ticks and any queued post-login message, so none of them runs
        // against the views of a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        if (mFragment == this) {
            mFragment = null;
        }
        super.onDestroy();
    }


    /**
     * Callback through which this fragment asks for a page switch by index; this class passes 6
     * after login and 7 from the hidden button.
     */
    public interface AccountChangeFragmentListener{
        void accountChangeFramentByIndex(int position);
    }
}
