/*
 * A full-screen account screen showing nickname, VIP start and end, bound phone and app version,
 * all read from AppSetting. initView scales sizes and text and binds the fields, then setupData
 * fills them; setupData runs again whenever the data may have changed. The two buttons open an
 * activation-key popup and a logout popup, each given the shared handler. On CLOSEACTIVITY that
 * handler finishes the activity, and on UPDATEUSERINFO it refreshes the display. The two public
 * order-time callbacks refresh the display the same way.
 */
package com.zalvafen.dzcj.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.popwindow.ActivationKeyPop;
import com.zalvafen.dzcj.popwindow.LogoutPop;
import com.zalvafen.dzcj.utils.PackageUtils;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;

public class UserAct extends BaseActivity implements View.OnClickListener {

    private TextView tv_name, tv_order_start, tv_order_end, tv_phone, tv_version;
    private Button btn_card, btn_logout;
    /**
     * Scratch field reassigned for each view in initView; no value is kept between views.
     */
    private LinearLayout.LayoutParams layoutParams;
    private ActivationKeyPop activationKeyPop;
    private LogoutPop logoutPop;

    /**
     * Set in onCreate before initView and setupData, which read it through AppSetting and the
     * popups.
     */
    private Context mContext;

    /**
     * Message codes read by the handler; 0x401 is 1025, so it stays distinct from UPDATEUSERINFO's
     * 1028.
     */
    private static final int CLOSEACTIVITY = 0x401;

