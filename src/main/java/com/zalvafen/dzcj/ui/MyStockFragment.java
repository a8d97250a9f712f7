/*
 * Shows the user's saved stocks as a D-pad navigable list and keeps the visible rows refreshing
 * while the view exists. onCreateView inflates the layout, initView scales every size through
 * SizeUtils and wires the list listeners, then initData runs a GetStockTask whose success callback
 * creates or refills the MyStockListAdapter. Each successful load posts mRefresh at once, which
 * calls updateListView; when the adapter reports onReloadSuccess, mRefresh is posted again 5
 * seconds later, forming a polling loop that onDestroyView and onDetach cancel. Row selection
 * updates the position counter and the down arrow, while clicks switch HomeActivity to another
 * fragment by number.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.MyStockListAdapter;
import com.zalvafen.dzcj.asynctasks.GetStockTask;
import com.zalvafen.dzcj.beans.StockEntity;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

public class MyStockFragment extends BaseFragment {
    private TextView mTvCurrIndex, mTvTotalNumber;
    private MyStockListAdapter mStockListAdapter;
    private ListView mStockListView;
    private ImageView mIvDown;
    private String mLastRquestStockCode = "";
    // set when the last key pressed on the list was DPAD_LEFT
    private boolean mIsDownLeft = false;
    public static final String TAG = "MyStock";
    /**
     * newInstance returns this one cached instance on every call after the first, so
     * mStockListAdapter and mDataList outlive a destroyed view; initData relies on that by reusing
     * an existing adapter.
     */
    private static MyStockFragment mFragment = null;
    public MyStockFragment() {
        // mTag is inherited from BaseFragment; it receives the "MyStock" tag here.
        mTag = TAG;
    }
    public static MyStockFragment newInstance() {
        if (null == mFragment) {
            mFragment = new MyStockFragment();
        }
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ULog.d("onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ULog.d("Enter the onCreateView");
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view itself. initView must run before initData, since the load callback writes
        // to mTvTotalNumber, mStockListView and mIvDown.
        View view = inflater.inflate(R.layout.fragment_my_stock, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Layout params are changed in place while the view is not yet attached, so the new sizes take
     * effect at the first layout pass. All numbers are design units that SizeUtils converts to the
     * screen.
     */
    private void initView(View view) {
        LinearLayout llContainer = view.findViewById(R.id.ll_my_stock_title);
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams) llContainer.getLayoutParams();
        llParams.leftMargin = SizeUtils.getInstance().getWid(94);
        llParams.topMargin = SizeUtils.getInstance().getHei(134);

        TextView tvTitle = view.findViewById(R.id.tv_my_stock_title);
        tvTitle.setTextSize(SizeUtils.getInstance().getTextS(46));
        tvTitle.setCompoundDrawablePadding(SizeUtils.getInstance().getWid(10));

        TextView tvDivision = view.findViewById(R.id.tv_my_stock_division);
        LinearLayout.LayoutParams divisionParams = (LinearLayout.LayoutParams) tvDivision.getLayoutParams();
        divisionParams.leftMargin = SizeUtils.getInstance().getWid(5);
        divisionParams.height = SizeUtils.getInstance().getHei(40);

        float defTextSize = SizeUtils.getInstance().getTextS(22);
        mTvCurrIndex = view.findViewById(R.id.tv_my_stock_curr_page);
        mTvCurrIndex.setTextSize(defTextSize);
        LinearLayout.LayoutParams currIndexParams = (LinearLayout.LayoutParams) mTvCurrIndex.getLayoutParams();
        currIndexParams.leftMargin = SizeUtils.getInstance().getWid(5);

        TextView tvNumberDivision = view.findViewById(R.id.tv_my_stock_number_division);
        tvNumberDivision.setTextSize(defTextSize);

        mTvTotalNumber = view.findViewById(R.id.tv_my_stock_total);
        mTvTotalNumber.setTextSize(defTextSize);

        TextView tvAddStock = view.findViewById(R.id.tv_my_stock_add);
        tvAddStock.setTextSize(SizeUtils.getInstance().getTextS(32));
        tvAddStock.setCompoundDrawablePadding(SizeUtils.getInstance().getWid(10));
        tvAddStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity activity = (HomeActivity)getActivity();
                // Switches HomeActivity to fragment 8 with no arguments.
                activity.changeFragment(8, null);
            }
        });
        RelativeLayout.LayoutParams addStockParams = (RelativeLayout.LayoutParams) tvAddStock.getLayoutParams();
        addStockParams.width = SizeUtils.getInstance().getWid(284);
        addStockParams.height = SizeUtils.getInstance().getHei(80);
        addStockParams.leftMargin = SizeUtils.getInstance().getWid(1366);
        addStockParams.topMargin = SizeUtils.getInstance().getHei(126);

        //obtain the parameter of title
        int defWidth = SizeUtils.getInstance().getWid(1380);

        LinearLayout lvTitle = view.findViewById(R.id.ll_my_stock_lv_title);
        lvTitle.setBackgroundResource(R.drawable.bg_transition);
        RelativeLayout.LayoutParams llTitleParams = (RelativeLayout.LayoutParams) lvTitle.getLayoutParams();
        llTitleParams.width = defWidth;
        llTitleParams.height = SizeUtils.getInstance().getHei(80);
        llTitleParams.topMargin = SizeUtils.getInstance().getHei(50);

        float defTitleSize = SizeUtils.getInstance().getTextS(32);

        TextView tvStockCode = view.findViewById(R.id.item_tv_my_stock_code);
        tvStockCode.setTextSize(defTitleSize);

        TextView tvStockName = view.findViewById(R.id.item_tv_my_stock_name);
        tvStockName.setTextSize(defTitleSize);

        TextView tvNewPrice = view.findViewById(R.id.item_tv_my_new_price);
        tvNewPrice.setTextSize(defTitleSize);

        TextView tvFloat = view.findViewById(R.id.item_tv_my_float);
        tvFloat.setTextSize(defTitleSize);

        TextView tvFloatPrice = view.findViewById(R.id.item_tv_my_float_price);
        tvFloatPrice.setTextSize(defTitleSize);

        TextView tvTopDivision = view.findViewById(R.id.tv_my_stock_before_lv_division);
        tvTopDivision.getLayoutParams().width = defWidth;

        mStockListView = view.findViewById(R.id.lv_my_stock);
        mStockListView.getLayoutParams().width = defWidth;
        // Leaves room for seven rows of 80 units each, 560 units in total.
        mStockListView.getLayoutParams().height = SizeUtils.getInstance().getHei(80*7);
        mStockListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is zero-based but displayed one-based, so selecting the third row
                // (i = 2) shows "3".
                mTvCurrIndex.setText(i + 1 + "");
                int lastPositon = mStockListView.getLastVisiblePosition();
                int totalPosition = mStockListAdapter.getCount() - 1;
                // The arrow stays visible while rows exist below the visible area. For example,
                // with 12 items and rows 0 to 6 on screen, 6 < 11 shows it; once row 11 is
                // visible, it hides.
                if (lastPositon < totalPosition) {
                    mIvDown.setVisibility(View.VISIBLE);
                } else {
                    mIvDown.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                StockEntity.DataEntity.ContentEntity contentEntity = (StockEntity.DataEntity.ContentEntity) mStockListAdapter.getItem(position);

                // A fresh row view is built with no recycled view, so the prices are read exactly
                // as the adapter renders them for this position. The holder path is used when the
                // adapter tagged the row; otherwise the TextViews are looked up directly.
                View itemViews = mStockListView.getAdapter().getView(position, null, mStockListView);
                String stockNewPrice = "";
                String stockFloatPrice = "";
                Object tag = itemViews.getTag();
                if (null != tag) {
                    ViewHolder holder = (ViewHolder) tag;
                    stockNewPrice = holder.getText(R.id.item_tv_my_new_price);
                    stockFloatPrice = holder.getText(R.id.item_tv_my_float_price);
                } else {
                    TextView tvStockNewPrice = itemViews.findViewById(R.id.item_tv_my_new_price);
                    stockNewPrice = tvStockNewPrice.getText() + "";

                    TextView tvStockFloatPrice = itemViews.findViewById(R.id.item_tv_my_float_price);
                    stockFloatPrice = tvStockFloatPrice.getText() + "";
                }


                // Carries the clicked stock to fragment 9. The prices are the displayed strings,
                // not numbers.
                Bundle args = new Bundle();
                args.putString("stockName", contentEntity.getStockName());
                args.putString("stockCode", contentEntity.getStockCode());
                args.putString("stockFloatPrice", stockFloatPrice);
                args.putString("stockNewPrice", stockNewPrice);
                args.putBoolean("isMyStock", true);
                args.putString("stockId", contentEntity.getId());
                HomeActivity activity = (HomeActivity) getActivity();
                activity.changeFragment(9, args);
            }
        });

        mStockListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus goes back to HomeActivity only when the list lost focus because of a left
                // press. mContext comes from BaseFragment and is cast to HomeActivity.
                if (!hasFocus && mIsDownLeft) {
                    ((HomeActivity)mContext).requestFocus();
                }
            }
        });

        mStockListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The action is not checked, so both the down and up events of any key update the
                // flag. It always reflects the most recent key event.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mIsDownLeft = true;
                } else {
                    mIsDownLeft = false;
                }
                // Returning false leaves the key to the ListView, so focus still moves normally
                // and the focus listener then sees the flag.
                return false;
            }
        });

        TextView tvBottomDivision = view.findViewById(R.id.tv_my_stock_after_lv_division);
        tvBottomDivision.getLayoutParams().width =  defWidth;

        mIvDown = view.findViewById(R.id.iv_my_stock_down);
        RelativeLayout.LayoutParams ivDownParams = (RelativeLayout.LayoutParams) mIvDown.getLayoutParams();
        ivDownParams.bottomMargin = SizeUtils.getInstance().getHei(90);
        // Hidden until loaded data shows that more rows exist than fit.
        mIvDown.setVisibility(View.GONE);

        //end the structure of views
    }

    /**
     * The handler has no message handling of its own. It only queues mRefresh on the Looper of the
     * thread that constructed the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * 5 * 1000 = 5000 ms between the end of one reload and the next refresh.
     */
    private long mRefreshTimeOut = 5 * 1000;

    private Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            updateListView();
        }
    };

    /**
     * Only the on-screen rows are refreshed through the adapter's updateView, not the whole data
     * set. With an empty list, the last visible position is below the first, so the loop does
     * nothing.
     */
    private void updateListView() {
        int first = mStockListView.getFirstVisiblePosition();
        int last = mStockListView.getLastVisiblePosition();
        for (int i=first; i<=last; i++) {
            ULog.d("visiblePosition : " + i +", lastVisiblePosition : " + last);
            // child views are indexed relative to the first visible position
            View itemViews = mStockListView.getChildAt(i - first);
            mStockListAdapter.updateView(itemViews, i);
        }
    }

    private List<StockEntity.DataEntity.ContentEntity> mDataList;
    private void initData() {
        // The task is started with the argument "0". An error only shows a toast, and the refresh
        // loop is not started in that case.
        GetStockTask getStock = new GetStockTask(getActivity(), new GetStockTask.GetStockCallBack() {
            @Override
            public void afterGetStockTaskError(String msg) {
                ShowMyToast.showMyToast(mContext, msg);
            }

            @Override
            public void afterGetStockTaskSuccess(StockEntity.DataEntity dataEntity) {
                ULog.d("dataEntity " + dataEntity.getContent().size());
                // Each successful load replaces the list reference, and the total count is taken
                // from it.
                mDataList = dataEntity.getContent();

                mTvTotalNumber.setText(mDataList.size() + "");

                // The first load creates the adapter. On later loads into the same cached
                // instance, the new ListView may have no adapter yet, so the existing one is
                // reattached before it receives the new data.
                if (null == mStockListAdapter) {
                    mStockListAdapter = new MyStockListAdapter(getActivity(), mDataList, R.layout.item_my_stock);
                    mStockListAdapter.setLoadCallBack(new MyStockListAdapter.StockLoadCallBack() {
                        @Override
                        public void onReloadSuccess() {
                            // Removing before posting keeps at most one delayed refresh queued.
                            // The null view check ends the loop once the fragment's view is gone.
                            mHandler.removeCallbacks(mRefresh);
                            if (getView() == null) {
                                return;
                            }
                            ULog.d("postDelayed time " + mRefreshTimeOut);
                            mHandler.postDelayed(mRefresh, mRefreshTimeOut);
                        }
                    });
                    mStockListView.setAdapter(mStockListAdapter);
                } else {
                    ULog.d("begin to notityDataSetChanged ...");
                    if (null == mStockListView.getAdapter()) {
                        ULog.d("mStockListAdapter is null");
                        mStockListView.setAdapter(mStockListAdapter);
                    }
                    mStockListAdapter.setDatas(mDataList);
                    mStockListAdapter.notifyDataSetChanged();
                }

                // Any pending refresh is replaced by an immediate one, so fresh data is drawn at
                // once and the loop restarts from this point.
                mHandler.removeCallbacks(mRefresh);
                mHandler.post(mRefresh);

                int lastVisiblePosition = mStockListView.getLastVisiblePosition();
                // This is the same arrow rule as in onItemSelected, applied to the newly loaded
                // count.
                if (lastVisiblePosition < mStockListAdapter.getCount() - 1) {
                    mIvDown.setVisibility(View.VISIBLE);
                } else {
                    mIvDown.setVisibility(View.GONE);
                }
            }
        });
        getStock.execute("0");
    }

    @Override
    public void onStart() {
        super.onStart();
        ULog.d("onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        ULog.d("onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        ULog.d("onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        ULog.d("onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The refresh loop works on this view's list; onCreateView starts it again via initData.
        mHandler.removeCallbacks(mRefresh);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ULog.d("onDestroy()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ULog.d("onDetach()");
        // This also clears the loop here, so a refresh queued after the view was destroyed cannot
        // fire once the fragment is detached.
        mHandler.removeCallbacks(mRefresh);
    }
}
