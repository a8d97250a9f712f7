/*
 * Shows a full-screen popup with two images that Glide loads from URLs built by
 * HttpActions.wxOrderPayResult with "1" and "3" (logged as oneYear and threeYear). It has no
 * buttons. Dismissing it starts a user-info refresh and posts message 1035 to the handler at once.
 * UPDATEUSERINFO follows only if the refresh reports success. Errors in the refresh are only
 * logged.
 */
package com.zalvafen.dzcj.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetUserInfoByIdTask;
import com.zalvafen.dzcj.exception.TVException;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.utils.ULog;

public class VipPop {
    private View Container = null;
    private PopupWindow vipPop;
    public static Context context;
    private Handler handler;
    private ImageView qr_code_one;
    private ImageView qr_code_three;
    /**
     * Posted to the handler only when GetUserInfoByIdTask reports success.
     */
    private static final int UPDATEUSERINFO = 0x404;

    public VipPop(Context context, Handler handler) {
        VipPop.context = context;
        this.handler = handler;
    }

    /**
     * Toggle: dismisses the popup if showing, else shows it centred. The images are requested only
     * once, while the popup is first built.
     */
    public void showListPop() {
        if (vipPop == null) {
            vipPop = initTwoDimensionalCodePop();
        }

        if (vipPop != null && vipPop.isShowing()) {
            vipPop.dismiss();
        } else {
            vipPop.showAtLocation(Container, Gravity.CENTER, 0, 0);
        }
    }

    private PopupWindow initTwoDimensionalCodePop() {
        Container = LayoutInflater.from(context).inflate(R.layout.vip_dialog, null);

        qr_code_one = (ImageView) Container.findViewById(R.id.vip_one);
        qr_code_three = (ImageView) Container.findViewById(R.id.vip_three);

        RequestQRCode();

        PopupWindow pop = new PopupWindow(Container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        // 1035 is sent right after the refresh task starts, so it does not wait for the user info
        // to come back.
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                getUserInfo();
                handler.sendEmptyMessage(1035);
            }
        });
        return pop;
    }

    private void RequestQRCode() {
        HttpActions actions = new HttpActions(context);
        try {
            // crossFade(1000) fades each image in over 1000 ms. If wxOrderPayResult throws
            // TVException, the remaining loads are skipped and only a stack trace is printed. A
            // failure for "1", for example, leaves both images unset.
            Glide.with(context).load(actions.wxOrderPayResult("1")).crossFade(1000).into(qr_code_one);
            ULog.d("oneYear" + actions.wxOrderPayResult("1"));
            Glide.with(context).load(actions.wxOrderPayResult("3")).crossFade(1000).into(qr_code_three);
            ULog.d("threeYear" + actions.wxOrderPayResult("3"));
        } catch (TVException e) {
            e.printStackTrace();
        }
    }

    /**
     * Public, so it can also be called directly. It logs the returned "vip" value, then asks the
     * handler to update user info. On error it only logs the "error" value.
     */
    public void getUserInfo() {
        GetUserInfoByIdTask task = new GetUserInfoByIdTask(context, new GetUserInfoByIdTask.GetUserCallBack() {
            @Override
            public void afterGetUserInfoTaskSuccess(Bundle result) {
                ULog.d("result" + result.getString("vip"));
                handler.sendEmptyMessage(UPDATEUSERINFO);
            }

            @Override
            public void afterGetUserInfoTaskError(Bundle result) {
                ULog.d("result" + result.getString("error"));
            }
        });
        task.execute();
    }
}
