/*
 * Shows one stock's detail screen: a name, code, price and change header, a list of chart titles,
 * and a WebView that loads the chart image for the chosen title. onCreate reads the stock fields
 * from the arguments before onCreateView calls initView, so the header text is ready when the
 * views are built. A Runnable on mHandler re-fetches the price every mRefreshTimeout and
 * reschedules itself from both task callbacks. It stops when the view is gone or the fragment is
 * torn down. A separate pair of add and delete tasks toggles mIsMyStock, and the add button's
 * label always follows that flag through resetBtnAddStockText.
 */
package com.zalvafen.dzcj.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.NewGraphListAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.AddMyStockTask;
import com.zalvafen.dzcj.asynctasks.DeleteMyStockTask;
import com.zalvafen.dzcj.asynctasks.GetIsMyStockTask;
import com.zalvafen.dzcj.asynctasks.NewGetStockDetailByCodeTask;
import com.zalvafen.dzcj.beans.StockDetailBean;
import com.zalvafen.dzcj.popwindow.BasePop;
import com.zalvafen.dzcj.popwindow.LoginPop;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票详情
 */
public class NewStockDetailFragment extends BaseFragment {

    public final static String TAG = "StockDetail";
    /**
     * Holds the instance most recently made by newInstance; onDestroy clears it only when that
     * same instance is destroyed, so an older fragment cannot wipe a newer one.
     */
    private static NewStockDetailFragment mFragment = null;

    /**
     * Base of every chart URL; loadPicByPos appends the "gpdm" and "picname" query parameters
     * directly, so the trailing "?" must stay.
     */
    private final String HOST = "http://stockpictures.example/Stock/stockpicture/channel/88008?";// 股票图片服务器

    private String mStockCode;
    private String mStockName;

    private Button mSearchStock; // 搜索股票
    private Button mAddStock; // 添加删除自选股
    private TextView mStockDetail; // 股票名称&代码
    private TextView mTvStockNewPrice; // 股票最新价格
    private TextView mTvStockFloat; // 股票涨幅
    private TextView mTvConent;
    private ImageView mIvGraph;
    private NewGraphListAdapter mGraphListAdapter;
    private String mStockNewPrice;
    private String mStockFloatPrice;
    private List<String> graphTitleList;
    private ListView mStockTileListView;// titlelistview
    /**
     * Adapter position of the list row last reported by onItemSelected; the focus listener uses it
     * to restyle that row.
     */
    private int selectIndex; // listview选中的Index
    private WebView mWebImgGraph; // 加载图片
    private NewGetStockDetailByCodeTask mGetStockDetailByCodeTask;
    /**
     * Delay in milliseconds between price refreshes, used for the first post in initView and every
     * repost in the task callbacks.
     */
    private int mRefreshTimeout = 10 * 1000;

    /**
     * Decides whether the add button adds or deletes, and which label it shows; it comes from the
     * arguments and may later be overwritten by the server answer or by a successful add or
     * delete.
     */
    private boolean mIsMyStock = false; // 是否是我的股票.

    /**
     * Bound to the looper of the thread that builds the fragment; it carries the refresh Runnable
     * and is also handed to the VIP popup, while handleMessage adds nothing to the default.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private String[] titleArray = new String[]{"最新报价", "业务构成", "主营收入及成本", "利润构成",
            "季度运营利润", "现金流状况", "资产状况", "负债状况", "重要资产", "买卖点",
            "主力控盘", "资金流向", "公司估值"};

    public NewStockDetailFragment() {
        mTag = TAG;
    }

    /**
     * Each call replaces the static reference with a fresh fragment; arguments must be set on it
     * before it is created, because onCreate reads them without a null check.
     */
    public static NewStockDetailFragment newInstance() {
        mFragment = new NewStockDetailFragment();
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to container; the fragment manager adds the root itself.
        View root = inflater.inflate(R.layout.fragment_stock_detail,container,false);
        initView(root);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.d("onCreate()");
        // Missing keys fall back to the defaults given here, so an absent code becomes an empty
        // string in every request and URL built from mStockCode.
        Bundle bundle = getArguments();
        mStockName = bundle.getString("stockName","");
        mStockCode = bundle.getString("stockCode","");
        mStockNewPrice = bundle.getString("stockNewPrice","00.00");
        mStockFloatPrice = bundle.getString("stockFloatPrice","0.00");
        mIsMyStock = bundle.getBoolean("isMyStock",false);
        // The server is only asked when the caller did not already mark the stock as owned; a true
        // argument is trusted and not re-checked.
        if(!mIsMyStock){
            toRequestIsMyStock();
        }
    }

