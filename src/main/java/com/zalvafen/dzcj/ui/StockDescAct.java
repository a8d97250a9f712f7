/*
 * Shows one stock's detail screen. It reads a quote and a list of StockDataInfo entries from the
 * launching intent's extras, works out the change amount and percentage against yesterday's close,
 * and fills header text views coloured by the sign of the change. The entries drive a ListView,
 * and selecting a row shows that entry's image and HTML text in the side panel. The scroll
 * position toggles up and down arrow hints. The add control checks MessageDao before starting
 * StockAddTask. onCreate must fill the fields before setupData runs, because setupData's
 * collection check and colouring read them.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.StockDataTipListAdapter;
import com.zalvafen.dzcj.asynctasks.StockAddTask;
import com.zalvafen.dzcj.beans.StockDataInfo;
import com.zalvafen.dzcj.beans.StockInfo;
import com.zalvafen.dzcj.beans.StockViaSina;
import com.zalvafen.dzcj.dao.MessageDao;
import com.zalvafen.dzcj.utils.Options;
import com.zalvafen.dzcj.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StockDescAct extends BaseTitleActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    public static String TAG = "StockDescAct";

    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String ERROR = "ERROR";

    public ListView lv_stock_tips;

    public Button btn_add_stock;
    public LinearLayout ll_add;

    public Context context;

    private ScrollView sl_desc;
    public ImageView iv_stock, iv_up, iv_down;
    public TextView tv_s_content;
    private TextView tv_s_name;
    private TextView tv_s_code;
    private TextView tv_s_price;
    private TextView tv_s_change;
    private TextView tv_s_rate;
    public StockDataTipListAdapter stockTipAdapter;
    /**
     * The item of the row most recently selected with the keyboard or D-pad; set only in
     * onItemSelected.
     */
    public StockDataInfo mStockDataInfo;

    public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions options = Options.getListOptions();

    private StockAddTask addStockTask;

    /**
     * Starts empty so setupData still works when the intent carries no extras; onCreate replaces
     * it with the bundle's list.
     */
    public ArrayList<StockDataInfo> mStockDescList = new ArrayList<StockDataInfo>();
    private StockViaSina mStockInfo;
    public String stockName;// 股票名
    public String stockCode;// 股票代码
    /**
     * Two-decimal string from decimalFormat; its leading minus sign alone decides the colour in
     * stockColor.
     */
    String changePrice;// 涨跌额
    String changeRate;// 涨跌幅
    String currentPrice;// 当前价格

    /**
     * Index of the last selected row; stays -1 until onItemSelected runs.
     */
    public int pos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_stock_desc);
        context = this;
        tv_s_name = (TextView) findViewById(R.id.tv_s_name);
        tv_s_code = (TextView) findViewById(R.id.tv_s_code);
        tv_s_price = (TextView) findViewById(R.id.tv_s_price);
        tv_s_change = (TextView) findViewById(R.id.tv_s_change);
        tv_s_rate = (TextView) findViewById(R.id.tv_s_rate);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        btn_add_stock = (Button) findViewById(R.id.btn_add_stock);
        iv_stock = (ImageView) findViewById(R.id.iv_stock);
        iv_up = (ImageView) findViewById(R.id.iv_up);
        iv_down = (ImageView) findViewById(R.id.iv_down);
        sl_desc = (ScrollView) findViewById(R.id.sl_desc);
        tv_s_content = (TextView) findViewById(R.id.tv_s_content);
        lv_stock_tips = (ListView) findViewById(R.id.lv_stock_tips);

        ll_add.setOnClickListener(this);
        lv_stock_tips.setOnItemClickListener(this);
        lv_stock_tips.setOnItemSelectedListener(this);
        Intent i_stock = getIntent();
        if (i_stock != null) {
            Bundle tmpbundle = i_stock.getExtras();
            if (tmpbundle != null) {
                // When extras exist, they must hold a StockViaSina under "mStockInfo", because its
                // getters are called straight away.
                mStockInfo = tmpbundle.getParcelable("mStockInfo");
                stockName = mStockInfo.getsName();
                stockCode = mStockInfo.getsCode();

                // decimalFormat is an instance field, so it is already initialised here even
                // though it is declared further down. Example: current 10.50 and yesterday 10.00
                // give "0.50", while current 9.80 gives "-0.20".
                changePrice = decimalFormat.format(mStockInfo.getCurrentPrice()
                        - mStockInfo.getYesterdayClosePrice());
                // A current price of exactly zero forces the rate to "0.00" instead of computing
                // it. changePrice is still computed above, so current 0 with yesterday 10 gives
                // "-10.00" and a green header.
                if (mStockInfo.getCurrentPrice() == 0.00d) {
                    changeRate = "0.00";
                } else {
                    // Percentage of yesterday's close. Example: (10.50 - 10.00) / 10.00 * 100 = 5,
                    // formatted as "5.00".
                    float changeRate_float = (mStockInfo.getCurrentPrice() - mStockInfo
                            .getYesterdayClosePrice())
                            / mStockInfo.getYesterdayClosePrice() * 100;
                    changeRate = decimalFormat.format(changeRate_float);
                }
                // Plain concatenation rather than decimalFormat, so a price of 10.5 shows as
                // "10.5" and not "10.50".
                currentPrice = mStockInfo.getCurrentPrice() + "";

                tv_s_name.setText(stockName);
                tv_s_code.setText("(" + stockCode + ")");
                tv_s_price.setText(currentPrice);
                tv_s_change.setText(changePrice);
                tv_s_rate.setText(changeRate + "%");

                // The list under "mStockDesc" is optional; a missing list becomes empty so the
                // adapter and the isEmpty check below receive a list.
                mStockDescList = tmpbundle
                        .getParcelableArrayList("mStockDesc");
                if (mStockDescList == null) {
                    mStockDescList = new ArrayList<StockDataInfo>();
                }
            }
        }
        addTitle(R.id.ll_top_view);
        setupData();

    }

    /**
     * Wires the arrow hints, shows or hides the add control from the local collection, colours the
     * header, binds the adapter, and preloads entry 0 into the panel.
     */
    private void setupData() {
        lv_stock_tips.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // At the top of the list, only the down arrow shows.
                if (firstVisibleItem == 0) {
                    iv_up.setVisibility(View.GONE);
                    iv_down.setVisibility(View.VISIBLE);
                }
                // When the last item is visible, only the up arrow shows. If the whole list fits,
                // for example 5 items with first 0 and 5 visible, both checks pass, and this later
                // one leaves the up arrow shown.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    iv_up.setVisibility(View.VISIBLE);
                    iv_down.setVisibility(View.GONE);
                }
            }
        });

        // turnStock is used here only for the code. INVISIBLE hides the add control for an already
        // collected stock but keeps its layout space.
        if (new MessageDao(context).IsStockCollect(turnStock().getStockCode())) {
            ll_add.setVisibility(View.INVISIBLE);
        } else {
            ll_add.setVisibility(View.VISIBLE);
        }
        stockColor();
        stockTipAdapter = new StockDataTipListAdapter(context, mStockDescList);
        lv_stock_tips.setAdapter(stockTipAdapter);

        // When mStockDescList has entries, index 0 fills the panel until the user
        // selects a row.
        if (!mStockDescList.isEmpty()) {
            imageLoader.displayImage(mStockDescList.get(0).getImgUrl(), iv_stock);
            tv_s_content.setText(mStockDescList.get(0).getMemo());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds a new StockInfo from the string fields set in onCreate on each call. Callers in this
     * class read only its code.
     */
    public StockInfo turnStock() {
        StockInfo stockInfo = new StockInfo();
        stockInfo.setStockCode(stockCode);
        stockInfo.setStockName(stockName);
        stockInfo.setChangePrice(changePrice);
        stockInfo.setChangeRate(changeRate);
        stockInfo.setCurrentPrice(currentPrice);
        return stockInfo;
    }

    private void stockColor() {
        // A leading '-' means a fall and turns code, price, change and rate green. Zero, rises and
        // an empty string all give red; for example "-0.20" is green and "0.00" is red.
        if (!StringUtil.isEmpty(changePrice) && changePrice.startsWith("-")) {
            tv_s_code.setTextColor(getResources().getColor(R.color.green));
            tv_s_price.setTextColor(getResources().getColor(R.color.green));
            tv_s_change.setTextColor(getResources().getColor(R.color.green));
            tv_s_rate.setTextColor(getResources().getColor(R.color.green));
        } else {
            tv_s_code.setTextColor(getResources().getColor(R.color.red));
            tv_s_price.setTextColor(getResources().getColor(R.color.red));
            tv_s_change.setTextColor(getResources().getColor(R.color.red));
            tv_s_rate.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_add:// 加入我的收藏
                // The collection is checked again at click time instead of relying on the
                // visibility chosen in setupData.
                if (new MessageDao(context).IsStockCollect(turnStock()
                        .getStockCode())) {
                    showMyToast("该股票已经收藏");
                } else {
                    addStockTask = new StockAddTask(context);
                    // The task gets the code straight from the passed quote, the same value held
                    // in stockCode.
                    addStockTask.execute(mStockInfo.getsCode());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The pattern always gives two decimals and at least one integer digit, for example 0.5
     * becomes "0.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Runs on keyboard or D-pad selection; touch taps go to onItemClick, which does nothing.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        stockTipAdapter.setTextStyle(position, true);
        mStockDataInfo = (StockDataInfo) parent.getAdapter().getItem(position);
        pos = position;
        // The image view is tagged with the URL it is about to load.
        iv_stock.setTag(mStockDataInfo.getImgUrl());
        imageLoader.displayImage(mStockDataInfo.getImgUrl(), iv_stock);
        String content = mStockDataInfo.getMemo();
        // The last row shows its full content instead of its memo, hides the image and turns on
        // scrollbars. With 4 rows, position 3 takes this branch and positions 0 to 2 take the else
        // branch.
        if (position == parent.getAdapter().getCount() - 1) {
            content = mStockDataInfo.getContent();
            iv_stock.setVisibility(View.GONE);
            tv_s_content.setVerticalScrollBarEnabled(true);
            sl_desc.setVerticalScrollBarEnabled(true);
            tv_s_content.requestFocus();
            // The scroll view asks for focus after the text view, so that it can scroll the long
            // text.
            sl_desc.requestFocus();
        } else {
            iv_stock.setVisibility(View.VISIBLE);
            tv_s_content.setVerticalScrollBarEnabled(false);
            sl_desc.setVerticalScrollBarEnabled(false);
        }
        // Memo or content is rendered as HTML, unlike the plain-text preload in setupData.
        tv_s_content.setText(Html.fromHtml(content));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
