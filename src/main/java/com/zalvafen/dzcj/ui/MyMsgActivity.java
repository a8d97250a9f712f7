/*
 * Lists the signed-in user's messages in a full-screen ViewPager of ListViews, eight messages per
 * page, with arrow images and D-pad left for paging. initData requests MSG_ALL messages for the
 * SigninEntity user id. afterGetMyMsgTaskSuccess stores the list, derives pageNum through
 * Utils.getMyInt, and either builds the pages or switches to the empty state. mCurrentPage is the
 * one-based page shared by the arrows, onPageSelected and the page label, and initViewPagerData
 * re-applies it to the pager on every rebuild. notifyMyMsgSetChanged removes one message locally
 * and rebuilds without a new request.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.MyMsgAdapter;
import com.zalvafen.dzcj.adapter.MyMsgViewPagerAdapter;
import com.zalvafen.dzcj.asynctasks.GetMyMsgTask;
import com.zalvafen.dzcj.beans.Msg;
import com.zalvafen.dzcj.beans.MyMsgContact;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.utils.ProgressDialog;
import com.zalvafen.dzcj.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的留言
 */
public class MyMsgActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;

    private GetMyMsgTask mGetMyMsgTask;

    /**
     * Messages per page; MSG_ALL asks for ten such pages.
     */
    private static final int MSG_COUNT = 8;
    private static final int MSG_PAGE = 10;
    private static final int MSG_ALL = 80;

    public MyMsgContact msgContact = new MyMsgContact();
    private int mCurrentPage = 1;
    /**
     * Page count derived from the size of datas; every page loop and range check here uses it.
     */
    private int pageNum;

    private ImageView mImgLeft;
    private ImageView mImgRight;
    private TextView mTvPageNum;
    private TextView empty;

    private ProgressDialog progDialog;
    private MyMsgViewPagerAdapter myMsgViewPagerAdapter;
    /**
     * Replaced, not merged, by each afterGetMyMsgTaskSuccess call.
     */
    private ArrayList<Msg> datas = new ArrayList<Msg>();
    /**
     * The same list object is given to the adapter when the adapter is first created; it is
     * cleared and refilled on each rebuild.
     */
    private List<ListView> listviews=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_message);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mViewPager = ((ViewPager) findViewById(R.id.my_message_viewPager));
        mImgLeft = ((ImageView) findViewById(R.id.my_message_leftImg));
        mImgRight = ((ImageView) findViewById(R.id.my_message_rightImg));
        mTvPageNum = ((TextView) findViewById(R.id.my_msg_pages));

        empty = ((TextView) findViewById(R.id.empty));
    }

    private void initListener() {
        mViewPager.setOnPageChangeListener(this);
        mImgLeft.setOnClickListener(this);
        mImgRight.setOnClickListener(this);
    }

    private void initData() {
        requestAllMsg();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 初始化mViewPager到最新页
     */
    private void initViewPagerData() {
        setPageNum(mCurrentPage);
        listviews.clear();
        for (int i = 0; i < pageNum; i++) {
            ListView msgListView = (ListView) getLayoutInflater().inflate(R.layout.viewpager_listview_included, null);
            ArrayList<Msg> mMsgItems = new ArrayList<Msg>();
            // 将一页数据填入集合
            mMsgItems.clear();
            // Page i holds indices i*8 to i*8+7, and the two checks together stop at the end of
            // the list; with 20 messages, page 2 holds indices 16 to 19.
            for (int j = i * MSG_COUNT; j < (i + 1) * MSG_COUNT ; j++) {
                if (j > datas.size())
                    break;
                if (j==datas.size())
                    break;
                mMsgItems.add(datas.get(j));
            }
            MyMsgAdapter myMsgAdapter = new MyMsgAdapter(MyMsgActivity.this, mMsgItems);
            msgListView.setAdapter(myMsgAdapter);
            listviews.add(msgListView);
        }

        // The adapter is created once; later rebuilds reuse it and announce the refilled
        // listviews.
        if (myMsgViewPagerAdapter == null) {
            myMsgViewPagerAdapter = new MyMsgViewPagerAdapter(MyMsgActivity.this, listviews);
            mViewPager.setAdapter(myMsgViewPagerAdapter);
            // viewPager缓存页面，并设置缓存页面的个数，参数为int（数值）
            mViewPager.setOffscreenPageLimit(MSG_PAGE);
            mViewPager.setOnPageChangeListener(this);
        } else {
            // 数据刷新
            myMsgViewPagerAdapter.notifyDataSetChanged();
        }
        // Moves the pager to the one-based mCurrentPage, so arrow presses and removals take
        // visible effect.
        mViewPager.setCurrentItem(mCurrentPage - 1, true);
    }

    /**
     * 设置底部页码
     */
    private void setPageNum(int currentPage) {
        // Shows current/total, with 0 before the slash when there are no messages.
        mTvPageNum.setText((datas.size() <= 0 ? 0 : currentPage) + "/" + pageNum);
    }


    /**
     * 请求所有留言接口
     */
    private void requestAllMsg() {

        openProgressDialog();
        mGetMyMsgTask = new GetMyMsgTask(this);
        // Requests MSG_ALL messages for the current SigninEntity user id; paging is then done
        // locally.
        mGetMyMsgTask.execute(SigninEntity.getInstance().getUID(), String.valueOf(MSG_ALL));
    }

    /**
     * 处理数据
     */
    private void dealWithSucessData() {
        initViewPagerData();

    }

    /**
     * 下一页
     */
    private void nextPage() {
        // Advances only below the last page, and rebuilds only once an adapter exists, which means
        // after a non-empty load.
        if (mCurrentPage < pageNum) {
            mCurrentPage++;
            if (myMsgViewPagerAdapter != null) {
                initViewPagerData();
            }
        }
    }

    /**
     * 上一页
     */
    private void prePage() {
        // On the first page, the left arrow reloads the list from the server instead of moving,
        // and mCurrentPage stays 1.
        if (mCurrentPage == 1) {
            requestAllMsg();
        } else {
            mCurrentPage--;
            if (mCurrentPage > 0 && myMsgViewPagerAdapter != null) {
                initViewPagerData();
            }
        }
    }

    /**
     * 打开加载等待
     */
    private void openProgressDialog() {
        if (progDialog != null) {
            progDialog = null;
        }
        progDialog = ProgressDialog.show(MyMsgActivity.this, "加载中");
        progDialog.setCancelable(Boolean.TRUE);// 设置进度条是否可以按退回键取消
        progDialog.show();
    }

    /**
     * 撤回留言后数据刷新
     */
    public void notifyMyMsgSetChanged(Msg msg) {
        // Drops the first message with a matching id, then recomputes pageNum.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getId().equals(msg.getId())) {
                datas.remove(i);
                break;
            }
        }
        pageNum = Utils.getMyInt(datas.size(), MSG_COUNT);
        // An emptied list goes through afterGetMyMsgTaskSuccess, so it shows the same empty state
        // as an empty load.
        if (datas.size() <= 0) {
            afterGetMyMsgTaskSuccess(datas);
            return;
        }
        // Pulls the current page back within the new count, for example from page 3 to page 2 when
        // the last page disappears.
        while (mCurrentPage > pageNum) {
            mCurrentPage--;
        }
        initViewPagerData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_message_leftImg:
                prePage();
                break;
            case R.id.my_message_rightImg:
                nextPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions inside the page count set mCurrentPage to the position plus one and refresh
        // the label.
        if (position <= pageNum - 1) {
            mViewPager.setCurrentItem(position);
            mCurrentPage = position + 1;
            setPageNum(mCurrentPage);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 关闭dialog
    private void closeProgressDialog() {
        try {
            if (progDialog != null) {
                progDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取我的留言成功
     */
    public void afterGetMyMsgTaskSuccess(ArrayList<Msg>datas) {
        // Keeps the delivered list itself and sets pageNum before any view work.
        this.datas= datas;
        pageNum = Utils.getMyInt(datas.size(), MSG_COUNT);
        // An empty result hides the pager, both arrows and the label and shows the empty text;
        // nothing in this class makes them visible again.
        if (datas.size() <= 0) {
            closeProgressDialog();
            mViewPager.setVisibility(View.GONE);
            mImgLeft.setVisibility(View.GONE);
            mImgRight.setVisibility(View.GONE);
            mTvPageNum.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            closeProgressDialog();
            dealWithSucessData();
        }
    }

    /**
     * 获取我的留言失败
     */
    public void afterGetMyMsgTaskError(String message) {
        closeProgressDialog();
        showMyToast(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // D-pad left while the pager has focus reloads all messages; the key still passes on to
        // the default handling.
        if (mViewPager.hasFocus()) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    requestAllMsg();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
