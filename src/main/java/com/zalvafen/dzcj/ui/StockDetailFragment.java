/*
 * Shows one stock's detail screen with its name, code, latest price and price change, a list of
 * chart titles, and a web view that loads a chart image for the chosen title. onCreate reads the
 * stock from the arguments and, unless told the stock is already in the user's list, asks the
 * server for that list to find the stock and its id. onCreateView inflates and sizes every view,
 * starts the chart-title request and schedules the price polling on mHandler, and onDetach stops
 * both. mIsMyStock and mStockId are shared by the callbacks and the add/remove button, and
 * together they decide its label and which request a click sends.
 */
package com.zalvafen.dzcj.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.zalvafen.dzcj.adapter.GraphListAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.AddStockTask;
import com.zalvafen.dzcj.asynctasks.DeleteStockTask;
import com.zalvafen.dzcj.asynctasks.GetStockDetailByCodeTask;
import com.zalvafen.dzcj.asynctasks.GetStockGraphInfoByCodeTask;
import com.zalvafen.dzcj.asynctasks.GetStockTask;
import com.zalvafen.dzcj.beans.MyStockDetailInfoEntity;
import com.zalvafen.dzcj.beans.StockEntity;
import com.zalvafen.dzcj.beans.StockGraphInfoEntity;
import com.zalvafen.dzcj.popwindow.BasePop;
import com.zalvafen.dzcj.popwindow.LoginPop;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;
import java.util.List;

/**
 * 个股详情
 *
 * @see HomeActivity
 */
public class StockDetailFragment extends BaseFragment {
    /**
     * Prefix for every chart address: callers append "gpdm=" with the stock code and "&picname="
     * with the value getPicName returns for a title.
     */
    private final String HOST = "http://apk.stockchannel.example/Stock/stockpicture/channel/88008?";
    public static final String TAG = "StockDetail";
    /**
     * The price request in flight, replaced on each poll and kept so initData and onDetach can
     * cancel it.
     */
    private GetStockDetailByCodeTask mGetStockDetailByCodeTask;
    /**
     * Delay in milliseconds before each price refresh.
     */
    private int mRefreshTimeout = 10000;
    /**
     * Id of this stock's entry in the user's list; the empty string means unknown, and a delete
     * needs it filled in.
     */
    private String mStockId = "";
    /**
     * These defaults are replaced in onCreate by the arguments or by their own fallback values.
     */
    private String mStockCode = "002706";
    private String mStockName = "示例信息";
    private String mStockNewPrice = "19.65";
    private String mStockFloatPrice = "0.76";
    /**
     * True when the stock is in the user's list; it picks the button label and whether a click
     * adds or removes.
     */
    private boolean mIsMyStock = false;
    private GetStockGraphInfoByCodeTask mGetStockGraphInfo;

