/*
 * Runs the user-centre screen: a row of navigation buttons and seven tile layouts, each tile
 * opening another screen, showing a toast, or checking the login state before choosing between the
 * user and login screens. onCreate binds the views, attaches listeners, adds the title and
 * captures the tiles' layout params, and only then focuses the account button, because the focus
 * handler edits those captured params. A tile that gains focus has its margin dropped from 5px to
 * 0 while the others stay at 5px, and any focus loss resets all seven. Each change is pushed back
 * with setLayoutParams so the tiles are laid out again.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;

/**
 * 用户中心
 */
public class UserPersionalAct extends BaseTitleActivity implements View.OnClickListener,
View.OnFocusChangeListener {
    // Log
    public static String TAG = UserPersionalAct.class.getName();
    
    /**
     * Set to this activity in onCreate and used as the Context for every Intent and for the
     * AppSetting lookups.
     */
    public Context context;
    
    /*----------------- UI -------------------*/
    private Button main_btn_study;       // 教学直播
    private Button main_btn_my_stocks;   // 我的云课
    private Button mBtnLivePlayBack;    // 观看回放
    private Button mBtnData;            // 天翼资料
    private Button mBtnAccount;         // 我的天翼
    
    private LinearLayout ll_my_id;      //我的账号
    private LinearLayout ll_vip;            //VIP会员
    private LinearLayout ll_history;// 学习历史
    private LinearLayout ll_my_news;// 消息汇总
    private LinearLayout ll_all_msg;// 全部消息
    private LinearLayout ll_interact;// 多方互动
    private LinearLayout ll_set ;// 设置

    //定义布局设置
    private LinearLayout.LayoutParams mLlpNumber;
    /**
     * Together with mLlpNumber, each of these fields holds the LayoutParams object its tile
     * already uses, captured in initLayoutParams; they stay null until then.
     */
    private LinearLayout.LayoutParams mLlpVip;
    private LinearLayout.LayoutParams mLlpStudyrecord;
    private LinearLayout.LayoutParams mLlpNews;
    private LinearLayout.LayoutParams mLlpInteractNews;
    private LinearLayout.LayoutParams mLlpMultiInteract;
    private LinearLayout.LayoutParams mLlpSet;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_persional);
        context = this;
        initView();
        initListener();
        setupData();
        // The focus handler reads the mLlp fields, so a tile must not gain focus before this line.
        // The next line gives initial focus to the account button, which has no focus listener.
        initLayoutParams();
        mBtnAccount.requestFocus();
    }
    
    /**
     * 初始化控件
     */
    private void initView() {
        // 标签
        main_btn_study = (Button) findViewById(R.id.main_btn_study);// 教学直播
        main_btn_my_stocks = (Button) findViewById(R.id.main_btn_my_stocks);// 我的云课
        
        mBtnLivePlayBack = (Button) findViewById(R.id.main_btn_live_playback);// 观看回放
        mBtnData = (Button) findViewById(R.id.main_btn_ty_data);/* 天翼 资料 */
        mBtnAccount = (Button) findViewById(R.id.main_btn_myaccount);/* 我的天翼*/
        
        //内容
        ll_my_id = (LinearLayout) findViewById(R.id.ll_my_id);//我的账号
        ll_my_news = (LinearLayout) findViewById(R.id.ll_my_news);//互通消息中心
        ll_vip = (LinearLayout) findViewById(R.id.ll_vip);//VIP会员
        ll_history = (LinearLayout) findViewById(R.id.ll_history);//学习历史
        ll_all_msg = (LinearLayout) findViewById(R.id.ll_all_msg);//全部消息
        ll_interact = (LinearLayout) findViewById(R.id.ll_interact);//互动教学
        ll_set = (LinearLayout) findViewById(R.id.ll_set);//设置

    }
    
    /**
     * 监听器
     */
    private void initListener() {
        // 侧边导航
        main_btn_study.setOnClickListener(this);// 教学直播
        // 观看回放
        mBtnLivePlayBack.setOnClickListener(this);
        // 天翼资料
        mBtnData.setOnClickListener(this);
        // 我的账号
        mBtnAccount.setOnClickListener(this);
        // 我的云课
        main_btn_my_stocks.setOnClickListener(this);
        
        // 我的账号
        ll_my_id.setOnClickListener(this);
        //VIP会员
        ll_vip.setOnClickListener(this);
        // 学习历史
        ll_history.setOnClickListener(this);
        // 互通消息中心
        ll_my_news.setOnClickListener(this);
        // 全部消息
        ll_all_msg.setOnClickListener(this);
        //互动教学
        ll_interact.setOnClickListener(this);
     // 设置
        ll_set.setOnClickListener(this);
        
        //获取焦点放大
        ll_my_id.setOnFocusChangeListener(this);
        
        // Only the seven tiles get this listener. Moving focus onto a navigation button changes
        // margins only through the loss callback of the tile it left.
        ll_vip.setOnFocusChangeListener(this);
        ll_history.setOnFocusChangeListener(this);
        ll_my_news.setOnFocusChangeListener(this);
        ll_all_msg.setOnFocusChangeListener(this);
        ll_interact.setOnFocusChangeListener(this);
        ll_set.setOnFocusChangeListener(this);
    }
    
    /**
     * 数据的初始化
     */
    private void setupData() {
        addTitle(R.id.ll_top_view);
        mBtnAccount.requestLayout();
    }
    
    /**
     * 重置布局参数
     */
    private void initLayoutParams() {
        // getLayoutParams returns the object the view itself holds, so later setMargins calls on
        // these fields change the tiles' real params. The casts assume each tile sits inside a
        // LinearLayout parent.
        mLlpNumber = (LinearLayout.LayoutParams) ll_my_id.getLayoutParams();
        mLlpVip = (LinearLayout.LayoutParams) ll_vip.getLayoutParams();
        mLlpStudyrecord = (LinearLayout.LayoutParams) ll_history.getLayoutParams();
        mLlpNews = (LinearLayout.LayoutParams) ll_my_news.getLayoutParams();
        mLlpInteractNews = (LinearLayout.LayoutParams) ll_all_msg.getLayoutParams();
        mLlpMultiInteract = (LinearLayout.LayoutParams) ll_interact.getLayoutParams();
        mLlpSet = (LinearLayout.LayoutParams) ll_set.getLayoutParams();
        // Margins start at 5px on every side and are applied at once, so the first layout matches
        // the unfocused state.
        initMargin();
        initSetLayoutParams();
    }
    
    @Override
    public void onBackPressed() {
        finish();
    }
    
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
        //我的账号
        case R.id.ll_my_id:
            // The AppSetting login flag picks UserAct when it is set and UserLoginActivity
            // otherwise, checked on each click.
            if(AppSetting.getInstance(context).isLoginOn()){
                startActivity(new Intent(context, UserAct.class));
            }else{
                startActivity(new Intent(context, UserLoginActivity.class));
            }
            break;
            //VIP会员
        case R.id.ll_vip:
            startActivity(new Intent(context, VIPIntroAct.class));
            break;
            // 学习历史
        case R.id.ll_history:
            showMyToast("敬请期待");
            break;
            //互通消息中心
        case R.id.ll_my_news:
            startActivity(new Intent(context, InteractNewsActivity.class));
            break;
            //全部消息
        case R.id.ll_all_msg:
            intent = new Intent(context, InteractNewsActivity.class);
            // Same target as the message-centre tile; the only difference is the flags value 1 set
            // on the Intent.
            intent.setFlags(1);
            startActivity(intent);
            break;
            //互动教学
        case R.id.ll_interact:
          showMyToast("敬请期待");
          break;
        //设置
        case R.id.ll_set:
            startActivity(new Intent(context, UpdateAct.class));
            break;
        // 观看回放
        case R.id.main_btn_live_playback:
            // Playback only closes this screen, returning to the activity beneath it.
            finish();
            break;
        // 天翼资料
        case R.id.main_btn_ty_data:
            // The data entry and the my-cloud-course entry start their screen and then finish this
            // one, so back from there skips the user centre. The live-teaching entry keeps this
            // screen on the stack.
            intent = new Intent(context, StockTYDataAct.class);
            startActivity(intent);
            finish();
            break;
        // 教学直播
        case R.id.main_btn_study:
            startActivity(new Intent(context, StockLearnAct.class));
            break;
        // 我的云课
        case R.id.main_btn_my_stocks:
            startActivity(new Intent(context, StockMineAct.class));
            finish();
            break;
        default:
            break;
        }
        
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus zeroes only the focused tile's margin, from 5px to 0px on each side, which
        // frees 10px across and 10px down around it. The other tiles are not touched here; they
        // rely on an earlier loss callback having reset them.
        if (hasFocus) {
            switch (v.getId()) {
            case R.id.ll_my_id:
                setMargin(mLlpNumber, 0, 0, 0, 0);
                initSetLayoutParams();
                break;
            case R.id.ll_vip:
                setMargin(mLlpVip, 0, 0, 0, 0);
                initSetLayoutParams();
                break;
            case R.id.ll_history:
                setMargin(mLlpStudyrecord, 0, 0, 0, 0);
                initSetLayoutParams();
                break;
            case R.id.ll_my_news:
                setMargin(mLlpNews, 0, 0, 0, 0);
                initSetLayoutParams();
                break;
            case R.id.ll_all_msg:
                setMargin(mLlpInteractNews, 0, 0, 0, 0);
                initSetLayoutParams();
                break;
            case R.id.ll_interact:
                setMargin(mLlpMultiInteract, 0, 0, 0, 0);
                initSetLayoutParams();
                break;
            case R.id.ll_set:
                setMargin(mLlpSet, 0, 0, 0, 0);
                initSetLayoutParams();
                break;
            default:
                break;
            }
        } else {
            // Losing focus resets all seven tiles to 5px, not just v. When focus moves between
            // tiles, the new tile keeps its zero margin only if its gain callback runs after this
            // reset.
            initMargin();
            initSetLayoutParams();
        }
    }
    
    /**
     * 设置边距
     */
    public void setMargin(LinearLayout.LayoutParams layoutParams, int left, int top, int right, int bottom){
        // Margins are in pixels. This only edits the params object, so initSetLayoutParams must
        // follow for the view to lay out again.
        layoutParams.setMargins(left, top, right, bottom);
    }
    
    /**
     * 初始化边距
     */
    public void initMargin(){
        // Sets every tile to a 5px margin on all four sides. initLayoutParams must have filled the
        // fields first.
        setMargin(mLlpNumber,  5, 5, 5, 5);
        setMargin(mLlpVip, 5, 5, 5, 5);
        setMargin(mLlpStudyrecord, 5, 5, 5, 5);
        setMargin(mLlpNews,  5, 5, 5, 5);
        setMargin(mLlpInteractNews,  5, 5, 5, 5);
        setMargin(mLlpMultiInteract,  5, 5, 5, 5);
        setMargin(mLlpSet, 5, 5, 5, 5);
    }
    
    /**
     * 重置参数
     */
    public void initSetLayoutParams(){
        // Hands each params object back to its own tile; setLayoutParams triggers a new layout
        // pass, which makes the changed margins show.
        ll_my_id.setLayoutParams(mLlpNumber);
        ll_vip.setLayoutParams(mLlpVip);
        ll_history.setLayoutParams(mLlpStudyrecord);
        ll_my_news.setLayoutParams(mLlpNews);
        ll_all_msg.setLayoutParams(mLlpInteractNews);
        ll_interact.setLayoutParams(mLlpMultiInteract);
        ll_set.setLayoutParams(mLlpSet);
    }
    
}
