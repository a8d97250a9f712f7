/*
 * Shows the user's favourite stocks as either a list or a grid. setupData starts a remote fetch
 * when a user id is stored and always starts a local one. afterGetMyStockFromDBSuccess turns the
 * local codes into a comma-separated query for GetStockFromSinaTask. afterGetSinaStockListSuccess
 * parses the returned text into quotes held in one list that both adapters share. Tapping an item
 * opens a dialog to view its details, which requires VIP, or to delete it. The static context
 * field lets the static dialog code reach this activity.
 */
package com.zalvafen.dzcj.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.MySinaStockListAdapter;
import com.zalvafen.dzcj.adapter.MyStockPicAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetMyStockFromDBTask;
import com.zalvafen.dzcj.asynctasks.GetMyStockTask;
import com.zalvafen.dzcj.asynctasks.GetStockDescTask;
import com.zalvafen.dzcj.asynctasks.GetStockFromSinaTask;
import com.zalvafen.dzcj.asynctasks.StockDelTask;
import com.zalvafen.dzcj.beans.MyStockInfo;
import com.zalvafen.dzcj.beans.StockViaSina;
import com.zalvafen.dzcj.utils.SafeUtils;
import com.zalvafen.dzcj.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StockMineAct extends BaseTitleActivity implements
        View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {
    public static String TAG = "StockMineAct";
    /**
     * Set in onCreate to the newest instance. The dialog listeners cast it to StockMineAct, so it
     * must point at this activity.
     */
    public static Context context;
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String ERROR = "ERROR";

    private Button mBtnLivePlayBack;
    private Button mBtnData;
    private Button mBtnAccount;
    public LinearLayout ll_s_list, ll_s_pic, ll_turn;
    public ListView lv_my_stock;
    private GridView gvStockPic;
    private TextView tv_turn_style;
    public ImageView iv_turn_msg;

    private Button main_btn_my_stocks, main_btn_study;
    private GetMyStockTask mGetMyStockTask;
    public GetMyStockFromDBTask mGetMyStockFromDBTask;
    public GetStockFromSinaTask mGetStockFromSinaTask;
    /**
     * True while the list is shown and the grid hidden; ll_turn flips it.
     */
    private boolean isListShow = true;
    public ArrayList<MyStockInfo> myStockLists = new ArrayList<MyStockInfo>();
    /**
     * Shared by both adapters, so it is refilled with clear and addAll and never reassigned.
     */
    public List<StockViaSina> sinaStockList = new ArrayList<StockViaSina>();
    public MySinaStockListAdapter myIndexAdapter;
    public MyStockPicAdapter mySPicAdapter;

    private static StockDelTask delStockTask;
    private static GetStockDescTask getStockDescTask;
    /**
     * Comma-terminated accumulator of quote codes, for example codes X and Y give "X,Y,".
     */
    public String StockSinaList = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_stock_mine);
        context = this;

        main_btn_my_stocks = (Button) findViewById(R.id.main_btn_my_stocks);
        mBtnLivePlayBack = (Button) findViewById(R.id.main_btn_live_playback);
        main_btn_study = (Button) findViewById(R.id.main_btn_study);
        mBtnData = (Button) findViewById(R.id.main_btn_ty_data);
        mBtnAccount = (Button) findViewById(R.id.main_btn_myaccount);
        ll_s_list = (LinearLayout) findViewById(R.id.ll_s_list);
        ll_s_pic = (LinearLayout) findViewById(R.id.ll_s_pic);
        ll_turn = (LinearLayout) findViewById(R.id.ll_turn);
        lv_my_stock = (ListView) findViewById(R.id.lv_my_stock);
        gvStockPic = (GridView) findViewById(R.id.gv_s_pic);
        tv_turn_style = (TextView) findViewById(R.id.tv_turn_style);
        iv_turn_msg = (ImageView) findViewById(R.id.iv_turn_msg);

        mBtnLivePlayBack.setOnClickListener(this);
        mBtnData.setOnClickListener(this);
        main_btn_study.setOnClickListener(this);
        mBtnAccount.setOnClickListener(this);
        tv_turn_style.setOnClickListener(this);
        main_btn_my_stocks.setOnClickListener(this);

        // Focus on the tab button or the toggle clears the list highlight in onFocusChange.
        main_btn_my_stocks.setOnFocusChangeListener(this);
        ll_turn.setOnClickListener(this);
        ll_turn.setOnFocusChangeListener(this);

        lv_my_stock.setOnItemClickListener(this);
        lv_my_stock.setOnItemSelectedListener(this);
        lv_my_stock.setOnFocusChangeListener(this);

        gvStockPic.setOnItemClickListener(this);
        gvStockPic.setOnItemSelectedListener(this);
        gvStockPic.setOnFocusChangeListener(this);

        // Initial D-pad focus starts on this screen's own tab.
        main_btn_my_stocks.requestFocus();
        addTitle(R.id.ll_top_view);
        setupData();
    }

    /**
     * 获取我的收藏数据
     */
    private void setupData() {
        // The remote favourites fetch runs only when a nonzero user id is stored.
        if (AppSetting.getInstance(StockMineAct.context).getId() != 0) {
            // 从网络获取收藏
            mGetMyStockTask = new GetMyStockTask(StockMineAct.context, null);
            mGetMyStockTask
                    .execute(SafeUtils.getString(String.valueOf(AppSetting
                            .getInstance(StockMineAct.context).getId())));
        }

        // 从本地获取收藏
        mGetMyStockFromDBTask = new GetMyStockFromDBTask(StockMineAct.context);
        // The local fetch runs whatever the id, including 0.
        mGetMyStockFromDBTask.execute(SafeUtils.getString(String
                .valueOf(AppSetting.getInstance(StockMineAct.context).getId())));
        // Without a login, the login screen opens on top of this one; both fetches have already
        // been started.
        if (!AppSetting.getInstance(context).isLoginOn()) {
            showMyToast("查看收藏股票请先登录");
            startActivity(new Intent(context, UserLoginActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The bundle must carry a list under "myStock"; it replaces myStockLists.
     */
    public void afterGetMyStockFromDBSuccess(Bundle result) {
        ArrayList<MyStockInfo> data = result.getParcelableArrayList("myStock");
        myStockLists.clear();
        myStockLists.addAll(data);

        for (int i = 0; i < data.size(); i++) {
            // Each converted code is appended with a trailing comma, so codes A and B log "A',"
            // and then "A',B',".
            StockSinaList = StockSinaList
                    + Utils.stockCode2SinaStockCode(data.get(i).getStockCode())
                    + ",";
            Log.e("___________________sina________________", StockSinaList);
        }
        // One quote request covers the whole accumulated string.
        mGetStockFromSinaTask = new GetStockFromSinaTask(context);
        mGetStockFromSinaTask.execute(SafeUtils.getString(StockSinaList));
    }

    /**
     * Both adapters are built on the first result only; later results refill the shared list
     * and notify both adapters.
     */
    public void afterGetSinaStockListSuccess(String sinaStockResult) {
        // Parses the raw response text into quote objects with Utils.sinaReturn2Object.
        List<StockViaSina> newList = Utils.sinaReturn2Object(sinaStockResult);
        sinaStockList.clear();
        sinaStockList.addAll(newList);
        if (myIndexAdapter == null) {
            myIndexAdapter = new MySinaStockListAdapter(context, sinaStockList);
            lv_my_stock.setAdapter(myIndexAdapter);

            mySPicAdapter = new MyStockPicAdapter(context, sinaStockList);
            gvStockPic.setAdapter(mySPicAdapter);
        } else {
            myIndexAdapter.notifyDataSetChanged();
            mySPicAdapter.notifyDataSetChanged();
        }
        // Each refresh clears the list highlight with -1, the same value the focus handlers pass.
        myIndexAdapter.setTextStyle(-1);
    }

    public void afterGetSinaStockListError() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_turn:// 列表切换
                // The label names the mode a click would switch to: while the grid shows, it reads
                // "列表" (list). Focus moves into whichever container becomes visible.
                if (isListShow) {
                    isListShow = false;
                    tv_turn_style.setText("列表");
                    iv_turn_msg.setImageResource(R.drawable.liebiao);
                    ll_s_pic.setVisibility(View.VISIBLE);
                    ll_s_pic.requestFocus();
                    ll_s_list.setVisibility(View.GONE);
                } else {
                    isListShow = true;
                    tv_turn_style.setText("宫格");
                    iv_turn_msg.setImageResource(R.drawable.gongge);
                    ll_s_list.setVisibility(View.VISIBLE);
                    ll_s_list.requestFocus();
                    ll_s_pic.setVisibility(View.GONE);
                }
                break;
            case R.id.main_btn_live_playback:
                finish();
                break;
            case R.id.main_btn_ty_data:
                startActivity(new Intent(context, StockTYDataAct.class));
                finish();
                break;
            case R.id.main_btn_study:
                // Unlike the other tabs, this does not finish, so this screen stays under
                // StockLearnAct.
                startActivity(new Intent(context, StockLearnAct.class));
                break;
            case R.id.main_btn_myaccount:
                startActivity(new Intent(context,
                        UserPersionalAct.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // List and grid open the same dialog. Both adapters share sinaStockList, so position picks
        // the same quote in either.
        if (parent == lv_my_stock) {
            StockViaSina mStock = (StockViaSina) parent.getAdapter().getItem(
                    position);
            showItemDialog((StockMineAct) context, mStock, position);
        }
        if (parent == gvStockPic) {
            StockViaSina mStock = (StockViaSina) parent.getAdapter().getItem(
                    position);
            showItemDialog((StockMineAct) context, mStock, position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static, so it reads the activity through the static context field. Check starts
     * GetStockDescTask for VIP users and opens VIPIntroAct for the rest. Delete removes the row
     * and runs StockDelTask. Both paths close the dialog.
     */
    public static void showItemDialog(final Activity activity,
            final StockViaSina mStock, final int position) {
        View view = activity.getLayoutInflater().inflate(
                R.layout.dialog_item, null);
        TextView tv_check = (TextView) view.findViewById(R.id.tv_check);
        TextView tv_del = (TextView) view.findViewById(R.id.tv_del);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(view);

        dialog.show();
        // The check option gets focus first so D-pad users land on it.
        tv_check.requestFocus();
        tv_check.setFocusable(true);
        tv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP flag comes from AppSetting through the static context, not through the
                // activity parameter.
                if (AppSetting.getInstance(StockMineAct.context).isVIP()) {
                    getStockDescTask = new GetStockDescTask(context);
                    getStockDescTask.execute(mStock);
                } else {
                    context.startActivity(new Intent(context, VIPIntroAct.class));
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StockMineAct) context).myIndexAdapter.delItem(position);
                delStockTask = new StockDelTask(context);
                // The deletion task is given the quote's code.
                delStockTask.execute(mStock.getsCode());
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
        // The grid adapter's setTextStyle takes a flag; the list adapter's takes only the
        // position.
        if (parent == gvStockPic) {
            mySPicAdapter.setTextStyle(position, true);
        }
        if (parent == lv_my_stock) {
            myIndexAdapter.setTextStyle(position);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ll_turn:
                if (hasFocus) {
                    // The adapter exists only after the first quote result, hence the null check
                    // before clearing the highlight with -1.
                    if (myIndexAdapter != null) {
                        myIndexAdapter.setTextStyle(-1);
                    }
                }
                break;
            case R.id.main_btn_my_stocks:
                if (hasFocus) {
                    if (myIndexAdapter != null) {
                        myIndexAdapter.setTextStyle(-1);
                    }
                }
                break;
            default:
                break;
        }
    }
}