    private Button mAddStock;
    private Button mSearchStock;
    private ListView mStockTileListView;
    private TextView mStockDetail;
    private TextView mTvStockNewPrice;
    private TextView mTvStockFloat;
    private GraphListAdapter mGraphListAdapter;
    /**
     * Set only when the chart-title request succeeds; the item click reads it by position,
     * matching the adapter built from the same list.
     */
    private ArrayList<StockGraphInfoEntity.DataEntity> mDataEntity;
    /**
     * Handles no messages itself; it serves to post the refresh runnable with a delay and is
     * handed to BasePop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private WebView mWebImgGraph;
    private ImageView mIvGraph;
    private TextView mTvConent;

    /**
     * 委托刷新
     */
    private Runnable mRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs every mRefreshTimeout ms (10000, so every 10 s). Both callbacks post this
            // runnable again, so one failed request does not stop the polling. onDetach removes
            // the pending post and cancels the request in flight.
            mGetStockDetailByCodeTask = new GetStockDetailByCodeTask(getActivity(), new GetStockDetailByCodeTask.TaskCallBack() {
                @Override
                public void afterTaskError(String error) {
                    ULog.e(error);
                    mHandler.postDelayed(mRefreshRunnable, mRefreshTimeout);
                }

                @Override
                public void afterTaskSuccess(MyStockDetailInfoEntity stockDetail) {
                    ULog.d(stockDetail.toString());
                    updateStockFloat(stockDetail.getPriceFloat());
                    mTvStockNewPrice.setText("" + stockDetail.getNewPrice());
                    mHandler.postDelayed(mRefreshRunnable, mRefreshTimeout);
                }
            });
            mGetStockDetailByCodeTask.execute(mStockCode);
        }
    };

    /**
     * Shared instance handed out by newInstance.
     */
    private static StockDetailFragment mFragment = null;

    public StockDetailFragment() {
        // Sets the inherited tag field so the fragment can be identified by TAG.
        mTag = TAG;
    }

    /**
     * 更新涨跌值
     *
     * @param priceFloat
     */
    private void updateStockFloat(float priceFloat) {
        // The sign picks the colour: -0.5 shows "-0.5" in green, 0 shows white and 0.76 shows red.
        mTvStockFloat.setText("" + priceFloat);
        if (priceFloat < 0) {
            mTvStockFloat.setTextColor(Color.GREEN);
        } else if (priceFloat == 0) {
            mTvStockFloat.setTextColor(Color.WHITE);
        } else {
            mTvStockFloat.setTextColor(Color.RED);
        }

    }

    /**
     * Every call after the first returns the same object, so fields keep their old values until
     * onCreate reads new arguments.
     */
    public static StockDetailFragment newInstance() {
        if (mFragment == null) {
            mFragment = new StockDetailFragment();
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.d("onCreate()");
        // Expects arguments to be set; each missing key falls back to the default given here.
        Bundle b = getArguments();
        mStockName = b.getString("stockName", "示例科技");
        mStockCode = b.getString("stockCode", "002706");
        mStockNewPrice = b.getString("stockNewPrice", "00.00");
        mStockFloatPrice = b.getString("stockFloatPrice", "0.00");
        mStockId = b.getString("stockId", "");
        mIsMyStock = b.getBoolean("isMyStock", false);
        // The lookup's answer can arrive after the view exists, so its callback resets the button
        // label itself.
        if (mIsMyStock == false) {
            toRequestIsMyStock();

        }
    }

    /**
     * 删除自选股，必须由stockId
     */
    private void removeMyStockById() {
        // The click handler has already disabled the button, and both callbacks enable it again; a
        // reply of false leaves the stock marked as in the list.
        DeleteStockTask deleteStockTask = new DeleteStockTask(mContext, new DeleteStockTask.TaskCallBack() {
            @Override
            public void afterTaskError(String error) {
                ULog.e(error);
                mAddStock.setEnabled(true);
                ShowMyToast.showMyToast(mContext, error);
            }

            @Override
            public void afterTaskSuccess(boolean deleted) {
                ULog.d("delete success " + deleted);
                mAddStock.setEnabled(true);
                if (deleted) {
                    mIsMyStock = false;
                    mStockId = "";
                    resetBtnAddStockText();
                }
            }
        });
        // Callers reach this only after mStockId has been filled in.
        deleteStockTask.execute(mStockId);
    }

    /**
     * 是否为自选股
     */
    private void toRequestIsMyStock() {
        // Finds the first entry whose code equals mStockCode and takes its id; on error or with no
        // match the stock stays marked as not in the list.
        GetStockTask getStock = new GetStockTask(getActivity(), new GetStockTask.GetStockCallBack() {
            @Override
            public void afterGetStockTaskError(String error) {
                ULog.d(error);
            }

            @Override
            public void afterGetStockTaskSuccess(StockEntity.DataEntity dataEntity) {
                ULog.d("dataEntity " + dataEntity.getContent().size());
                List<StockEntity.DataEntity.ContentEntity> content = dataEntity.getContent();
                for (int i = 0; i < content.size(); i++) {
                    StockEntity.DataEntity.ContentEntity entity = content.get(i);
                    if (mStockCode.equals(entity.getStockCode())) {
                        ULog.d("find " + mStockName + " is my stock !");
                        mIsMyStock = true;
                        mStockId = entity.getId();
                        resetBtnAddStockText();
                        break;
                    }
                }
            }
        });
        // The click handler passes the same argument "0" when it looks up the id.
        getStock.execute("0");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because the callbacks started there write to the
        // views it finds.
        View root = inflater.inflate(R.layout.fragment_stock_detail, container, false);
        initView(root);
        initData();
        return root;
    }

    /**
     * 根据状态，重置自选股状态
     */
    private void resetBtnAddStockText() {
        // Runs from initView and from every callback that changes mIsMyStock, so the label always
        // follows the current state.
        if (mIsMyStock) {
            mAddStock.setText(getString(R.string.btn_remove_my_stock));
        } else {
            mAddStock.setText(getString(R.string.btn_add_my_stock));
        }
    }

    /**
     * 初始化视图
     *
     * @param root
     */
    private void initView(View root) {
        // The search button, the add button and the title list share width w and left margin lm;
        // only the search button gets the larger top margin tm.
        int w = SizeUtils.getInstance().getWid(550);
        int h = SizeUtils.getInstance().getHei(80);
        int lm = SizeUtils.getInstance().getWid(30);
        int tm = SizeUtils.getInstance().getHei(216);
        int itm = SizeUtils.getInstance().getHei(17);
        float textS = SizeUtils.getInstance().getTextS(32);
        mSearchStock = (Button) root.findViewById(R.id.bt_search_stock);
        mSearchStock.setTextSize(textS);
        RelativeLayout.LayoutParams searchStockParams = (RelativeLayout.LayoutParams) mSearchStock.getLayoutParams();
        mSearchStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).changeFragment(8, null);
            }
        });
        searchStockParams.width = w;
        searchStockParams.height = h;
        searchStockParams.leftMargin = lm;
        searchStockParams.topMargin = tm;

        mAddStock = (Button) root.findViewById(R.id.bt_add_stock);
        mAddStock.setTextSize(textS);
        resetBtnAddStockText();
        mAddStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged out, only a toast and the login popup appear, and the button stays
                // enabled.
                if (!AppSetting.getInstance(mContext).isLoginOn()) {
                    ShowMyToast.showMyToast(mContext, "您还未登录，请先登录！");
                    LoginPop lp = new LoginPop(mContext);
                    lp.showListPop();
                } else {
                    // Disabled until the request ends so repeated taps send no duplicate requests;
                    // every callback path below, including those in removeMyStockById, enables it
                    // again.
                    mAddStock.setEnabled(false);
                    if ( mIsMyStock ) {
                        if ( !"".equals(mStockId)) {
                            removeMyStockById();
                        } else {
                            // stockId 未知时，先从自选股列表中查出再删除
                            GetStockTask getStock = new GetStockTask(getActivity(), new GetStockTask.GetStockCallBack() {
                                @Override
                                public void afterGetStockTaskError(String error) {
                                    mAddStock.setEnabled(true);
                                    ULog.d(error);
                                    ShowMyToast.showMyToast(mContext, "获取ID失败,请重试!");
                                }

                                @Override
                                public void afterGetStockTaskSuccess(StockEntity.DataEntity dataEntity) {
                                    ULog.d("dataEntity " + dataEntity.getContent().size());
                                    List<StockEntity.DataEntity.ContentEntity> content = dataEntity.getContent();
                                    for (int i = 0; i < content.size(); i++) {
                                        StockEntity.DataEntity.ContentEntity entity = content.get(i);
                                        if (mStockCode.equals(entity.getStockCode())) {
                                            mStockId = entity.getId();
                                            ULog.d("To remove ...");
                                            removeMyStockById();
                                            return;
                                        }
                                    }
                                    // With no matching entry the stock is no longer listed, so the
                                    // state drops to not-mine without a delete and the button is
                                    // enabled again.
                                    mIsMyStock = false;
                                    resetBtnAddStockText();
                                    mAddStock.setEnabled(true);
                                }
                            });
                            getStock.execute("0");
                        }
                    } else {
                        // Sends code and name; a successful add sets mIsMyStock but leaves
                        // mStockId empty, so a later removal goes through the id lookup first.
                        AddStockTask addStockTask = new AddStockTask(getActivity(), new AddStockTask.TaskCallBack() {
                            @Override
                            public void afterTaskError(String error) {
                                ULog.d(error);
                                mAddStock.setEnabled(true);
                                ShowMyToast.showMyToast(mContext, error);
                            }

                            @Override
                            public void afterTaskSuccess(boolean added) {
                                ULog.d("" + added);
                                mAddStock.setEnabled(true);
                                // A reply of false changes nothing besides enabling the button
                                // again.
                                if (added) {
                                    mIsMyStock = true;
                                    resetBtnAddStockText();
                                }
                            }
                        });
                        addStockTask.execute(mStockCode, mStockName);
                    }
                }
            }
        });
        RelativeLayout.LayoutParams addStockParams = (RelativeLayout.LayoutParams) mAddStock.getLayoutParams();
        addStockParams.width = w;
        addStockParams.height = h;
        addStockParams.leftMargin = lm;
        addStockParams.topMargin = itm;

        mStockTileListView = (ListView) root.findViewById(R.id.lv_stock_title);
        mStockTileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockGraphInfoEntity.DataEntity dataEntity = mDataEntity.get(position);
                ULog.d("onItemClick " + dataEntity.toString());
                // These two titles load their chart for every user; all other titles need VIP.
                if ("最新报价".equals(dataEntity.getTitle()) || "主力控盘".equals(dataEntity.getTitle())) {
                    String url = HOST + "gpdm=" + dataEntity.getStockCode() + "&picname=" + getPicName(dataEntity.getTitle());
                    mTvConent.setVisibility(View.GONE);
                    // The web view is made visible only while the image view is not visible.
                    if (mIvGraph.getVisibility() != View.VISIBLE) {
                        mWebImgGraph.setVisibility(View.VISIBLE);
                    }
                    mWebImgGraph.loadUrl(url);
                    return;
                }
                if ( !AppSetting.getInstance(mContext).isVIP() ) {
                    // Users without VIP get a popup instead of content, and the popup is given
                    // mHandler.
                    BasePop basePop = new BasePop(mContext, mHandler, "您还不是VIP！", "立即加入", "稍后再说", "vip");
                    basePop.showListPow();
                } else {
                    // The announcement title shows its HTML content as text in place of the web
                    // view; every other title loads its chart.
                    if ( "最新公告".equals(dataEntity.getTitle()) ) {
                        mTvConent.setText(Html.fromHtml(dataEntity.getContent()));
                        mTvConent.setVisibility(View.VISIBLE);
                        mWebImgGraph.setVisibility(View.GONE);
                    } else {
                        if (mIvGraph.getVisibility() != View.VISIBLE) {
                            mWebImgGraph.setVisibility(View.VISIBLE);
                        }
                        if (mTvConent.getVisibility() != View.GONE) {
                            mTvConent.setVisibility(View.GONE);
                        }
                        String url = HOST + "gpdm=" + dataEntity.getStockCode() + "&picname=" + getPicName(dataEntity.getTitle());
                        mWebImgGraph.loadUrl(url);
                    }
                }
            }
        });
        // The list uses the same width and left margin as the buttons, with its own height.
        RelativeLayout.LayoutParams stockTileParams = (RelativeLayout.LayoutParams) mStockTileListView.getLayoutParams();
        stockTileParams.width = w;
        stockTileParams.height = SizeUtils.getInstance().getHei(470);
        stockTileParams.topMargin = itm;
        stockTileParams.leftMargin = lm;

        // The title bar on the right shares rightWidth and leftMargin with the box and the views
        // inside it.
        int rightWidth = SizeUtils.getInstance().getWid(1000);
        int leftMargin = SizeUtils.getInstance().getWid(60);
        LinearLayout titleLayout = (LinearLayout) root.findViewById(R.id.ll_stock_title);
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        llParams.width = rightWidth;
        llParams.topMargin = tm;
        llParams.leftMargin = leftMargin;
        llParams.height = SizeUtils.getInstance().getHei(76);

        TextView title = (TextView) root.findViewById(R.id.tv_stock_title);
        title.setTextSize(SizeUtils.getInstance().getTextS(34));
        LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) title.getLayoutParams();
        titleParams.leftMargin = SizeUtils.getInstance().getWid(30);

        // The name, code, price and change labels share one text size, and the label headings
        // share one left margin.
        float defTextSize = SizeUtils.getInstance().getTextS(26);
        int defLeftMagin = SizeUtils.getInstance().getWid(10);
        mStockDetail = (TextView) root.findViewById(R.id.tv_stock_detial);
        mStockDetail.setTextSize(defTextSize);
        mStockDetail.setText(mStockName + " " + mStockCode);
        LinearLayout.LayoutParams stockDetailParams = (LinearLayout.LayoutParams) mStockDetail.getLayoutParams();
        stockDetailParams.leftMargin = SizeUtils.getInstance().getWid(30);

        TextView titleStockNewPrice = (TextView) root.findViewById(R.id.tv_stock_title_new_price);
        titleStockNewPrice.setTextSize(defTextSize);
        LinearLayout.LayoutParams titleStockNewPriceParams = (LinearLayout.LayoutParams) titleStockNewPrice.getLayoutParams();
        titleStockNewPriceParams.leftMargin = defLeftMagin;

        mTvStockNewPrice = (TextView) root.findViewById(R.id.tv_stock_new_price);
        mTvStockNewPrice.setTextSize(defTextSize);
        mTvStockNewPrice.setText(mStockNewPrice);

        TextView titleStockFloat = (TextView) root.findViewById(R.id.tv_stock_title_float);
        titleStockFloat.setTextSize(defTextSize);
        LinearLayout.LayoutParams titleStockFloatParams = (LinearLayout.LayoutParams) titleStockFloat.getLayoutParams();
        titleStockFloatParams.leftMargin = defLeftMagin;

        mTvStockFloat = (TextView) root.findViewById(R.id.tv_stock_float);
        mTvStockFloat.setTextSize(defTextSize);
        // A string that is not a number throws NumberFormatException here; the fallback "0.00"
        // gives 0 and white text.
        updateStockFloat(Float.parseFloat(mStockFloatPrice));

        // The graph image, web view and content text sit inside the box, shifted 2 px right and
        // down and 4 px smaller in both sizes, so a 2 px edge of the box shows on every side; if
        // getWid(1000) returns 1000, they are 996 px wide and start at leftMargin + 2.
        int boxInterval = 4;
        TextView tvBox = (TextView) root.findViewById(R.id.tv_box);
        RelativeLayout.LayoutParams boxParams = (RelativeLayout.LayoutParams) tvBox.getLayoutParams();
        boxParams.width = rightWidth;
        boxParams.height = SizeUtils.getInstance().getHei(588);
        boxParams.leftMargin = leftMargin;

        mIvGraph = (ImageView) root.findViewById(R.id.iv_stock_graph);
        RelativeLayout.LayoutParams graphParams = (RelativeLayout.LayoutParams) mIvGraph.getLayoutParams();
        graphParams.width = rightWidth - boxInterval;
        graphParams.leftMargin = leftMargin + 2;
        graphParams.height = SizeUtils.getInstance().getHei(588) - boxInterval;
        graphParams.topMargin = 2;

        mWebImgGraph = (WebView) root.findViewById(R.id.webview_stock_graph);
        RelativeLayout.LayoutParams webGraphParams = (RelativeLayout.LayoutParams) mWebImgGraph.getLayoutParams();
        webGraphParams.width = rightWidth - boxInterval;
        webGraphParams.leftMargin = leftMargin + 2;
        webGraphParams.height = SizeUtils.getInstance().getHei(588) - boxInterval;
        webGraphParams.topMargin = 2;
        // Charts load with JavaScript on and zoom off.
        mWebImgGraph.getSettings().setJavaScriptEnabled(true);
        mWebImgGraph.getSettings().setSupportZoom(false);

        mTvConent = (TextView) root.findViewById(R.id.tv_stock_content);
        // Lets long announcement text scroll inside the fixed height set below.
        mTvConent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvConent.setTextSize(SizeUtils.getInstance().getTextS(28));
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) mTvConent.getLayoutParams();
        contentParams.width = rightWidth - boxInterval;
        contentParams.leftMargin = leftMargin + 2;
        contentParams.height = SizeUtils.getInstance().getHei(588) - boxInterval;
        contentParams.topMargin = 2;
    }

    /**
     * 加载数据
     */
    private void initData() {
        // On success the list gets a fresh adapter and the first row's chart loads at once; on
        // error only a toast is shown and the list stays empty.
        mGetStockGraphInfo = new GetStockGraphInfoByCodeTask(getActivity(), new GetStockGraphInfoByCodeTask.TaskCallBack() {
            @Override
            public void afterTaskError(String error) {
                ULog.d("afterTaskError " + error);
                ShowMyToast.showMyToast(mContext, error);
            }

            @Override
            public void afterTaskSuccess(ArrayList<StockGraphInfoEntity.DataEntity> dataEntity) {
                mDataEntity = dataEntity;
                // The instance is reused, so the adapter is built again for the new list and
                // attached to the current list view.
                mGraphListAdapter = new GraphListAdapter(getActivity(), mDataEntity, R.layout.item_stock_title);
                mStockTileListView.setAdapter(mGraphListAdapter);
                String url = HOST + "gpdm=" + mDataEntity.get(0).getStockCode() + "&picname=" + getPicName(mDataEntity.get(0).getTitle());
                mWebImgGraph.loadUrl(url);
            }
        });
        mGetStockGraphInfo.execute(mStockCode);
        // Drops any pending refresh and cancels the running price request before posting a new
        // one, so building the view again does not start a second polling chain; the first refresh
        // comes one delay after this.
        mHandler.removeCallbacks(mRefreshRunnable);
        if (mGetStockDetailByCodeTask != null) {
            mGetStockDetailByCodeTask.cancel(true);
        }
        mHandler.postDelayed(mRefreshRunnable, mRefreshTimeout);
    }

    /**
     * Maps a list title to the picname value of the chart address, for example "主力控盘" to "ZLKP".
     */
    private String getPicName(String title) {
        String result = null;
        // A null title throws NullPointerException in this String switch; any other title that is
        // not listed returns null, and string concatenation then puts the text "null" into the
        // address.
        switch (title) {
            case "最新报价":
                result = "JYTS";
                break;
            case "主力控盘":
                result = "ZLKP";
                break;
            case "业务构成":
                result = "YWGC";
                break;
            case "公司估值":
                result = "GSGZ";
                break;
            case "主营收入及成本":
                result = "ZYSRJCB";
                break;
            case "利润构成":
                result = "LRGC";
                break;
            case "现金流状况":
                result = "XJLZK";
                break;
            case "资产状况":
                result = "ZCZK";
                break;
            case "负债状况":
                result = "FZZK";
                break;
        }
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ULog.d("onDetach");
        // Stops the pending refresh and cancels the graph and price requests, so no callback runs
        // after the fragment leaves its activity.
        mHandler.removeCallbacks(mRefreshRunnable);
        // mGetStockGraphInfo is set in initData, so this relies on onCreateView having run.
        mGetStockGraphInfo.cancel(true);
        if (mGetStockDetailByCodeTask != null) {
            mGetStockDetailByCodeTask.cancel(true);
        }
    }
}
