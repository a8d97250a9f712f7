/*
 * Shows a full-screen VIP page whose one button reflects the stored VIP status. onCreate scales
 * the layout through SizeUtils and then calls requestQRRound, which labels the button from
 * AppSetting.isVIP and attaches a listener that opens VipPop. VipPop is handed the handler h, and
 * a VIPSTATUS message on it reruns requestQRRound, so the label is refreshed only when that
 * message comes in.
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

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.WXPayEntity_2015;
import com.zalvafen.dzcj.popwindow.VipPop;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;

public class VipActivity extends BaseActivity {
    /**
     * Message code h reacts to; any other what value is logged and ignored.
     */
    private static final int VIPSTATUS = 1035;

    private LinearLayout.LayoutParams LV;
    private Context context;
    private Button btn_vip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vip);
        context = this;
        // Margins are computed once from SizeUtils and applied to all four sides of the top view.
        int defMarginH = SizeUtils.getInstance().getHei(60);
        int defMarginW = SizeUtils.getInstance().getWid(60);
        LinearLayout vip_top_view = (LinearLayout) findViewById(R.id.vip_top_view);
        LV = (LinearLayout.LayoutParams) vip_top_view.getLayoutParams();
        LV.leftMargin = defMarginW;
        LV.rightMargin = defMarginW;
        LV.topMargin = defMarginH;
        LV.bottomMargin = defMarginH;

        TextView vip_big_title = (TextView) findViewById(R.id.vip_big_title);
        LV = (LinearLayout.LayoutParams) vip_big_title.getLayoutParams();
        LV.leftMargin = SizeUtils.getInstance().getWid(20);
        vip_big_title.setTextSize(SizeUtils.getInstance().getTextS(64));

        LinearLayout vip_content = (LinearLayout) findViewById(R.id.vip_content);
        LV = (LinearLayout.LayoutParams) vip_content.getLayoutParams();
        LV.topMargin = SizeUtils.getInstance().getHei(20);

        btn_vip = (Button) findViewById(R.id.btn_vip);
        LV = (LinearLayout.LayoutParams) btn_vip.getLayoutParams();
        LV.height = SizeUtils.getInstance().getHei(80);
        LV.width = SizeUtils.getInstance().getWid(350);
        btn_vip.setTextSize(SizeUtils.getInstance().getTextS(32));

        // Runs after btn_vip is bound, since requestQRRound writes its text and listener.
        requestQRRound();
    }
    /**
     * Created with the activity, so it is bound to the main thread's looper and can change the
     * button from here.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ULog.d("VIP_STATUS=====>");

            switch (msg.what) {

                case VIPSTATUS:
                    requestQRRound();
                    break;

                default:
                    break;

            }
        }
    };
    /**
     * Both branches call onClick, so the button opens VipPop whether or not the user is already
     * VIP; only the label differs.
     */
    private void requestQRRound() {
        if (AppSetting.getInstance(context).isVIP()) {
            btn_vip.setText("您已成为VIP");
            onClick();

        } else {
            btn_vip.setText("立刻成为VIP");
            onClick();

        }
    }

    /**
     * Each call replaces the button's listener with a new one, and each click builds a fresh
     * VipPop that shares handler h.
     */
    public void onClick() {
        btn_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VipPop vipPop = new VipPop(VipActivity.this.context, h);
                vipPop.showListPop();
            }
        });
    }


    public void afterWXPayQrcodeSuccess(WXPayEntity_2015 mWXOneYearPayEntity, WXPayEntity_2015 mWXThreeyearPayEntity) {


    }

    public void afterWXPayQrcodeError(String msg) {

    }
}
