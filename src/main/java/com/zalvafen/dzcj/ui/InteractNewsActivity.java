/*
 * Shows a full-screen, D-pad driven screen with two modes that list either all interactive news or
 * the logged-in user's own messages, in a ViewPager whose pages are ListViews of seven items each.
 * The isAllInteract flag records the mode and steers requests, paging, the page label and key
 * handling. A mode is loaded by resetting paging state and starting the matching async task behind
 * a progress dialog. The public after* callbacks then store the list, derive a page count through
 * Utils.getMyInt, and either call initViewPagerData or show the empty text.
 * notifyQuestionDataSetChanged drops one message by id and rebuilds the pages from the local list
 * without a new request.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.InteractNewsAdapter;
import com.zalvafen.dzcj.adapter.InteractViewPagerAdapter;
import com.zalvafen.dzcj.adapter.MyQuestionAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetInteractTask;
import com.zalvafen.dzcj.asynctasks.GetMyMsgTask;
import com.zalvafen.dzcj.beans.LiveInteractEntity;
import com.zalvafen.dzcj.beans.Msg;
import com.zalvafen.dzcj.beans.MyMsgContact;
import com.zalvafen.dzcj.popwindow.LoginPop;
import com.zalvafen.dzcj.utils.ProgressDialog;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动新闻
 */
public class InteractNewsActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnFocusChangeListener {

    /**
     * Items per ViewPager page in both modes; initViewPagerData slices the loaded lists in blocks
     * of this size, and the page counts are derived from it.
     */
    private static final int INTERACT_COUNT = 7;
    private static final int INTERACT_PAGE = 10;
    /**
     * Item count requested by both tasks, which is ten pages of INTERACT_COUNT items.
     */
    private static final int INTERACT_ALL = 70;

    private static final int GET_MY_QUESTION = 1032;
    /**
     * Pages built by initViewPagerData, one ListView per page; this same list object is passed to
     * the pager adapter when the adapter is created, and it is cleared and refilled in place on
     * every rebuild.
     */
    private List<ListView> listviews = new ArrayList<>();
    // ViewPager控件
    private ViewPager mViewPager;
    /**
     * Null means the next initViewPagerData must create a new adapter and attach it to the pager;
     * the adapter receives isAllInteract when it is constructed, which is why a mode switch and
     * resetViewpager set this to null.
     */
    private InteractViewPagerAdapter mInteractViewPagerAdapter;
    // 底部‘互动新闻’栏目
    private Button mBtnInteract;
    private Button mBtnMyQuestion;
    // 底部‘页数’栏目
    private TextView mTvPageNum;

    // 数据相关
    private ArrayList<LiveInteractEntity.LiveInteractBean> mInteractDatas = new ArrayList<>();
    private ArrayList<Msg> mMsgDatas = new ArrayList<>();

    // 互动新闻接口相关对象
    private GetInteractTask mGetInteractTask;
    private GetMyMsgTask mGetMyMsgTask;
    /**
     * One-based index of the visible page; the matching pager position is mCurrentPage - 1.
     */
    private int mCurrentPage = 1;
    /**
     * Page counts for the messages mode and the news mode, set from list size in the after*
     * callbacks and in notifyQuestionDataSetChanged.
     */
    private int msgPageNum, interactPageNum;// 随着不同标题改变
    private ProgressDialog progDialog;
    private LoginPop lp;
    /**
     * True while the screen shows all interactive news, false for the user's own messages; it is
     * set at the start of each request, before that request's result arrives.
     */
    private boolean isAllInteract;

