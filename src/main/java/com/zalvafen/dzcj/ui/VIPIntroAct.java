/*
 * Shows the VIP introduction: the intro block is made visible and the image view hidden. A buy
 * button is shown only when AppSetting reports that the user is not VIP, and pressing it opens
 * PointpalmBusinessActivity.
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
import com.zalvafen.dzcj.application.AppSetting;

public class VIPIntroAct extends BaseTitleActivity implements View.OnClickListener {
    // Log
    public static String TAG = VIPIntroAct.class.getName();
    
    public Context context;
    
    /*----------------- UI -------------------*/
    private LinearLayout ll_vip_intro;
    private ImageView iv_jianshe;
    private Button btn_vip;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vip);
        context = this;
        initView();
        initListener();
        initData();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        ll_vip_intro = (LinearLayout) findViewById(R.id.ll_vip_intro);
        iv_jianshe = (ImageView) findViewById(R.id.iv_jianshe); 
        btn_vip = (Button)findViewById(R.id.btn_vip);
        addTitle(R.id.ll_top_view);
        // Visibility is set in code, so the screen shows the intro block and hides the image
        // whatever the layout's defaults are.
        iv_jianshe.setVisibility(View.GONE);
        ll_vip_intro.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * 监听器
     */
    private void initListener() {
        //点击购买
        btn_vip.setOnClickListener(this);
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }
    
    private void initData(){
        if(AppSetting.getInstance(context).isVIP()){
            // INVISIBLE rather than GONE keeps the button's space, so the other views do not shift
            // for VIP users. The check runs once in onCreate, so a status change shows only when
            // the screen is created again.
            btn_vip.setVisibility(View.INVISIBLE);
        }else{
            btn_vip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //购买
        case R.id.btn_vip:
            // The purchase screen opens on top; this screen is not finished, so back returns here.
            startActivity(new Intent(context, PointpalmBusinessActivity.class));
            break;

        default:
            break;
        }
    }
}
