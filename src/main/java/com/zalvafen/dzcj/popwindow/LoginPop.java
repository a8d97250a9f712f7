/*
 * Shows a full-screen popup with a QR code for login. The first showListPop call builds the view,
 * and later calls toggle the popup. Building the view starts LoginTestTask, which is retried on
 * error for about 60 s. On success it draws the QR image, takes a token from the returned login
 * URL and polls GetUserInfoTask with it. A failed poll schedules MSG_QRCODE_ROUND, which polls
 * again until QR_ROUND_ALL_TIME has passed since the QR was drawn. A successful poll closes the
 * popup, and dismissal removes pending rounds and cancels both tasks.
 */
package com.zalvafen.dzcj.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetUserInfoTask;
import com.zalvafen.dzcj.asynctasks.LoginTestTask;
import com.zalvafen.dzcj.beans.WxUrlEntity;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;

import java.util.Date;

/**
 * 登录弹框
 */

public class LoginPop {

    private View Container = null;
    /**
     * Static, so the newest constructor call sets the Context that every instance uses.
     */
    public static Context context;
    private PopupWindow loginPop;
    private ImageView qr_code;
    private LoginTestTask loginTestTask = null;
    /**
     * Set when the view is built; once more than 60 s have passed since then, errors from
     * RequestQRCode stop retrying and show a toast.
     */
    private long lastTime = 0;
    /**
     * Set when the QR image is drawn; the handler stops polling once QR_ROUND_ALL_TIME has passed
     * since this time.
     */
    private long qrlastTime = 0;
    /**
     * Text after the first "=" in the login URL, sent with every poll.
     */
    private String token = null;
    private static final int MSG_QRCODE_ROUND = 0X21;
    private static final long QR_ROUND_ALL_TIME = 10 * 60 * 1000;//10分钟
    private static final long QR_ROUND_INTERVAL_TIME = 5000;//5秒
    private static final int MSG_UPDATA_TIME = 0X20;
    private GetUserInfoTask getUserInfoTask = null;
    private static final int GET_MY_QUESTION = 0X408;


    /**
     * Only stores the Context; no view is built and no request starts until showListPop.
     */
    public LoginPop(Context context) {
        this.context = context;
    }

    public void showListPop() {
        if (loginPop == null) {
            loginPop = initTwoDimensionalCodePop();
        }
        // The first call builds the popup; after that a showing popup is dismissed and a hidden
        // one is shown centered.
        if (loginPop != null && loginPop.isShowing()) {
            loginPop.dismiss();
        } else {
            loginPop.showAtLocation(Container,
                    Gravity.CENTER, 0, 0);

        }
    }


    private PopupWindow initTwoDimensionalCodePop() {
        Container = LayoutInflater.from(context).inflate(
                R.layout.login_dialog, null);
        qr_code = (ImageView) Container.findViewById(R.id.qr_codes);
        lastTime = System.currentTimeMillis();

        // The request starts while the view is being built, before the popup is shown.
        RequestQRCode();

        PopupWindow Pop = new PopupWindow(Container,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        Pop.setBackgroundDrawable(new BitmapDrawable()); // 点击外面的控件也可以使得PopUWindow dimiss
        Pop.setFocusable(true); // 同上
        // Removing MSG_QRCODE_ROUND stops any queued poll round; the running tasks are cancelled
        // and their fields cleared.
        Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ULog.d("LoginPop onDismiss");
                if (handler != null) {
                    handler.removeMessages(MSG_QRCODE_ROUND);
                }
                if (loginTestTask != null && !loginTestTask.isCancelled()) {
                    loginTestTask.cancel(true);
                    loginTestTask = null;
                }
                if (getUserInfoTask != null && !getUserInfoTask.isCancelled()) {
                    getUserInfoTask.cancel(true);
                    getUserInfoTask = null;
                }
            }
        });
        return Pop;
    }

    private void RequestQRCode() {
        loginTestTask = new LoginTestTask(context, new LoginTestTask.GetWxURlCallBack() {
            @Override
            public void afterGetWxURlTaskError(String error) {
                // Errors within the first 60 s restart the request at once with no delay; a later
                // error shows a toast and stops.
                if (System.currentTimeMillis() - lastTime > 60 * 1000) {
                    ShowMyToast.showMyToast(context, error);
                } else {
                    RequestQRCode();
                }
            }

            @Override
            public void afterGetWxURlTaskSuccess(WxUrlEntity.WxUrl wxUrl) {
                Utils.createQRImage(qr_code, wxUrl.getWxQrCodeUrl(), Utils.dip2px(context, 150), Utils.dip2px(context, 150));
                // split("=")[1] takes the text between the first and second "="; for example,
                // "...?t=abc" gives "abc".
                token = wxUrl.getOttLoginUrl().split("=")[1];
                ULog.d("token received");
                // Resetting the time here starts the polling window when the QR code appears, not
                // when the view was built.
                qrlastTime = System.currentTimeMillis();
                requestQRRound();
            }
        });
        loginTestTask.execute();
    }

    private void requestQRRound() {
        getUserInfoTask = new GetUserInfoTask(context, new GetUserInfoTask.GetUserInfoCallBack() {
            @Override
            public void afterGetStockTaskError(Bundle result) {
                ULog.d("扫描二维码获取结果失败");
                // Polls again after 1 s until QR_ROUND_ALL_TIME has passed.
                handler.sendEmptyMessageDelayed(MSG_QRCODE_ROUND, 1000);
            }

            @Override
            public void afterGetStockTaskSuccess(Bundle result) {
                ShowMyToast.showMyToast(context, "登录成功");
                // The popup is showing, so this call closes it, and onDismiss then clears any
                // pending rounds and tasks.
                showListPop();
                ULog.d("扫描二维码获取结果成功");
            }
        });
        getUserInfoTask.execute(token);
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * LoginPop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_QRCODE_ROUND:
                    ULog.d("QR code  轮循");
                    Date qrDate = new Date();
                    long qrNowTime = qrDate.getTime();
                    // Each failed poll leads to a 1 s delay, then this check; for example, a check
                    // 600001 ms after the QR was drawn ends polling, and an earlier check starts a
                    // new poll.
                    if (qrNowTime - qrlastTime > QR_ROUND_ALL_TIME) {
                        // Clears any queued round and posts no new one, so polling ends.
                        handler.removeMessages(MSG_QRCODE_ROUND);
                    } else {
                        requestQRRound();
                    }
                    break;
                default:
                    break;
            }


        }
    };
}