    private TextView empty;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                default:
                    break;
            }
        }
    };
    /**
     * Scratch holder that initView reuses for each view whose margins or size it edits.
     */
    private LinearLayout.LayoutParams layoutParams;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_interact_news);
        // Order matters: initListener needs the buttons that initView finds, and initData then
        // moves focus and starts the first request.
        initView();
        initListener();
        initData();
    }

    private void initView() {

        Float textS1 = SizeUtils.getInstance().getTextS(32);
        Float textS2 = SizeUtils.getInstance().getTextS(28);
        // Margins are scaled to the screen through SizeUtils from base values, 60 for the title
        // block.
        int verticalMargin = SizeUtils.getInstance().getHei(60);
        int horizontalMargin = SizeUtils.getInstance().getWid(60);

//设置外边距
        LinearLayout activity_interactnews_title_layout = (LinearLayout) findViewById(R.id.activity_interactnews_title_layout);
        // These LayoutParams objects are edited in place during onCreate, before the first layout
        // pass, so the new values take effect without a setLayoutParams call.
        layoutParams = (LinearLayout.LayoutParams) activity_interactnews_title_layout.getLayoutParams();
        layoutParams.leftMargin = horizontalMargin;
        layoutParams.rightMargin = horizontalMargin;
        layoutParams.topMargin = verticalMargin;
        layoutParams.bottomMargin = verticalMargin;

        TextView big_title_interactnews = (TextView) findViewById(R.id.big_title_interactnews);
        layoutParams = (LinearLayout.LayoutParams) big_title_interactnews.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.getInstance().getWid(20);
        big_title_interactnews.setTextSize(SizeUtils.getInstance().getTextS(64));

//返回全部新闻的按钮区域
        LinearLayout btn_all = (LinearLayout) findViewById(R.id.btn_all);
        layoutParams = (LinearLayout.LayoutParams) btn_all.getLayoutParams();
        layoutParams.leftMargin = SizeUtils.getInstance().getWid(30);
        layoutParams.bottomMargin = SizeUtils.getInstance().getWid(40);
        layoutParams.height = SizeUtils.getInstance().getHei(90);

        mBtnInteract = (Button) findViewById(R.id.activity_interactnews_interact);
        layoutParams = (LinearLayout.LayoutParams) mBtnInteract.getLayoutParams();
        mBtnInteract.setTextSize(SizeUtils.getInstance().getTextS(32));
        layoutParams.width = SizeUtils.getInstance().getWid(380);

        mBtnMyQuestion = (Button) findViewById(R.id.activity_interactnews_my_question);
        layoutParams = (LinearLayout.LayoutParams) mBtnMyQuestion.getLayoutParams();
        mBtnMyQuestion.setTextSize(SizeUtils.getInstance().getTextS(32));
        layoutParams.width = SizeUtils.getInstance().getWid(380);

        mViewPager = (ViewPager) findViewById(R.id.activity_interactnews_viewpager);
        // The pager sits in a RelativeLayout, so its params are cast to that type instead.
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        relativeLayoutParams.height = SizeUtils.getInstance().getHei(720);

        mTvPageNum = ((TextView) findViewById(R.id.activity_interactnews_pages));
        mTvPageNum.setTextSize(SizeUtils.getInstance().getTextS(32));

        empty = (TextView) findViewById(R.id.empty);
        empty.setTextSize(SizeUtils.getInstance().getTextS(36));
    }

    private void initListener() {
        mBtnInteract.setOnClickListener(this);
        mBtnMyQuestion.setOnClickListener(this);
        mBtnInteract.setOnFocusChangeListener(this);
        mBtnMyQuestion.setOnFocusChangeListener(this);

        // Sets the starting focus for D-pad navigation; initData may move it to the my-question
        // button when a user is logged in.
        mBtnInteract.requestFocus();
    }

    private void initData() {
        // Logged-in users start in the messages mode and everyone else in the news mode; both
        // paths reset the paging state first.
        if (AppSetting.getInstance(this).isLoginOn()) {
            resetViewpager();
            // 请求我的留言接口
            requestMyMsgData();
            mBtnMyQuestion.requestFocus();
        } else {
            // 请求所有互动新闻接口
            resetViewpager();
            requestAllInteractData();
            mBtnInteract.requestFocus();
        }
    }

    /**
     * 重置ViewPager
     */
    private void resetViewpager() {
        // Returns to page one with empty lists and no adapter, so the next successful load
        // rebuilds the pager from scratch in the current mode.
        mCurrentPage = 1;
        msgPageNum = 1;
        interactPageNum = 1;
        mInteractDatas.clear();
        mMsgDatas.clear();
        mInteractViewPagerAdapter = null;
        dismissPageNum();
    }

    /**
     * 请求数据前先让其隐藏
     */
    private void dismissPageNum() {
        // Clears the page label so no stale count is shown while a request runs.
        mTvPageNum.setText("");
    }

    /**
     * 请求所有互动新闻数据
     */
    private void requestAllInteractData() {
        // The mode flag is set before the request, so every callback and key handler sees the new
        // mode.
        isAllInteract = true;
        openProgressDialog();
        mGetInteractTask = new GetInteractTask(this);
        // Asks for INTERACT_ALL items and passes 1 as the second argument; paging then happens
        // locally in initViewPagerData.
        mGetInteractTask.execute(INTERACT_ALL, 1);
    }

    /**
     * 请求我的留言接口
     */
    private void requestMyMsgData() {
        isAllInteract = false;
        openProgressDialog();
        mGetMyMsgTask = new GetMyMsgTask(this);
        // Identifies the user by the stored open id and passes INTERACT_ALL as a string.
        mGetMyMsgTask.execute(AppSetting.getInstance(this).getOpenId(), String.valueOf(INTERACT_ALL));
    }

    /**
     * 请求互动新闻成功处理数据
     */
    private void dealWithInteractNewsSucessData() {
        initViewPagerData();
    }

    /**
     * 我的留言接口成功处理方法
     */
    private void dealWithMyMsgSucessData() {
        initViewPagerData();
    }

    /**
     * 初始化mViewPager到最新页
     */
    private void initViewPagerData() {
        // The label is set first, from the current page and the page count that the caller has
        // already computed.
        setPageNum(mCurrentPage);
        ULog.d("=============mCurrentPage" + mCurrentPage);

        listviews.clear();
        // 循环创建每页的ListView
        if (isAllInteract) {
            for (int i = 0; i < interactPageNum; i++) {
                ListView interactListview = (ListView) getLayoutInflater().inflate(R.layout.viewpager_listview_included, null);
                ArrayList<LiveInteractEntity.LiveInteractBean> mInteractItems = new ArrayList<LiveInteractEntity.LiveInteractBean>();
                mInteractItems.clear();
                // Page i takes items i*7 through i*7+6. With 10 items, page 0 holds indices 0 to
                // 6, and page 1 stops after index 9 with 3 items, because the break ends the slice
                // at the end of the list.
                for (int j = i * INTERACT_COUNT; j < (i + 1) * INTERACT_COUNT; j++) {
                    if (j >= mInteractDatas.size())
                        break;
                    mInteractItems.add(mInteractDatas.get(j));
                }
                InteractNewsAdapter mInteractNewsAdapter = new InteractNewsAdapter(InteractNewsActivity.this, mInteractItems);
                interactListview.setAdapter(mInteractNewsAdapter);
                listviews.add(interactListview);
            }

        } else {
            for (int i = 0; i < msgPageNum; i++) {
                ListView msgListView = (ListView) getLayoutInflater().inflate(R.layout.viewpager_listview_included, null);
                ArrayList<Msg> mMsgItems = new ArrayList<Msg>();
                // 将一页数据填入集合
                mMsgItems.clear();
                for (int j = i * INTERACT_COUNT; j < (i + 1) * INTERACT_COUNT; j++) {
                    if (j >= mMsgDatas.size())
                        break;
                    mMsgItems.add(mMsgDatas.get(j));
                }
                MyQuestionAdapter mMyQuestionAdapter = new MyQuestionAdapter(InteractNewsActivity.this, mMsgItems);
                msgListView.setAdapter(mMyQuestionAdapter);
                listviews.add(msgListView);
            }
        }
        // A fresh adapter is built after a reset or a removal; otherwise the refilled listviews
        // are announced with notifyDataSetChanged.
        if (mInteractViewPagerAdapter == null) {
            mInteractViewPagerAdapter = new InteractViewPagerAdapter(InteractNewsActivity.this, listviews, isAllInteract);
            mViewPager.setAdapter(mInteractViewPagerAdapter);
            // viewPager缓存页面，并设置缓存页面的个数，参数为int（数值）
            mViewPager.setOffscreenPageLimit(10);
            mViewPager.setOnPageChangeListener(this);
        } else {
            // 数据刷新
            mInteractViewPagerAdapter.notifyDataSetChanged();
        }
        // Moves to the remembered page, converted to the zero-based pager position, with a smooth
        // scroll.
        mViewPager.setCurrentItem(mCurrentPage - 1, true);
    }

    /**
     * 设置底部页码
     */
    private void setPageNum(int currentPage) {
        if (isAllInteract) {
            // Shows current/total, for example "3/5" on the third of five pages; an empty list
            // puts 0 before the slash.
            mTvPageNum.setText((mInteractDatas.size() <= 0 ? 0 : currentPage) + "/" + interactPageNum);
        } else {
            mTvPageNum.setText((mMsgDatas.size() <= 0 ? 0 : currentPage) + "/" + msgPageNum);
        }
    }

    /**
     * 打开加载等待
     */
    private void openProgressDialog() {
        if (progDialog != null) {
            progDialog = null;
        }
        // Each request shows a new cancellable dialog and stores it, replacing any earlier
        // reference, so closePrograssDialog acts on the most recent one.
        progDialog = ProgressDialog.show(InteractNewsActivity.this, "加载中");
        progDialog.setCancelable(Boolean.TRUE);// 设置进度条是否可以按退回键取消
        progDialog.show();
    }

    /**
     * 关闭加载等待
     */
    private void closePrograssDialog() {
        // Any exception from dismiss is caught and printed, so closing the dialog never stops the
        // callback code that follows it.
        try {
            if (progDialog != null) {
                progDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 撤回留言后数据刷新
     */
    public void notifyQuestionDataSetChanged(Msg msg) {
        // Clears the news list and drops the adapter, so the rebuild below creates a new adapter
        // from the reduced message list.
        mInteractDatas.clear();
        mInteractViewPagerAdapter = null;
        // Removes only the first message whose id equals the given one; if none matches, the list
        // is unchanged, but the pages are still recomputed.
        for (int i = 0; i < mMsgDatas.size(); i++) {
            if (mMsgDatas.get(i).getId().equals(msg.getId())) {
                mMsgDatas.remove(i);
                break;
            }
        }
        msgPageNum = Utils.getMyInt(mMsgDatas.size(), INTERACT_COUNT);
        // Keeps the current page inside the new count: on page 3 of 3, if the removal leaves 2
        // pages, the loop steps back to page 2.
        while (mCurrentPage > msgPageNum) {
            mCurrentPage--;
        }
        // With no messages left, the empty text replaces the pager and no pages are built.
        if (mMsgDatas.isEmpty()) {
            dismissPageNum();
            showContent(false);
        } else {
            initViewPagerData();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ULog.d("InteractNewsActivity onKeyDown keyCode  == >" + event.getKeyCode());
        // D-pad left while the pager has focus reloads the current mode's data. mCurrentPage and
        // the adapter are kept, so the result reopens on the same page. The key still reaches the
        // default handling below.
        if (mViewPager.hasFocus()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isAllInteract) {
                        requestAllInteractData();
                    } else {
                        requestMyMsgData();
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_interactnews_interact:
                // Pressing the button of the mode already shown does nothing; switching resets
                // paging and loads the other list.
                if (!isAllInteract) {
                    resetViewpager();
                    requestAllInteractData();
                }
                break;
            case R.id.activity_interactnews_my_question:
                if (isAllInteract) {
                    if (AppSetting.getInstance(this).isLoginOn()) {
                        resetViewpager();
                        requestMyMsgData();
                    } else {
                        // Without a login, the login popup is shown and focus goes back to the
                        // news button, and the mode stays unchanged.
                        lp = new LoginPop(InteractNewsActivity.this);
                        lp.showListPop();
                        mBtnInteract.requestFocus();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                default:
                    break;
            }
        } else if (isAllInteract) {
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int pageNum = 0;
        if (isAllInteract) {
            pageNum = interactPageNum;
        } else {
            pageNum = msgPageNum;
        }
        // Only positions inside the page count update the page; mCurrentPage becomes the position
        // plus one, so position 2 shows "3/" and the total.
        if (position <= pageNum - 1) {
            mViewPager.setCurrentItem(position);
            mCurrentPage = position + 1;
            setPageNum(mCurrentPage);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 请求互动新闻错误
     */
    public void afterInteractTaskError(String message) {
        // Closes the dialog and shows the message; the lists, pages and mode are left as they
        // were.
        closePrograssDialog();
        ShowMyToast.showMyToast(this, message);
    }

    /**
     * 请求互动新闻成功
     */
    public void afterInteractTaskSuccess(ArrayList<LiveInteractEntity.LiveInteractBean> interactDatas, int totalElements) {
        ULog.d("mInteractDatas=" + mInteractDatas);
        ULog.d("interactPageNum=" + interactPageNum);
        // Takes the delivered list itself and derives the page count from its size before any
        // pages are built.
        mInteractDatas = interactDatas;
        interactPageNum = Utils.getMyInt(mInteractDatas.size(), INTERACT_COUNT);
        closePrograssDialog();
        // Uses the reported total, not the list size, to choose between building the pages and
        // showing the empty text.
        if (totalElements != 0) {
            dealWithInteractNewsSucessData();
            showContent(true);
        } else {
            ULog.d("No data");
            showContent(false);
        }
    }

    /**
     * 成功处理数据,显示界面
     */
    public void afterMyMsgTaskSuccess(MyMsgContact msgContact) {
        ULog.d("msgContact" + mMsgDatas);
        ULog.d("pageNum" + msgPageNum);
        // Same flow as the news callback: store the content list, derive the page count, close the
        // dialog, then build pages or show the empty text depending on the reported total.
        mMsgDatas = msgContact.getContent();
        msgPageNum = Utils.getMyInt(mMsgDatas.size(), INTERACT_COUNT);
        closePrograssDialog();
        if (msgContact.getTotalElements() != 0) {
            dealWithMyMsgSucessData();
            showContent(true);
        } else {
            ULog.d("No data");
            showContent(false);
        }
    }

    /**
     * 处理异常
     */
    public void afterMyMsgTaskError(String message) {
        closePrograssDialog();
        ShowMyToast.showMyToast(this, message);
    }

    /**
     * 暂无数据的显示与隐藏
     */
    public void showContent(boolean data) {
        // The pager and the empty text are toggled together, so exactly one of them is visible.
        if (data) {
            mViewPager.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
    }
}
