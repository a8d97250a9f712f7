/*
 * Shows a full-screen, focusable popup that asks the user to confirm logout. The popup is built on
 * the first call to showListPop, and each later call toggles it between shown and dismissed.
 * Confirming clears SigninEntity and logs out through AppSetting only when a user is logged in,
 * then closes the popup and posts CLOSEACTIVITY to the caller's handler. Cancel only closes the
 * popup. The context is kept in a static field, so every instance uses the one passed most
 * recently.
 */
package com.zalvafen.dzcj.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.utils.SizeUtils;

public class LogoutPop implements OnClickListener {
    private View Container = null;
    private PopupWindow logoutPop;
    public static Context context;
    private Handler handler;
    /**
     * Message code sent to the handler after a successful logout.
     */
    private static final int CLOSEACTIVITY = 0x401;
    private Button btn_ok;
    private Button btn_cancel;
    /**
     * Reused for both buttons and changed in place, before the views are laid out.
     */
    private LinearLayout.LayoutParams layoutParams;

    public LogoutPop(Context context, Handler handler) {
        LogoutPop.context = context;
        this.handler = handler;
    }

    /**
     * Works as a toggle: when the popup is showing, this dismisses it; otherwise it shows it
     * centred. The button handlers call it to close the popup, because it is always showing when
     * they fire.
     */
    public void showListPop() {
        if (logoutPop == null) {
            logoutPop = initTwoDimensionalCodePop();
        }

        if (logoutPop != null && logoutPop.isShowing()) {
            logoutPop.dismiss();
        } else {
            logoutPop.showAtLocation(Container, Gravity.CENTER, 0, 0);
        }
    }

    private PopupWindow initTwoDimensionalCodePop() {
        Container = LayoutInflater.from(context).inflate(R.layout.loginout_dialog, null);

        LinearLayout log_content = (LinearLayout) Container.findViewById(R.id.log_content);
        // The cast requires log_content's parent in the layout to be a RelativeLayout, or a
        // ClassCastException is thrown.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) log_content.getLayoutParams();
        params.height = SizeUtils.getInstance().getHei(260);
        params.width = SizeUtils.getInstance().getWid(500);

        btn_ok = (Button) Container.findViewById(R.id.btn_ok);
        // The btn_ok and btn_cancel casts require both buttons to sit directly in a LinearLayout.
        layoutParams = (LinearLayout.LayoutParams) btn_ok.getLayoutParams();
        layoutParams.width = SizeUtils.getInstance().getWid(175);
        layoutParams.height = SizeUtils.getInstance().getWid(70);
        btn_ok.setTextSize(SizeUtils.getInstance().getTextS(22));

        btn_cancel = (Button) Container.findViewById(R.id.btn_cancel);
        layoutParams = (LinearLayout.LayoutParams) btn_cancel.getLayoutParams();
        layoutParams.width = SizeUtils.getInstance().getWid(175);
        layoutParams.height = SizeUtils.getInstance().getWid(70);
        btn_cancel.setTextSize(SizeUtils.getInstance().getTextS(22));

        TextView title = (TextView) Container.findViewById(R.id.log_title);
        title.setTextSize(SizeUtils.getInstance().getTextS(26));

        initListener();

        // MATCH_PARENT in both directions makes the popup cover the screen. The false focus flag
        // is overridden just below, so the buttons can take key focus.
        PopupWindow pop = new PopupWindow(Container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        return pop;
    }

    private void initListener() {
        btn_ok.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Logout happens only for a logged-in user: clear the sign-in data, log out, close
                // the popup, then notify the handler. Otherwise the popup just closes and no
                // message is sent.
                if (AppSetting.getInstance(context).isLoginOn()) {
                    SigninEntity.getInstance().clear();
                    AppSetting.getInstance(context).userLogout();
                    showListPop();
                    handler.sendEmptyMessage(CLOSEACTIVITY);
                } else {
                    showListPop();
                }
                break;
            case R.id.btn_cancel:
                showListPop();
                break;

            default:
                break;
        }
    }
}