    private static final int UPDATEUSERINFO = 1028;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two steps come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_user);
        mContext = this;
        initView();
        setupData();
        // Runs after initView because btn_card is assigned there; gives the screen a starting
        // focus.
        btn_card.requestFocus();
    }

    private void initView() {
        Float context_font = SizeUtils.getInstance().getTextS(34);
        Float context_font_small = SizeUtils.getInstance().getTextS(30);
        // Both sides of the top container get the same scaled margin, horizontal values from
        // getWid and vertical ones from getHei.
        int defMarginH = SizeUtils.getInstance().getHei(60);
        int defMarginW = SizeUtils.getInstance().getWid(60);

        LinearLayout ll_top_view = (LinearLayout) findViewById(R.id.ll_top_view);
        layoutParams = (LinearLayout.LayoutParams) ll_top_view.getLayoutParams();
        layoutParams.leftMargin = defMarginW;
        layoutParams.rightMargin = defMarginW;
        layoutParams.topMargin = defMarginH;
        layoutParams.bottomMargin = defMarginH;

        TextView big_title = (TextView) findViewById(R.id.big_title);
        layoutParams = (LinearLayout.LayoutParams) big_title.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.getInstance().getWid(20);
        big_title.setTextSize(SizeUtils.getInstance().getTextS(64));

        LinearLayout btn_all = (LinearLayout) findViewById(R.id.btn_all);
        layoutParams = (LinearLayout.LayoutParams) btn_all.getLayoutParams();
        layoutParams.topMargin = SizeUtils.getInstance().getHei(60);
        layoutParams.width = SizeUtils.getInstance().getWid(900);
        layoutParams.height = SizeUtils.getInstance().getHei(80);

        btn_card = (Button) findViewById(R.id.btn_card);
        layoutParams = (LinearLayout.LayoutParams) btn_card.getLayoutParams();
        btn_card.setTextSize(SizeUtils.getInstance().getTextS(36));

        btn_logout = (Button) findViewById(R.id.btn_logout);
        layoutParams = (LinearLayout.LayoutParams) btn_logout.getLayoutParams();
        btn_logout.setTextSize(SizeUtils.getInstance().getTextS(36));


        LinearLayout main_ll = (LinearLayout) findViewById(R.id.main_ll);
        layoutParams = (LinearLayout.LayoutParams) main_ll.getLayoutParams();
        layoutParams.height = SizeUtils.getInstance().getHei(400);
        layoutParams.width = SizeUtils.getInstance().getWid(1200);

        LinearLayout user_left = (LinearLayout) findViewById(R.id.user_left);
        layoutParams = (LinearLayout.LayoutParams) user_left.getLayoutParams();
        layoutParams.height = SizeUtils.getInstance().getHei(400);

        TextView user_name_title = (TextView) findViewById(R.id.user_name_title);
        layoutParams = (LinearLayout.LayoutParams) user_name_title.getLayoutParams();

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setTextSize(context_font);
        user_name_title.setTextSize(context_font);

        TextView time_start = (TextView) findViewById(R.id.time_start);
        layoutParams = (LinearLayout.LayoutParams) time_start.getLayoutParams();

        tv_order_start = (TextView) findViewById(R.id.tv_order_start);
        tv_order_start.setTextSize(context_font_small);
        time_start.setTextSize(context_font_small);

        TextView time_end = (TextView) findViewById(R.id.time_end);
        layoutParams = (LinearLayout.LayoutParams) time_start.getLayoutParams();

        tv_order_end = (TextView) findViewById(R.id.tv_order_end);
        tv_order_end.setTextSize(context_font_small);
        time_end.setTextSize(context_font_small);

        TextView bind_phone = (TextView) findViewById(R.id.bind_phone);
        layoutParams = (LinearLayout.LayoutParams) time_start.getLayoutParams();

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setTextSize(context_font_small);
        bind_phone.setTextSize(context_font_small);

        LinearLayout user_right = (LinearLayout) findViewById(R.id.user_right);
        layoutParams = (LinearLayout.LayoutParams) user_right.getLayoutParams();
        layoutParams.height = SizeUtils.getInstance().getHei(400);

        TextView user_quanyi = (TextView) findViewById(R.id.user_quanyi);
        user_quanyi.setTextSize(context_font);
        TextView user_d1 = (TextView) findViewById(R.id.user_d1);
        user_d1.setTextSize(context_font_small);
        TextView user_d2 = (TextView) findViewById(R.id.user_d2);
        user_d2.setTextSize(context_font_small);
        TextView user_d3 = (TextView) findViewById(R.id.user_d3);
        user_d3.setTextSize(context_font_small);
        LinearLayout ll_version = (LinearLayout) findViewById(R.id.ll_version);
        layoutParams = (LinearLayout.LayoutParams) ll_version.getLayoutParams();
        layoutParams.height = SizeUtils.getInstance().getHei(50);
        layoutParams.width = SizeUtils.getInstance().getWid(1200);
        TextView tv_version_txt = (TextView) findViewById(R.id.tv_version_txt);
        tv_version_txt.setTextSize(context_font_small);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setTextSize(context_font_small);

        // Both buttons share onClick, which tells them apart by view id.
        btn_card.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

    }

    private void setupData() {
        tv_name.setText(AppSetting.getInstance(mContext).getUserNickName());
        // VIP dates are blanked when the user is not VIP, so a refresh after the status ends
        // clears the old dates.
        if (AppSetting.getInstance(mContext).isVIP()) {
            tv_order_start.setText(AppSetting.getInstance(mContext).getVIPStart());
            tv_order_end.setText(AppSetting.getInstance(mContext).getVIPEnd());
        } else {
            tv_order_start.setText("");
            tv_order_end.setText("");
        }

        // The phone is shown only when the mobile-auth flag is set.
        if (AppSetting.getInstance(mContext).getMoblieAuth()) {
            tv_phone.setText(AppSetting.getInstance(mContext).getPhoneNo());
        } else {
            tv_phone.setText("");
        }
        ULog.d(PackageUtils.getVersionCode(mContext));
        // The version code from PackageUtils, as the string it returns, is shown directly.
        tv_version.setText(PackageUtils.getVersionCode(mContext));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_card:
                // A new popup is built on each press; the handler lets it message this activity
                // back.
                activationKeyPop = new ActivationKeyPop(mContext, handler);
                activationKeyPop.showListPop();
                break;
            case R.id.btn_logout:
                logoutPop = new LogoutPop(mContext, handler);
                logoutPop.showListPop();
                // The Glide memory cache is cleared as soon as the logout popup is shown, before
                // the user chooses anything in it.
                clearCache();
                break;
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSEACTIVITY:// 注销掉了之后关闭当前页面
                    finish();
                    break;

                case UPDATEUSERINFO:// 用户信息刷新
                    setupData();
                    ULog.d("UPDATEUSERINFO");
                    break;

            }
        }
    };

    // GetOrderTimeTask_2015 已把用户信息存入 AppSetting，刷新显示
    public void afterOrderTimeTaskSuccess() {
        // Success and error both rerun setupData, so the screen shows whatever AppSetting holds at
        // that moment.
        setupData();
    }

    public void afterOrderTimeTaskError() {
        setupData();
    }

    public void clearCache() {
        // Clears only Glide's in-memory image cache; disk cache is not touched.
        Glide.get(this).clearMemory();
    }
}
