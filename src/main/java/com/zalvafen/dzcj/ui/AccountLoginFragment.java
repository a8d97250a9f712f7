/*
 * QR-code login screen. When AppSetting reports a login it shows the avatar view; otherwise it
 * fetches a login URL, draws it as a QR image and polls for the scan result. initShow stamps
 * lastTime and calls RequestQRCode, whose LoginTestTask is retried immediately on error for up to
 * 60 seconds from that stamp. On success the QR is drawn, a token is cut from the login URL,
 * qrlastTime is stamped and requestQRRound polls GetUserInfoTask. Each failed poll posts
 * MSG_QRCODE_ROUND a second later, and the handler keeps polling until 10 minutes have passed
 * since qrlastTime; a successful poll switches views through showView(true).
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetUserInfoTask;
import com.zalvafen.dzcj.asynctasks.LoginTestTask;
import com.zalvafen.dzcj.beans.WxUrlEntity;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;
import com.zalvafen.dzcj.widget.GlideCircleTransform;

import java.util.Date;
import java.util.Timer;

public class AccountLoginFragment extends BaseFragment {
    private View view ;
    private Context mContext ;
    public static final String TAG = "AccountLogin";
    /**
     * Shared instance returned by newInstance; once created it is reused, and nothing in this
     * class resets it.
     */
    private static AccountLoginFragment mFragment = null ;
    private ImageView qr_code ;
    private ImageView user_avatar ;
    private LinearLayout main_content ;
    private LinearLayout main_title ;
    private LinearLayout login_finsh ;
    private Button btnLogin ;
    /**
     * Created in initView and cancelled in onDestroyView; no task is scheduled on it in this
     * class.
     */
    private Timer timer ;
    private LoginTestTask loginTestTask = null ;

    /**
     * Start of the QR-URL retry window. It is set once in initShow and not reset by retries.
     */
    private long lastTime = 0 ;
    /**
     * Value cut from the login URL in RequestQRCode. Every poll sends it, so polling starts only
     * after it is set.
     */
    private String token = null ;
    private GetUserInfoTask getUserInfoTask = null ;

    private AccountChangeFragmentListener changeFragmentListener ;
    public AccountLoginFragment(){
        this.mTag = TAG ;
    }


    public void setAccountChangeFragmentListener(AccountChangeFragmentListener changeFragmentListener){
        this.changeFragmentListener = changeFragmentListener ;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static AccountLoginFragment newInstance(){
        if(mFragment == null){
            mFragment = new AccountLoginFragment();
        }
        return mFragment ;
    }

    /**
     * Inflates activity_login and caches the Activity as mContext before initView, which needs it
     * for Glide and the tasks.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText(R.string.menu_account_login);
        view = inflater.inflate(R.layout.activity_login, container , false);
        mContext = getActivity() ;
        initView(view);
        return view ;
    }

    /**
     * 2 * 1000 * 60 * 5 = 600000 ms, so polling stops 10 minutes after the QR is drawn.
     */
    private static final long QR_ROUND_ALL_TIME = 2 * 1000 * 60 *5 ;
    private static final long QR_ROUND_INTERVAL_TIME = 5000 ;

    /**
     * Looks up the QR, title, logo and avatar views and scales their sizes, margins and text sizes
     * through SizeUtils from fixed base values (384 for the QR, 200 for the avatar). It then lets
     * initShow choose the view; the views must be found first because showView uses them.
     */
    public void initView(View view){
        timer  = new Timer();
        btnLogin = (Button)view.findViewById(R.id.btn_login);

        qr_code = (ImageView)view.findViewById(R.id.qr_code);
        LinearLayout.LayoutParams QR = (LinearLayout.LayoutParams) qr_code.getLayoutParams();
        QR.width =  SizeUtils.getInstance().getWid(384);
        QR.height = SizeUtils.getInstance().getHei(384);

        main_content = (LinearLayout)view.findViewById(R.id.main_content);
        main_title = (LinearLayout)view.findViewById(R.id.main_title);
        RelativeLayout.LayoutParams MT = (RelativeLayout.LayoutParams) main_title.getLayoutParams();
        MT.bottomMargin = SizeUtils.getInstance().getHei(50);

        ImageView weixin_logo = (ImageView)view.findViewById(R.id.weixin_logo);
        LinearLayout.LayoutParams WL = (LinearLayout.LayoutParams) weixin_logo.getLayoutParams();
        WL.leftMargin = SizeUtils.getInstance().getWid(282);
        WL.width = SizeUtils.getInstance().getWid(82);
        WL.height =  SizeUtils.getInstance().getHei(82);

        TextView weixin_title = (TextView)view.findViewById(R.id.weixin_title);
        LinearLayout.LayoutParams WT = (LinearLayout.LayoutParams) weixin_title.getLayoutParams();
        WT.leftMargin = SizeUtils.getInstance().getWid(62);
        WT.width =  SizeUtils.getInstance().getWid(1020);
        weixin_title.setTextSize(SizeUtils.getInstance().getTextS(40));


        login_finsh = (LinearLayout)view.findViewById(R.id.login_finsh);
        user_avatar = (ImageView)view.findViewById(R.id.user_avatar);
        LinearLayout.LayoutParams UA = (LinearLayout.LayoutParams) user_avatar.getLayoutParams();
        UA.width = SizeUtils.getInstance().getWid(200);
        UA.height = SizeUtils.getInstance().getHei(200);

        TextView user_title = (TextView)view.findViewById(R.id.user_title);
        user_title.setTextSize(SizeUtils.getInstance().getTextS(38));
        LinearLayout.LayoutParams UT = (LinearLayout.LayoutParams) user_title.getLayoutParams();
        UT.width = SizeUtils.getInstance().getWid(400);
        UT.topMargin = SizeUtils.getInstance().getHei(50);


        initShow();

        // A click asks the listener for index 7 if one is set, though showView hides this button
        // in both states.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeFragmentListener != null) {
                    changeFragmentListener.accountChangeFramentByIndex( 7 );
                }
            }
        });
    }




     private void initShow(){
        // Logged in: load the avatar and show the finished view, with nothing requested.
        // Otherwise: show the QR layout and start the URL request.
        if( AppSetting.getInstance(mContext).isLoginOn()){

            Glide.with(mContext)
                    .load(AppSetting.getInstance(mContext).getUserPic())
                    .transform(new GlideCircleTransform(mContext))
                    .crossFade(1000)
                    .into(user_avatar);

            showView(true);
        }else{
            this.showView(false);
            lastTime = System.currentTimeMillis() ;

            RequestQRCode();
        }

    }


    private void RequestQRCode(){

         // Each attempt builds a new task and overwrites loginTestTask, so onDestroy can cancel
         // only the newest one.
         loginTestTask = new LoginTestTask(mContext,new LoginTestTask.GetWxURlCallBack() {
             @Override
             public void afterGetWxURlTaskError(String errorMsg) {
                   //错误，再次生成二维码
                 if(System.currentTimeMillis() - lastTime > 1000*60){
                     //超时
                     ShowMyToast.showMyToast(mContext,errorMsg);
                 }else{
                     // Errors retry at once, with no pause, while within 60 s of lastTime. An
                     // error 30 s in triggers another request; one 61 s in shows the error message
                     // and stops.
                     RequestQRCode();
                 }
             }

             @Override
             public void afterGetWxURlTaskSuccess(WxUrlEntity.WxUrl wxUrl) {
                 //开始生成二维码的轮询
                 Utils.createQRImage(qr_code,wxUrl.getWxQrCodeUrl(), Utils.dip2px(mContext, 150),Utils.dip2px(mContext, 150));
                 // Keeps the text after the first '=' up to any second one: "k=abc" gives "abc",
                 // and "k=a=b" gives "a".
                 token = wxUrl.getOttLoginUrl().split("=")[1] ;
                 ULog.d("token="+token);
                 // The 10-minute poll budget counts from here, not from each poll.
                 qrlastTime = System.currentTimeMillis() ;
                 requestQRRound();
             }
         });
        loginTestTask.execute();
    }



    private static final int MSG_QRCODE_ROUND = 33 ;
    private long qrlastTime = 0 ;

    /**
     * Drives the poll loop: each MSG_QRCODE_ROUND checks the budget and then starts another poll.
     * Only the poll's error callback posts the next message, so one poll at a time is in flight.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_QRCODE_ROUND:
                    ULog.d("QR code  轮循");


                    Date qrDate = new Date() ;
                    long qrNowTime = qrDate.getTime();
                    // Example: with the QR drawn at t=0, a failed poll at 599500 ms posts a tick
                    // at 600500 ms, which exceeds 600000, so the loop ends without polling.
                    if((qrNowTime - qrlastTime) > QR_ROUND_ALL_TIME){
                        handler.removeMessages(MSG_QRCODE_ROUND);
                        return ;
                    }
                    requestQRRound();
                    break ;
                default: break ;
            }
        }
    } ;

    private static final int MSG_UPDATA_TIME = 32 ;

    /**
     * Runs one poll with the current token. Errors retry after a one-second pause until
     * QR_ROUND_ALL_TIME has passed. Success switches to the logged-in view and ends the loop.
     */
    private void requestQRRound(){


        getUserInfoTask = new GetUserInfoTask(mContext, new GetUserInfoTask.GetUserInfoCallBack() {
            @Override
            public void afterGetStockTaskError(Bundle result) {
                ULog.d("扫描二维码获取结果失败");
                // The next attempt goes through the handler's time check instead of calling
                // requestQRRound directly.
                handler.sendEmptyMessageDelayed(MSG_QRCODE_ROUND, 1000);
            }

            @Override
            public void afterGetStockTaskSuccess(Bundle result) {
                //扫描成功
                ULog.d("扫描二维码获取结果成功");
                // showView(true) reloads the picture from AppSetting for the logged-in view.
                showView(true);

            }
        });
        getUserInfoTask.execute(token);
    }


    /**
     * Cancels whichever task references are still held, allowing interruption, and removes any
     * pending poll tick so no further poll starts after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d("onDestroy()");
        // 清除任务
        if(loginTestTask != null && ! loginTestTask.isCancelled()){
            loginTestTask.cancel(true);
            loginTestTask = null ;
        }
        if(getUserInfoTask != null && ! getUserInfoTask.isCancelled()){
            getUserInfoTask.cancel(true);
            getUserInfoTask = null ;
        }

        if(handler != null)handler.removeMessages(MSG_QRCODE_ROUND);
    }

    /**
     * Only the Timer is released here; tasks and handler messages are cleared in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(timer != null){
            timer.cancel();
            timer = null ;
        }
    }

    /**
     * true hides the QR content and title, shows login_finsh and loads the stored picture as a
     * circle with a 1000 ms fade. false shows the QR content and title. btnLogin is hidden in both
     * cases.
     */
    public void showView(boolean b){
        if(b){
            main_content.setVisibility(View.GONE);
            main_title.setVisibility(View.GONE);
            login_finsh.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(AppSetting.getInstance(mContext).getUserPic())
                    .transform(new GlideCircleTransform(mContext))
                    .crossFade(1000)
                    .into(user_avatar);
        }else{
            main_content.setVisibility(View.VISIBLE);
            main_title.setVisibility(View.VISIBLE);
            btnLogin.setVisibility(View.GONE);
            login_finsh.setVisibility(View.GONE);
        }
    }

    /**
     * Callback through which this fragment asks for a page switch by index; only index 7 is passed
     * here.
     */
    public interface AccountChangeFragmentListener{
        void accountChangeFramentByIndex(int position);
    }
}
