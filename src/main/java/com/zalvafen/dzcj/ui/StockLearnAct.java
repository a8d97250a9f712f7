/*
 * Shows the shared act_vip layout as a study page, with the VIP intro and button hidden and an
 * image and bottom navigation bar shown. Clicks on the bottom bar open other screens.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvafen.dzcj.R;

public class StockLearnAct extends BaseTitleActivity implements View.OnClickListener {
    /**
     * The tag holds VIPIntroAct's class name, not this class's.
     */
    public static String TAG = VIPIntroAct.class.getName();
    public Context context;
    private Button btn_vip;
    private ImageView iv_jianshe;
    private View bottom;
    private LinearLayout ll_vip_intro;
    private Button mBtnLivePlayBack;
    private Button mBtnData;
    private Button mBtnAccount;
    private Button main_btn_study;
    private Button main_btn_my_stocks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act_vip is reused here; initView switches which of its parts are visible.
        setContentView(R.layout.act_vip);
        context = this;
        // Views must be looked up before initListener attaches to them and before initData moves
        // focus.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ll_vip_intro = (LinearLayout) findViewById(R.id.ll_vip_intro);
        iv_jianshe = (ImageView) findViewById(R.id.iv_jianshe);
        btn_vip = (Button) findViewById(R.id.btn_vip);
        bottom = (View) findViewById(R.id.bottom);
        main_btn_study = (Button) findViewById(R.id.main_btn_study);
        main_btn_my_stocks = (Button) findViewById(R.id.main_btn_my_stocks);

        mBtnLivePlayBack = (Button) findViewById(R.id.main_btn_live_playback);
        mBtnData = (Button) findViewById(R.id.main_btn_ty_data);
        mBtnAccount = (Button) findViewById(R.id.main_btn_myaccount);

        addTitle(R.id.ll_top_view);
        // Shows the study image and the bottom bar, and hides the VIP intro block and its button.
        iv_jianshe.setVisibility(View.VISIBLE);
        ll_vip_intro.setVisibility(View.GONE);
        btn_vip.setVisibility(View.GONE);
        bottom.setVisibility(View.VISIBLE);
    }

    private void initListener() {
        btn_vip.setOnClickListener(this);
        mBtnLivePlayBack.setOnClickListener(this);
        main_btn_study.setOnClickListener(this);
        mBtnData.setOnClickListener(this);
        mBtnAccount.setOnClickListener(this);
        main_btn_my_stocks.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initData() {
        // Starts focus on the study button so D-pad navigation begins at this screen's own tab.
        main_btn_study.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_vip:
                startActivity(new Intent(context,
                        PointpalmBusinessActivity.class));
                finish();
                break;
            // Playback just closes this screen, returning to whatever is beneath it. A click on
            // the study button falls to default and does nothing.
            case R.id.main_btn_live_playback:
                finish();
                break;
            case R.id.main_btn_ty_data:
                startActivity(new Intent(context, StockTYDataAct.class));
                // Each screen switch finishes this one so it is not left in the back stack.
                finish();
                break;
            case R.id.main_btn_my_stocks:
                startActivity(new Intent(context, StockMineAct.class));
                finish();
                break;
            case R.id.main_btn_myaccount:
                startActivity(new Intent(context, UserPersionalAct.class));
                finish();
                break;
            default:
                break;
        }
    }
}
