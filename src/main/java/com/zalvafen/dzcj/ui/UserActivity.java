/*
 * Shows the signed-in user's account screen in full screen. onCreate scales the layout through
 * SizeUtils, then fills in the nickname, VIP start and end, bound phone and app version from
 * AppSetting and PackageUtils. The two buttons open ActivationKeyPop and LogoutPop, and each popup
 * is given the activity's handler, which is how it talks back to this screen. A CLOSEACTIVITY
 * message finishes the screen and an UPDATEUSERINFO message re-reads AppSetting through setupData,
 * so the shown data changes only when such a message arrives.
 */
package com.zalvafen.dzcj.ui;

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

public class UserActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_card;
    private Button btn_logout;

    /**
     * Message code the handler treats as a request to finish this activity; a popup holding the
     * handler must send this exact value for it to match.
     */
    private static final int CLOSEACTIVITY = 0x401;

    /**
     * Message code that makes the handler call setupData again, refreshing every field from
     * AppSetting.
     */
    private static final int UPDATEUSERINFO = 0x404;

    private Context mContext;

    private TextView tv_name;
    private TextView tv_order_start;
    private TextView tv_order_end;
    private TextView tv_phone;
    private TextView tv_version;


    /**
     * Scratch reference reused for each view's layout params in initView; the params objects are
     * edited in place during onCreate, before the first layout pass, so the new sizes are in
     * effect when the views are first measured.
     */
    private LinearLayout.LayoutParams LV;
    /**
     * Holds the most recent popup; a new instance is made on each click, replacing the previous
     * reference.
     */
    private LogoutPop lp;
    private ActivationKeyPop ak;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, otherwise Android throws, so the
        // no-title and full-screen setup comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_user);
        mContext = this;
        initView();
        // Views are bound in initView before setupData writes text into them; swapping the two
        // calls would hit null fields.
        setupData();
        // Gives the activation-key button initial focus so key navigation starts there.
        btn_card.requestFocus();
    }

    /**
     * 初始化
     */
    private void initView() {

        // SizeUtils turns design values into sizes for this screen; these two base sizes are
        // shared by the label and value text views below.
        Float context_font = SizeUtils.getInstance().getTextS(34);
        Float context_font_small = SizeUtils.getInstance().getTextS(30);

        int defMarginH = SizeUtils.getInstance().getHei(60);
        int defMarginW = SizeUtils.getInstance().getWid(60);

        LinearLayout ll_top_view = (LinearLayout) findViewById(R.id.ll_top_view);
        LV = (LinearLayout.LayoutParams) ll_top_view.getLayoutParams();
        LV.leftMargin = defMarginW;
        LV.rightMargin = defMarginW;
        LV.topMargin = defMarginH;
        LV.bottomMargin = defMarginH;

        TextView big_title = (TextView) findViewById(R.id.big_title);
        LV = (LinearLayout.LayoutParams) big_title.getLayoutParams();
        LV.leftMargin = SizeUtils.getInstance().getWid(20);
        big_title.setTextSize(SizeUtils.getInstance().getTextS(64));


        LinearLayout btn_all = (LinearLayout) findViewById(R.id.btn_all);
        LV = (LinearLayout.LayoutParams) btn_all.getLayoutParams();
        LV.topMargin = SizeUtils.getInstance().getHei(60);
        LV.width = SizeUtils.getInstance().getWid(900);
        LV.height = SizeUtils.getInstance().getHei(80);


        btn_card = (Button) findViewById(R.id.btn_card);
        LV = (LinearLayout.LayoutParams) btn_card.getLayoutParams();
        btn_card.setTextSize(SizeUtils.getInstance().getTextS(36));

        btn_logout = (Button) findViewById(R.id.btn_logout);
        LV = (LinearLayout.LayoutParams) btn_logout.getLayoutParams();
        btn_logout.setTextSize(SizeUtils.getInstance().getTextS(36));

        LinearLayout main_ll = (LinearLayout) findViewById(R.id.main_ll);
        LV = (LinearLayout.LayoutParams) main_ll.getLayoutParams();
        LV.height = SizeUtils.getInstance().getHei(400);
        LV.width = SizeUtils.getInstance().getWid(1200);

        LinearLayout user_left = (LinearLayout) findViewById(R.id.user_left);
        LV = (LinearLayout.LayoutParams) user_left.getLayoutParams();
        LV.height = SizeUtils.getInstance().getHei(400);


        TextView user_name_title = (TextView) findViewById(R.id.user_name_title);
        LV = (LinearLayout.LayoutParams) user_name_title.getLayoutParams();

        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_name.setTextSize(context_font);
        user_name_title.setTextSize(context_font);

        TextView time_start = (TextView) findViewById(R.id.time_start);
        LV = (LinearLayout.LayoutParams) time_start.getLayoutParams();

        tv_order_start = (TextView) findViewById(R.id.tv_order_start);
        tv_order_start.setTextSize(context_font_small);
        time_start.setTextSize(context_font_small);

        TextView time_end = (TextView) findViewById(R.id.time_end);
        LV = (LinearLayout.LayoutParams) time_start.getLayoutParams();

        tv_order_end = (TextView) findViewById(R.id.tv_order_end);
        tv_order_end.setTextSize(context_font_small);
        time_end.setTextSize(context_font_small);

        TextView bind_phone = (TextView) findViewById(R.id.bind_phone);
        LV = (LinearLayout.LayoutParams) time_start.getLayoutParams();

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone.setTextSize(context_font_small);
        bind_phone.setTextSize(context_font_small);


        LinearLayout user_right = (LinearLayout) findViewById(R.id.user_right);
        LV = (LinearLayout.LayoutParams) user_right.getLayoutParams();
        LV.height = SizeUtils.getInstance().getHei(400);


        TextView user_quanyi = (TextView) findViewById(R.id.user_quanyi);
        user_quanyi.setTextSize(context_font);


        TextView user_d1 = (TextView) findViewById(R.id.user_d1);
        user_d1.setTextSize(context_font_small);
        TextView user_d2 = (TextView) findViewById(R.id.user_d2);
        user_d2.setTextSize(context_font_small);
        TextView user_d3 = (TextView) findViewById(R.id.user_d3);
        user_d3.setTextSize(context_font_small);


        LinearLayout ll_version = (LinearLayout) findViewById(R.id.ll_version);
        LV = (LinearLayout.LayoutParams) ll_version.getLayoutParams();
        LV.height = SizeUtils.getInstance().getHei(50);
        LV.width = SizeUtils.getInstance().getWid(1200);
        TextView tv_version_txt = (TextView) findViewById(R.id.tv_version_txt);
        tv_version_txt.setTextSize(context_font_small);


        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setTextSize(context_font_small);


        // Both buttons route to onClick, which tells them apart by view id.
        btn_card.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
    }

    /**
     * 给控件填进去数据
     */
    private void setupData() {

        // Reads AppSetting afresh for each field, so calling this again after a message picks up
        // whatever values are stored at that moment.
        tv_name.setText(AppSetting.getInstance(mContext).getUserNickName());

        if (AppSetting.getInstance(mContext).isVIP()) {
            tv_order_start.setText(AppSetting.getInstance(mContext).getVIPStart());
            tv_order_end.setText(AppSetting.getInstance(mContext).getVIPEnd());
        } else {
            // Non-VIP users get empty dates; clearing them explicitly matters on a refresh, where
            // the views could still hold an earlier VIP period.
            tv_order_start.setText("");
            tv_order_end.setText("");
        }

        // The phone number is shown only when mobile auth is set; otherwise the field is blanked
        // for the same refresh reason.
        if (AppSetting.getInstance(mContext).getMoblieAuth()) {
            tv_phone.setText(AppSetting.getInstance(mContext).getPhoneNo());
        } else {
            tv_phone.setText("");
        }


        ULog.d(PackageUtils.getVersionCode(mContext));
        // The version text is logged and then shown, and it is read again on every setupData call
        // rather than once.
        tv_version.setText(PackageUtils.getVersionCode(mContext));


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_card:
                // A new popup is built per click and receives the handler, through which it can
                // ask this activity to refresh or close.
                ak = new ActivationKeyPop(mContext, handler);
                ak.showListPop();
                break;
            case R.id.btn_logout:
                lp = new LogoutPop(mContext, handler);
                lp.showListPop();
                // Glide's memory cache is cleared right after the logout popup is shown, before
                // any choice in it is made.
                clearCache();
                break;
            default:
                break;

        }
    }

    /*
     * 清理 Glide 的内存缓存
     * */
    public void clearCache() {
        // Glide requires clearMemory to run on the main thread; here it is reached from onClick,
        // which runs there.
        Glide.get(this).clearMemory();
    }

    /**
     * Created without an explicit Looper, the handler is tied to the thread that builds the
     * activity, the main thread, so handleMessage may update views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSEACTIVITY:
                    // Ends the screen; messages with any other code fall through to default and
                    // are ignored.
                    UserActivity.this.finish();
                    break;

                case UPDATEUSERINFO:
                    setupData();
                    ULog.d("UPDATEUSERINFO");

                    break;

                default:
                    break;

            }
        }
    };


}
