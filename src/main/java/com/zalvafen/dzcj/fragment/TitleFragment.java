/*
 * Shows a header with the user's avatar and nickname, a list of market indices and a list of the
 * user's optional stocks, and opens other screens when these areas are tapped. The two request
 * methods each start a new task that is given this fragment. The public after* methods take a
 * result list or an error message, fill the shared data lists and schedule the next request on the
 * handler. A message on the handler starts another request, so each completed request can queue
 * one more 50 s later. A Timer, running from onResume to onStop, scrolls both lists every 5 s.
 * onDestroy removes any queued requests and nulls the handler, and every later scheduling step
 * checks for null, so requests stop queuing after that.
 */
package com.zalvafen.dzcj.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.TitleOptionalStockInfoAdapter;
import com.zalvafen.dzcj.adapter.TitleStockInfoAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetMarketTitleTask;
import com.zalvafen.dzcj.asynctasks.GetMyTitleStockTask;
import com.zalvafen.dzcj.beans.MarketIndexEntity;
import com.zalvafen.dzcj.beans.MyStockInfo;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.ui.MsgAct;
import com.zalvafen.dzcj.ui.StockMineAct;
import com.zalvafen.dzcj.ui.StockTYDataAct;
import com.zalvafen.dzcj.ui.UserLoginActivity;
import com.zalvafen.dzcj.ui.UserPersionalAct;
import com.zalvafen.dzcj.ui.VIPIntroAct;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.StringUtil;
import com.zalvafen.dzcj.utils.Utils;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TitleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 50 000 ms between a completed request and the next one, used for both lists.
     */
    private static final long TITLE_REQUEST_CYCLE_TIME = 50 * 1000;

    /**
     * Start delay and repeat period of the auto-scroll timer, in milliseconds.
     */
    private static final long ANIMATION_STOCKINFO_TIME = 5 * 1000;

    /**
     * Set in onAttach; used for tasks, intents, settings and dp conversion.
     */
    private Context context;

    private View view;

    /**
     * 用户头像
     */
    private MyImageView mImgHead;
    /**
     * 用户昵称
     */
    private TextView mTvNickName;
    /**
     * 消息入口
     */
    private LinearLayout mLayoutNews;
    /**
     * 今日股指列表
     */
    private LinearLayout mLlStockContent;
    /**
     * 今日股指列表
     */
    private ListView mLvStock;
    /**
     * 自选股列表内容层
     */
    private LinearLayout mLlOptionalStockContent;
    /**
     * 自选股添加按钮
     */
    private LinearLayout mLlOptionalStockAdd;
    /**
     * 自选股列表
     */
    private ListView mLvOptionalStock;
    /**
     * 用户信息点击区域
     */
    private LinearLayout mLlUserInfo;

    /**
     * Message codes for the handler; each one starts the matching request when it arrives.
     */
    public static final int TITLE_REQUEST_STOCKINFO = 200;
    public static final int TITLE_REQUEST_OPTIONALSTOCK = 201;

    /***get market index task **/
    private GetMarketTitleTask mGetMarketIndexTask;
    /**
     * Each request replaces these references with a new task, so they point only to the latest
     * task.
     */
    private GetMyTitleStockTask mGetMyTitleStockTask;

    /**
     * 今日股指数据列表
     */
    private ArrayList<MarketIndexEntity.MarketIndexBean> mStockDatas = new ArrayList<MarketIndexEntity.MarketIndexBean>();
    /**
     * 今日股指数据适配器
     */
    private TitleStockInfoAdapter mStockAdapter;

    /**
     * 自选股数据列表
     */
    private ArrayList<MyStockInfo> mOptionalStockDatas = new ArrayList<MyStockInfo>();
    /**
     * 自选股数据适配器
     */
    private TitleOptionalStockInfoAdapter mOptionalStockAdapter;

    /**
     * Non-null only between setupStockScrollTimer and cancelStockScrollTimer.
     */
    private Timer mTimerStockScroll;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * requests it triggers start on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TITLE_REQUEST_STOCKINFO:
                    requestStockData();
                    break;
                case TITLE_REQUEST_OPTIONALSTOCK:
                    requestOptionalStockData();
                    break;
            }
        }

        ;
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_title, container, false);
        // The order matters: initListener and initData use the view fields that initView fills.
        initView();
        initListener();
        initData();
        return view;
    }

    private void initView() {
        // 今日股指
        mLlUserInfo = (LinearLayout) view
                .findViewById(R.id.fragment_title_userinfo_view);
        mImgHead = (MyImageView) view
                .findViewById(R.id.fragment_title_user_head);
        mTvNickName = (TextView) view
                .findViewById(R.id.fragment_title_user_nickname);
        mLayoutNews = (LinearLayout) view
                .findViewById(R.id.fragment_title_user_news);
        mLlStockContent = (LinearLayout) view
                .findViewById(R.id.fragment_title_stock_listview_content);
        mLvStock = (ListView) view.findViewById(R.id.fragment_title_stock_listview);
        // The list does not take focus, so taps reach the clickable layout around it.
        mLvStock.setFocusable(false);

        // 自选股
        mLlOptionalStockContent = (LinearLayout) view
                .findViewById(R.id.fragment_title_optionalstock_listview_content);
        mLlOptionalStockAdd = (LinearLayout) view.findViewById(R.id.fragment_title_optionalstock_add);
        mLvOptionalStock = (ListView) view.findViewById(R.id.fragment_title_optionalstock_listview);
        mLvOptionalStock.setFocusable(false);
    }

    private void initListener() {
        // 今日股指
        mLlUserInfo.setOnClickListener(this);
        mLayoutNews.setOnClickListener(this);
        mLlStockContent.setOnClickListener(this);

        // 自选股
        mLlOptionalStockAdd.setOnClickListener(this);
        mLlOptionalStockContent.setOnClickListener(this);
    }

    private void initData() {
        // A logged-out user sees "登录" as the nickname and no message entry.
        if (AppSetting.getInstance(context).isLoginOn()) {
            mImgHead.setImage(SigninEntity.getInstance().getWxHeadUrl());
            mTvNickName.setText(StringUtil.isEmpty(SigninEntity.getInstance().getmNickName()) ? "欢迎你~" : SigninEntity.getInstance().getmNickName());
        } else {
            mTvNickName.setText("登录");
            mLayoutNews.setVisibility(View.GONE);
        }

        // 自选股
        mLlOptionalStockAdd.setVisibility(View.VISIBLE);
        mLlOptionalStockContent.setVisibility(View.GONE);

        // Both lists are requested when the view is created; the optional-stock request does
        // nothing without a UID.
        requestStockData();
        requestOptionalStockData();
    }

    private void setupStockScrollTimer() {
        // Cancelling first keeps repeated onResume calls from stacking timers.
        if (mTimerStockScroll != null) {
            cancelStockScrollTimer();
        }
        mTimerStockScroll = new Timer();
        mTimerStockScroll.schedule(new TimerTask() {
            @Override
            public void run() {
                // The lists and their data belong to the UI thread, so each tick is handed to it.
                mLvStock.post(new Runnable() {
                    @Override
                    public void run() {
                        // Empty lists are skipped; each tick scrolls 50 dp over 1000 ms, first at
                        // 5 s, then every 5 s.
                        if (mStockDatas.size() > 0) {
                            mLvStock.smoothScrollBy(Utils.dip2px(context, 50), 1000);
                        }
                        if (mOptionalStockDatas.size() > 0) {
                            mLvOptionalStock.smoothScrollBy(Utils.dip2px(context, 50), 1000);
                        }
                    }
                });
            }
        }, ANIMATION_STOCKINFO_TIME, ANIMATION_STOCKINFO_TIME);
    }

    private void cancelStockScrollTimer() {
        // Safe to call repeatedly; after the first call the field is null and nothing happens.
        if (mTimerStockScroll != null) {
            mTimerStockScroll.cancel();
            mTimerStockScroll = null;
        }
    }

    /**
     * Called by BaseTitleActivity on each resume, which can come before onCreateView, so the view
     * fields may still be null.
     */
    public void updateUserInfo() {
        if (mImgHead != null && mTvNickName != null) {
            mImgHead.setImage(SigninEntity.getInstance().getWxHeadUrl());
            mTvNickName.setText(StringUtil.isEmpty(SigninEntity
                    .getInstance().getmNickName()) ? "欢迎你~" : SigninEntity
                    .getInstance().getmNickName());
        }
        requestOptionalStockData();
    }

    @Override
    public void onClick(View v) {
        // The ids match the views wired in initListener; other ids are ignored.
        switch (v.getId()) {
            case R.id.fragment_title_userinfo_view: {
                if (!AppSetting.getInstance(context).isLoginOn()) {
                    context.startActivity(new Intent(context, UserLoginActivity.class));
                } else {
                    context.startActivity(new Intent(context, UserPersionalAct.class));
                }
            }
            break;
            case R.id.fragment_title_user_news: {
                context.startActivity(new Intent(context, MsgAct.class));
            }
            break;
            case R.id.fragment_title_stock_listview_content: {//今日股指点击
                context.startActivity(new Intent(context, StockTYDataAct.class));
            }
            break;
            // Logged out goes to login, a logged-in non-VIP user goes to the VIP intro, and a VIP
            // opens the same screen as the index area.
            case R.id.fragment_title_optionalstock_add: {
                if (AppSetting.getInstance(context).isLoginOn()) {
                    if (AppSetting.getInstance(context).isVIP()) {
                        context.startActivity(new Intent(context, StockTYDataAct.class));
                    } else {
                        context.startActivity(new Intent(context, VIPIntroAct.class));
                    }
                } else {
                    context.startActivity(new Intent(context, UserLoginActivity.class));
                }
            }
            break;
            case R.id.fragment_title_optionalstock_listview_content: {
                context.startActivity(new Intent(context, StockMineAct.class));
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer starts here but stops in onStop, so it keeps running while the fragment is
        // paused but not yet stopped.
        setupStockScrollTimer();
        StatService.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The timer thread is cancelled so it no longer posts scrolls to a stopped UI.
        cancelStockScrollTimer();
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Queued requests are removed, and the null handler stops the after* methods from
            // queuing more.
            handler.removeMessages(TITLE_REQUEST_STOCKINFO);
            handler.removeMessages(TITLE_REQUEST_OPTIONALSTOCK);
            handler = null;
        }
        super.onDestroy();
    }

    /**
     * 请求今日股指数据
     */
    private void requestStockData() {
        // Any earlier task is not cancelled; a new one starts on each call.
        mGetMarketIndexTask = new GetMarketTitleTask(context, this);
        mGetMarketIndexTask.execute();
    }

    /**
     * 请求自选股数据
     */
    public void requestOptionalStockData() {
        // Without a UID nothing is requested and no retry is queued, so the layout stays as it is.
        if (StringUtil.isEmpty(SigninEntity.getInstance().getUID()))
            return;
        mGetMyTitleStockTask = new GetMyTitleStockTask(context, this);
        mGetMyTitleStockTask.execute(new String[]{SigninEntity.getInstance().getUID()});
    }

    public void afterNewMarketIndexTaskSuccess(ArrayList<MarketIndexEntity.MarketIndexBean> data) {
        // The list is refilled in place, and the adapter holds this same instance, so
        // notifyDataSetChanged is enough after the first result.
        mStockDatas.clear();
        mStockDatas.addAll(data);
        // An empty result clears the list but queues no next request, so the refresh cycle for
        // indices stops there.
        if (!CollectionUtil.isEmpty(mStockDatas)) {
            if (mStockAdapter == null) {
                mStockAdapter = new TitleStockInfoAdapter(context, mStockDatas);
                mLvStock.setAdapter(mStockAdapter);
            } else {
                mStockAdapter.notifyDataSetChanged();
            }
            if (handler != null) {
                // Removing first keeps at most one request queued, even when extra requests
                // overlap the cycle.
                handler.removeMessages(TITLE_REQUEST_STOCKINFO);
                handler.sendEmptyMessageDelayed(TITLE_REQUEST_STOCKINFO, TITLE_REQUEST_CYCLE_TIME);
            }
        }
    }

    public void afterNewMarketIndexTaskError(String msg) {
        // An error retries only while nothing is shown, and with no delay; an error while data is
        // held queues nothing, so the cycle ends.
        if (CollectionUtil.isEmpty(mStockDatas)) {
            if (handler != null) {
                handler.removeMessages(TITLE_REQUEST_STOCKINFO);
                handler.sendEmptyMessage(TITLE_REQUEST_STOCKINFO);
            }
        }
    }

    public void afterGetOptionalStockSuccess(ArrayList<MyStockInfo> data) {
        mOptionalStockDatas.clear();
        mOptionalStockDatas.addAll(data);
        // An empty list shows the add button and queues no further request.
        if (CollectionUtil.isEmpty(mOptionalStockDatas)) {
            mLlOptionalStockAdd.setVisibility(View.VISIBLE);
            mLlOptionalStockContent.setVisibility(View.GONE);
        } else {
            mLlOptionalStockAdd.setVisibility(View.GONE);
            mLlOptionalStockContent.setVisibility(View.VISIBLE);

            // ListView
            if (mOptionalStockAdapter == null) {
                // The adapter is created once and bound to mOptionalStockDatas, so later results
                // only need a notify.
                mOptionalStockAdapter = new TitleOptionalStockInfoAdapter(context, mOptionalStockDatas);
                mLvOptionalStock.setAdapter(mOptionalStockAdapter);
            } else {
                mOptionalStockAdapter.notifyDataSetChanged();
            }
            // 定时刷新
            if (handler != null) {
                handler.removeMessages(TITLE_REQUEST_OPTIONALSTOCK);
                handler.sendEmptyMessageDelayed(TITLE_REQUEST_OPTIONALSTOCK, TITLE_REQUEST_CYCLE_TIME);
            }
        }
    }

    public void afterGetOptionalStockError(String msg) {
        // The list is cleared and hidden behind the add button, and a retry is queued 50 s later
        // whatever was shown before.
        mOptionalStockDatas.clear();

        // Visibility changes only when it differs from the current state.
        if (mLlOptionalStockAdd.getVisibility() == View.GONE)
            mLlOptionalStockAdd.setVisibility(View.VISIBLE);
        if (mLlOptionalStockContent.getVisibility() == View.VISIBLE)
            mLlOptionalStockContent.setVisibility(View.GONE);

        if (handler != null) {
            handler.removeMessages(TITLE_REQUEST_OPTIONALSTOCK);
            handler.sendEmptyMessageDelayed(TITLE_REQUEST_OPTIONALSTOCK, TITLE_REQUEST_CYCLE_TIME);
        }
    }
}