    // =========================================
    // 自定义一组视图添加方法
    // =========================================
    private void initView(View root) {

        // All sizes below are design-unit values scaled to the screen by SizeUtils; tm stays 0 so
        // the search button sits at the top edge.
        int w , h , lm , tm , itm;
        float textS;
        w    = SizeUtils.getInstance().getWid(350); // Add and Search Text
        h    = SizeUtils.getInstance().getHei(80);// Add and Search Text
        lm   = SizeUtils.getInstance().getWid(30);//Add and Search leftMargin
        tm   = 0;//SearchStock space between top
        itm  = SizeUtils.getInstance().getHei(17);// space between items
        textS= SizeUtils.getInstance().getTextS(32);//Add and search text size

        mSearchStock = (Button) root.findViewById(R.id.bt_search_stock);
        mSearchStock.setTextSize(textS);
        RelativeLayout.LayoutParams lpSearchStock = (RelativeLayout.LayoutParams) mSearchStock
                .getLayoutParams();
        mSearchStock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 搜索股票
                ((HomeActivity)getActivity()).changeFragment(8,null);
            }
        });
        lpSearchStock.width = w;
        lpSearchStock.height = h;
        lpSearchStock.leftMargin = lm;
        lpSearchStock.topMargin = tm;

        mAddStock = (Button) root.findViewById(R.id.bt_add_stock);
        mAddStock.setTextSize(textS);
        // Sets the label from mIsMyStock as read in onCreate; a later server answer may change it
        // again.
        resetBtnAddStockText();
        // 添加自选股票
        mAddStock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断用户是否登录
                if (!AppSetting.getInstance(mContext).isLoginOn()) {
                    ShowMyToast.showMyToast(mContext, "您还未登录，请先登录！");
                    LoginPop lp = new LoginPop(mContext);
                    lp.showListPop();
                } else {
                    if(mIsMyStock){
                        deleteMyStock();
                    }else{
                        addMyStock();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams lpAddStock = (RelativeLayout.LayoutParams) mAddStock
                .getLayoutParams();
        lpAddStock.width = w;
        lpAddStock.height = h;
        lpAddStock.leftMargin = lm;
        lpAddStock.topMargin = itm;

        mStockTileListView = (ListView) root.findViewById(R.id.lv_stock_title);
        // The title text is the key getPicName maps to a picture name, so each entry here needs a
        // matching case there.
        graphTitleList = new ArrayList<>();
        graphTitleList.add("最新报价");
        graphTitleList.add("业务构成");
        graphTitleList.add("主营收入及成本");
        graphTitleList.add("利润构成");
        graphTitleList.add("季度运营利润");
        graphTitleList.add("现金流状况");
        graphTitleList.add("资产状况");
        graphTitleList.add("负债状况");
        graphTitleList.add("重要资产");
        graphTitleList.add("主力控盘");
        graphTitleList.add("资金流向");
        graphTitleList.add("公司估值");
        mGraphListAdapter = new NewGraphListAdapter(getActivity(), graphTitleList,
                R.layout.item_stock_title);
        mStockTileListView.setAdapter(mGraphListAdapter);
        mStockTileListView.requestFocus();

        mStockTileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // Positions 0 and 1 load for every user; from position 2 on a non-VIP user gets
                // the join popup instead, e.g. tapping "主营收入及成本" at position 2 shows the popup.
                if (position > 1) {
                    if (!AppSetting.getInstance(mContext).isVIP()) {
                        BasePop basePop = new BasePop(mContext, mHandler, "您还不是VIP！", "立即加入", "稍后再说", "vip");
                        basePop.showListPow();
                    } else {
                        loadPicByPos(position);
                    }
                } else {
                    loadPicByPos(position);
                }

            }
        });
        mStockTileListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                selectIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mStockTileListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Turns the adapter position into a child index, since getChildAt only counts
                // visible rows: selectIndex 5 with first visible row 3 gives child 2. The result
                // is null when the row is scrolled off screen, so nothing is restyled.
                View slectView = mStockTileListView.getChildAt(selectIndex
                        - mStockTileListView.getFirstVisiblePosition());

                if (slectView != null) {
                    if (!hasFocus) {// 失去焦点
                        slectView.findViewById(R.id.item_tv_stock_title)
                                .setBackgroundResource(R.color.transparent);
                    } else {
                        slectView.findViewById(R.id.item_tv_stock_title)
                                .setBackgroundResource(R.drawable.program_selector);
                    }
                }

            }
        });

        RelativeLayout.LayoutParams lplvTitle = (RelativeLayout.LayoutParams) mStockTileListView
                .getLayoutParams();
        lplvTitle.width = w;
        lplvTitle.height = SizeUtils.getInstance().getHei(550);
        lplvTitle.topMargin = itm;
        lplvTitle.leftMargin = lm;

        int rightWidth,leftMargin;
        rightWidth  = SizeUtils.getInstance().getWid(1200);
        leftMargin  = SizeUtils.getInstance().getWid(30);

        LinearLayout llStockTile = (LinearLayout) root.findViewById(R.id.ll_stock_title);
        RelativeLayout.LayoutParams lpStockTitle = (RelativeLayout.LayoutParams) llStockTile
                .getLayoutParams();
        lpStockTitle.width = rightWidth;
        lpStockTitle.topMargin= tm;
        lpStockTitle.leftMargin = leftMargin;
        lpStockTitle.height = SizeUtils.getInstance().getHei(76);

        TextView tvStockTitle = (TextView) root.findViewById(R.id.tv_stock_title);
        tvStockTitle.setTextSize(SizeUtils.getInstance().getTextS(34));
        LinearLayout.LayoutParams lpStockName = (LinearLayout.LayoutParams) tvStockTitle
                .getLayoutParams();
        lpStockName.leftMargin = SizeUtils.getInstance().getWid(30);

        float defTextSize;
        int defLeftMagin;
        defTextSize = SizeUtils.getInstance().getTextS(26);
        defLeftMagin= SizeUtils.getInstance().getWid(10);

        mStockDetail = (TextView) root.findViewById(R.id.tv_stock_detial);
        mStockDetail.setTextSize(defTextSize);
        mStockDetail.setText(mStockName + " " + mStockCode);
        LinearLayout.LayoutParams lpStockDetail = (LinearLayout.LayoutParams) mStockDetail
                .getLayoutParams();
        lpStockDetail.leftMargin = SizeUtils.getInstance().getWid(30);

        TextView tvStockNewPriceTitle = (TextView) root
                .findViewById(R.id.tv_stock_title_new_price);
        tvStockNewPriceTitle.setTextSize(defTextSize);
        LinearLayout.LayoutParams lpTvStockNewPriceTitle = (LinearLayout.LayoutParams) tvStockNewPriceTitle
                .getLayoutParams();
        lpTvStockNewPriceTitle.leftMargin = defLeftMagin;

        mTvStockNewPrice = (TextView) root.findViewById(R.id.tv_stock_new_price);
        mTvStockNewPrice.setTextSize(defTextSize);
        mTvStockNewPrice.setText(mStockNewPrice);

        TextView tvStockFloatTitle = (TextView) root
                .findViewById(R.id.tv_stock_title_float);
        tvStockFloatTitle.setTextSize(defTextSize);
        LinearLayout.LayoutParams lpTvStockFloatTitle = (LinearLayout.LayoutParams) tvStockFloatTitle
                .getLayoutParams();
        lpTvStockFloatTitle.leftMargin = defLeftMagin;

        mTvStockFloat = (TextView) root.findViewById(R.id.tv_stock_float);
        mTvStockFloat.setTextSize(defTextSize);
        // Raw pixel inset, not scaled: the graph, WebView and text area are 4 px narrower and
        // shorter than the box and shifted 2 px right and down, leaving a 2 px border on every
        // side.
        int boxInterval = 4;
        //***************************************************************
        // 最下面区域的盒子
        //***************************************************************
        TextView tvBox = (TextView)root.findViewById(R.id.tv_box);
        RelativeLayout.LayoutParams lpTvBox = (RelativeLayout.LayoutParams)tvBox.getLayoutParams();
        lpTvBox.width   = rightWidth;
        lpTvBox.height  = SizeUtils.getInstance().getHei(668);
        lpTvBox.leftMargin = leftMargin;

        mTvStockFloat.setText(mStockFloatPrice);
        // 图片区域
        mIvGraph = (ImageView) root.findViewById(R.id.iv_stock_graph);
        RelativeLayout.LayoutParams lpIvGraph = (RelativeLayout.LayoutParams) mIvGraph
                .getLayoutParams();
        lpIvGraph.width = rightWidth - boxInterval;
        lpIvGraph.leftMargin = leftMargin + 2;
        lpIvGraph.height = SizeUtils.getInstance().getHei(668) - boxInterval;
        lpIvGraph.topMargin = 2;
        mWebImgGraph = (WebView) root.findViewById(R.id.webview_stock_graph);
        RelativeLayout.LayoutParams lpWebviewGraph = (RelativeLayout.LayoutParams) mWebImgGraph
                .getLayoutParams();
        lpWebviewGraph.width = rightWidth - boxInterval;
        lpWebviewGraph.leftMargin = leftMargin + 2;
        lpWebviewGraph.height = SizeUtils.getInstance().getHei(668) - boxInterval;
        lpWebviewGraph.topMargin = 2;
        // JavaScript is turned on for the chart pages and zoom is off, so the image keeps the box
        // size.
        mWebImgGraph.getSettings().setJavaScriptEnabled(true);
        mWebImgGraph.getSettings().setSupportZoom(false);

        mTvConent = (TextView) root.findViewById(R.id.tv_stock_content);
        // Lets the content text scroll inside its fixed-height box instead of being cut off.
        mTvConent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvConent.setTextSize(SizeUtils.getInstance().getTextS(28));
        RelativeLayout.LayoutParams lpStockContent = (RelativeLayout.LayoutParams) mTvConent
                .getLayoutParams();
        lpStockContent.width = rightWidth - boxInterval;
        lpStockContent.leftMargin = leftMargin + 2;
        lpStockContent.height = SizeUtils.getInstance().getHei(668) - boxInterval;
        lpStockContent.topMargin = 2;

        // Shows the first title's chart at once; it is free for all users, so no VIP check is
        // needed here.
        loadPicByPos(0); // 加载第一个标题的图片
        // Removing any pending run first keeps a single refresh loop even if the view is rebuilt
        // while an older post is still queued.
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, mRefreshTimeout);

    }

    /**
     * Runs asynchronously; on success it overwrites mIsMyStock and relabels the button, on error
     * it only logs, leaving the flag and label as they were.
     */
    private void toRequestIsMyStock() {
        GetIsMyStockTask isMyStockTask = new GetIsMyStockTask(this.getActivity(), new GetIsMyStockTask.TaskCallBack() {

            @Override
            public void afterTaskSuccess(Boolean isMyStock) {
                mIsMyStock = isMyStock;
                resetBtnAddStockText();
            }

            @Override
            public void afterTaskError(String msg) {
                ULog.d(msg);
            }
        });
        isMyStockTask.execute(mStockCode);
    }

    private void addMyStock() {

        // mIsMyStock becomes true only when the task reports success; a false result changes
        // nothing and shows no toast, while an error shows the task's message.
        AddMyStockTask addMyStockTask = new AddMyStockTask(this.getActivity(), new AddMyStockTask.TaskCallBack() {

            @Override
            public void afterTaskSuccess(boolean isSuccess) {
                if (isSuccess) {
                    mIsMyStock = true;
                    resetBtnAddStockText();
                    ShowMyToast.showMyToast(getActivity(), "添加成功");
                }
            }

            @Override
            public void afterTaskError(String msg) {
                ShowMyToast.showMyToast(getActivity(), msg);
            }
        });
        addMyStockTask.execute(mStockCode);
    }

    private void deleteMyStock() {
        // Mirror of addMyStock: only a successful result clears mIsMyStock and relabels the
        // button, and errors surface as a toast.
        DeleteMyStockTask deleteMyStockTask = new DeleteMyStockTask(this.getActivity(), new DeleteMyStockTask.TaskCallBack() {

            @Override
            public void afterTaskSuccess(boolean isSuccess) {
                if (isSuccess) {
                    mIsMyStock = false;
                    resetBtnAddStockText();
                    ShowMyToast.showMyToast(getActivity(), "删除成功");
                }
            }

            @Override
            public void afterTaskError(String msg) {
                ShowMyToast.showMyToast(getActivity(), msg);
            }
        });
        deleteMyStockTask.execute(mStockCode);
    }

    /**
     * Needs mAddStock to exist, so it must not run before initView; the label reads as remove when
     * the stock is owned and add otherwise.
     */
    private void resetBtnAddStockText() {
        if (mIsMyStock) {
            mAddStock.setText(getString(R.string.btn_remove_my_stock));
        } else {
            mAddStock.setText(getString(R.string.btn_add_my_stock));
        }
    }

    /*
     * *
     * 刷新
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run starts one detail task, and both callbacks post the next run while the view exists. Polling
            // therefore keeps going after errors, once every mRefreshTimeout (10 * 1000 = 10000
            // ms).
            mGetStockDetailByCodeTask = new NewGetStockDetailByCodeTask(getActivity(), new NewGetStockDetailByCodeTask.TaskCallBack() {
                @Override
                public void afterTaskError(String msg) {
                    ULog.e(msg);
                    // A null view means onDestroyView has run; returning without reposting ends
                    // the loop here.
                    if (getView() == null) {
                        return;
                    }
                    //再次延时刷新
                    mHandler.removeCallbacks(mRefreshRunnable);
                    mHandler.postDelayed(mRefreshRunnable, mRefreshTimeout);
                }

                @Override
                public void afterTaskSuccess(StockDetailBean stockDetailBean) {
                    ULog.d(stockDetailBean.toString());
                    if (getView() == null) {
                        return;
                    }
                    // Both values are turned into strings with +"", and the change value must then
                    // parse as a float in updateStockData.
                    updateStockData(stockDetailBean.getData().getTFastStockData().getRealPrice()+"",stockDetailBean.getData().getTFastStockData().getGapPrice()+"");
                    //再次延时刷新
                    mHandler.removeCallbacks(mRefreshRunnable);
                    mHandler.postDelayed(mRefreshRunnable, mRefreshTimeout);
                }
            });
            mGetStockDetailByCodeTask.execute(mStockCode);
        }
    };

    /*
     * *
     * 更新数据
     */
    private void updateStockData(String realPrice,String gapPrice){
        mTvStockNewPrice.setText(realPrice);
        mTvStockFloat.setText(gapPrice);
        if(Float.parseFloat(gapPrice) < 0){//跌了
            mTvStockFloat.setTextColor(Color.GREEN);
        }else if(Float.parseFloat(gapPrice) ==0){//平
            mTvStockFloat.setTextColor(Color.WHITE);
        }else{//涨
            mTvStockFloat.setTextColor(Color.RED);
        }
    }

    /**
     * 加载图片
     *
     * @param position
     */
    private void loadPicByPos(int position) {

        // position must be within graphTitleList, as list clicks and the initial 0 are. Example:
        // position 0 gives "最新报价", so the URL ends with "gpdm=" plus the code and "&picname=JYTS".
        String titleStr = graphTitleList.get(position);
        String url = HOST + "gpdm=" + mStockCode + "&picname=" + getPicName(titleStr);
        mWebImgGraph.loadUrl(url);

    }


    /**
     * Exact string match on the title text; a title with no case returns null.
     */
    private String getPicName(String title) {
        String picName = null;
        switch (title) {
            case "最新报价":
                picName = "JYTS";
                break;
            case "业务构成":
                picName = "YWGC";
                break;
            case "主营收入及成本":
                picName = "ZYSRJCB";
                break;
            case "利润构成":
                picName = "LRGC";
                break;
            case "季度运营利润":
                picName = "JDYYLR";
                break;
            case "现金流状况":
                picName = "XJLZK";
                break;
            case "资产状况":
                picName = "ZCZK";
                break;
            case "负债状况":
                picName = "FZZK";
                break;
            case "重要资产":
                picName = "ZYZC";
                break;
            case "主力控盘":
                picName = "ZLKP";
                break;
            case "资金流向":
                picName = "ZZJLX";
                break;
            case "公司估值":
                picName = "GSGZ";
                break;

        }

        return picName;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queued refresh with the view; a task already in flight is caught by the
        // getView() check in its callbacks.
        mHandler.removeCallbacks(mRefreshRunnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares identity so only the instance still stored is cleared.
        if (mFragment == this) {
            mFragment = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ULog.d("onDetach");
        // Second removal of the refresh Runnable for the case where the fragment leaves its
        // activity.
        mHandler.removeCallbacks(mRefreshRunnable);
    }
}
