/*
 * Shows the user's self-selected stock list on a focus-driven screen. Every size, margin and text
 * size comes from design values converted by SizeUtils. initView sizes the views and wires the
 * listeners, then initData loads the list with GetMyStockTask. Once data arrives the visible rows
 * are refreshed straight away. Each time the adapter reports a successful reload, another refresh
 * is scheduled through mHandler. Row selection updates the current index label and the "more
 * below" arrow. A click opens the detail screen, and leaving the list with the left key hands
 * focus back to HomeActivity.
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
import com.zalvafen.dzcj.adapter.NewMyStockListAdapter;
import com.zalvafen.dzcj.asynctasks.GetMyStockTask;
import com.zalvafen.dzcj.beans.MySelfStockBean;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

/**
 * @des 自选股Fragment
 */
public class NewMyStockFragment extends BaseFragment {

    public static final String TAG = "MyStock";
    /**
     * Single shared instance returned by newInstance, so the adapter and data list survive when
     * the view is destroyed and rebuilt.
     */
    private static NewMyStockFragment mFragment = null;
    /**
     * Adapter position of the last selected row, used by the focus listener to find that row among
     * the on-screen children.
     */
    private int selectIndex;
    private ImageView        mIvDown;
    private TextView         mTvCurrIndex;
    /**
     * Shows the number of stocks loaded, set in afterTaskSuccess.
     */
    private TextView         mTvTotalNumber;
    //判断焦点是否从自选股列表向左离开
    private boolean  mIsDownLeft        = false;

    
    //自选股列表
    private ListView                mStockListView;
    /**
     * Created on the first successful load and reused afterwards, including when a new view gets a
     * fresh ListView.
     */
    private NewMyStockListAdapter   mStockListAdapter;
    private List<MySelfStockBean.DataBean> mDataList;

    /**
     * Created with no Looper argument, so it posts to the thread that built the fragment; it is
     * only used to post and remove mRefresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };
    //自选股刷新时间间隔
    private long mRefreshTimeOut = 5 *1000;
    // 刷新自选股列表可视项
    private Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            // Refreshes the visible rows once and does not repost itself; the next run is queued
            // only by onReloadSuccess.
            updateListView();
        }
    };

    public NewMyStockFragment() {
        // mTag is inherited from BaseFragment and identifies this fragment as "MyStock".
        mTag = TAG;
    }
    public static NewMyStockFragment newInstance(){
        // Lazy creation with no locking, so calls are expected on one thread.
        if (mFragment == null) {
            mFragment = new NewMyStockFragment();
        }
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root               = inflater.inflate(R.layout.fragment_my_stock, container, false);

        // initView must run first, because the load callback uses mStockListView, mTvTotalNumber
        // and mIvDown.
        initView(root);
        initData();

        return root;
    }

    private void initView(View root) {

        // 顶部
        LinearLayout llTitle = (LinearLayout) root.findViewById(R.id.ll_my_stock_title);
        // The cast requires the title's parent to be a RelativeLayout; editing params here needs
        // no requestLayout because the view has not been laid out yet.
        RelativeLayout.LayoutParams llParams = (RelativeLayout.LayoutParams)llTitle.getLayoutParams();
        llParams.leftMargin = SizeUtils.getInstance().getWid(94);
        llParams.topMargin  = SizeUtils.getInstance().getHei(134);

        TextView tvTitle = (TextView) root.findViewById(R.id.tv_my_stock_title);
        tvTitle.setTextSize( SizeUtils.getInstance().getTextS(46));
        tvTitle.setCompoundDrawablePadding( SizeUtils.getInstance().getWid(10));

        TextView tvDivision = (TextView) root.findViewById(R.id.tv_my_stock_division);
        LinearLayout.LayoutParams divisionParams = (LinearLayout.LayoutParams)tvDivision.getLayoutParams();
        divisionParams.leftMargin = SizeUtils.getInstance().getWid(5);
        divisionParams.height     = SizeUtils.getInstance().getHei(40);
        float defTextSize = SizeUtils.getInstance().getTextS(22);

        mTvCurrIndex = (TextView) root.findViewById(R.id.tv_my_stock_curr_page);
        mTvCurrIndex.setTextSize(defTextSize);
        LinearLayout.LayoutParams currIndexParams = (LinearLayout.LayoutParams)mTvCurrIndex.getLayoutParams();
        currIndexParams.leftMargin = SizeUtils.getInstance().getWid(5);

        TextView tvNumberDivision =(TextView) root.findViewById(R.id.tv_my_stock_number_division);
        tvNumberDivision.setTextSize(defTextSize);

        mTvTotalNumber = (TextView) root.findViewById(R.id.tv_my_stock_total);
        mTvTotalNumber.setTextSize(defTextSize);

        TextView tvAddStock =(TextView) root.findViewById(R.id.tv_my_stock_add);
        tvAddStock.setTextSize(SizeUtils.getInstance().getTextS(32));
        tvAddStock.setCompoundDrawablePadding( SizeUtils.getInstance().getWid(10));
        tvAddStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).changeFragment(8, null);
            }
        });
        RelativeLayout.LayoutParams addStockParams = (RelativeLayout.LayoutParams)tvAddStock.getLayoutParams();
        addStockParams.width      = SizeUtils.getInstance().getWid(284);
        addStockParams.height     = SizeUtils.getInstance().getHei(80);
        addStockParams.leftMargin = SizeUtils.getInstance().getWid(1366);
        addStockParams.topMargin       = SizeUtils.getInstance().getHei(126);

        // One width shared by the header row, both dividers and the list, so the header columns
        // line up with the rows.
        int defWidth = SizeUtils.getInstance().getWid(1380);
        LinearLayout lvTitle = (LinearLayout) root.findViewById(R.id.ll_my_stock_lv_title);
        lvTitle.setBackgroundResource(R.drawable.bg_transition);
        RelativeLayout.LayoutParams llTitleParams = (RelativeLayout.LayoutParams)lvTitle.getLayoutParams();
        llTitleParams.width = defWidth;
        llTitleParams.height = SizeUtils.getInstance().getHei(80);
        llTitleParams.topMargin = SizeUtils.getInstance().getHei(50);


        float defTitleSize = SizeUtils.getInstance().getTextS(32);
        TextView tvStockCode = (TextView) root.findViewById(R.id.item_tv_my_stock_code);
        tvStockCode.setTextSize(defTitleSize);
        TextView tvStockName = (TextView) root.findViewById(R.id.item_tv_my_stock_name);
        tvStockName.setTextSize(defTitleSize);
        TextView tvNewPrice = (TextView) root.findViewById(R.id.item_tv_my_new_price);
        tvNewPrice.setTextSize(defTitleSize);
        TextView tvFloat = (TextView) root.findViewById(R.id.item_tv_my_float);
        tvFloat.setTextSize(defTitleSize);
        TextView tvFloatPrice = (TextView) root.findViewById(R.id.item_tv_my_float_price);
        tvFloatPrice.setTextSize(defTitleSize);

        TextView beforeLVDivision = (TextView) root.findViewById(R.id.tv_my_stock_before_lv_division);
        beforeLVDivision.getLayoutParams().width = defWidth;

        mStockListView = (ListView)root.findViewById(R.id.lv_my_stock);
        mStockListView.getLayoutParams().width = defWidth;
        mStockListView.getLayoutParams().height = SizeUtils.getInstance().getHei(560);
        mStockListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // 设置标头当前序号
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position is the adapter position, not the child index.
                selectIndex = position;
                // Shown 1-based, so position 0 displays "1".
                mTvCurrIndex.setText("" + (position + 1));
                // 设置down图标是否可见
                if (mStockListView.getLastVisiblePosition() < (mStockListAdapter.getCount() - 1)) {
                    // The arrow shows while rows remain below the screen; for example, 12 stocks
                    // with rows 0–6 visible gives 6 < 11, so it is shown.
                    mIvDown.setVisibility(View.VISIBLE);
                } else {
                    mIvDown.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Name and code come from the data bean; the prices come from a bound row view
                // below.
                MySelfStockBean.DataBean bean = (MySelfStockBean.DataBean) mStockListAdapter.getItem(position);

                // Passing a null convertView makes the adapter build and bind a fresh row for this
                // position instead of reading the on-screen child.
                View v = mStockListView.getAdapter().getView(position, null, mStockListView);
                Object tag = v.getTag();
                String newPrice;
                String floatPrice;
                if(tag != null){
                    // If the adapter set a ViewHolder as the tag, the texts are read through it;
                    // otherwise they are looked up directly.
                    ViewHolder viewHolder = (ViewHolder)tag;
                    newPrice   = viewHolder.getText(R.id.item_tv_my_new_price);
                    floatPrice = viewHolder.getText(R.id.item_tv_my_float_price);
                } else {
                    // Concatenating with "" turns the CharSequence into a String for the bundle.
                    newPrice = "" + ((TextView) v.findViewById(R.id.item_tv_my_new_price)).getText();
                    floatPrice = "" + ((TextView) v.findViewById(R.id.item_tv_my_float_price)).getText();
                }
                // Detail screen 9 receives name, code, both price texts and isMyStock=true.
                Bundle bundle = new Bundle();
                bundle.putString("stockName", bean.getName());
                bundle.putString("stockCode", bean.getCode());
                bundle.putString("stockFloatPrice", floatPrice);
                bundle.putString("stockNewPrice", newPrice);
                bundle.putBoolean("isMyStock", true);
                ((HomeActivity)getActivity()).changeFragment(9, bundle);
            }
        });

        mStockListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The child index is relative to the first visible row; for example, selectIndex 8
                // with first visible 5 gives child 3. A row scrolled off screen yields null and
                // nothing is changed.
                View slectView = mStockListView.getChildAt(selectIndex - mStockListView.getFirstVisiblePosition());
                if (slectView == null) {
                    return;
                }
                if ( !hasFocus) {
                    // Losing focus clears the row highlight, and if the last key was DPAD_LEFT,
                    // focus is handed back to the activity.
                    slectView.setBackgroundResource(R.color.transparent);
                   if ( mIsDownLeft ) {// 焦点向左移动，退出自选股界面
                       ((HomeActivity)mContext).requestFocus();
                   }
                } else {
                    // Regaining focus restores the highlight on the same selected row.
                    slectView.setBackgroundResource(R.drawable.my_stock_item_selector);
                }
            }
        });
        mStockListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
                    // Set on every key event, so only the latest key counts when focus changes.
                    mIsDownLeft = true;
                } else {
                    mIsDownLeft = false;
                }
                // Returning false lets the ListView still handle the key normally, including
                // moving focus.
                return false;
            }
        });

        TextView afterLVDivision = (TextView) root.findViewById(R.id.tv_my_stock_after_lv_division);
        afterLVDivision.getLayoutParams().width = defWidth;

        mIvDown = (ImageView) root.findViewById(R.id.iv_my_stock_down);
        RelativeLayout.LayoutParams ivDownParams = (RelativeLayout.LayoutParams)mIvDown.getLayoutParams();
        ivDownParams.bottomMargin = SizeUtils.getInstance().getHei(90);
        // Hidden until the first load decides whether rows overflow the list.
        mIvDown.setVisibility(View.GONE);
    }

    /**
     * Asks the adapter to rebind only the rows currently on screen.
     */
    private void updateListView() {
        // 刷新可视项
        int visiblePosition = mStockListView.getFirstVisiblePosition();
        int lastVisiblePosition = mStockListView.getLastVisiblePosition();
        // The range is inclusive; an empty list reports last before first, so the loop does not
        // run.
        for (int i = visiblePosition; i <= lastVisiblePosition; i++) {
            ULog.d("visiblePosition : " + i + ", lastVisiblePosition : " + lastVisiblePosition);
            // 子View下标相对于第一个可视项
            View view = mStockListView.getChildAt(i - visiblePosition);
            // Passes the child view together with its adapter position i.
            mStockListAdapter.updateView(view, i);
        }
    }

    private void initData() {
        // Loads the list asynchronously; both callbacks update this fragment's views.
        GetMyStockTask getMyStockTask = new GetMyStockTask(getActivity(), new GetMyStockTask.TaskCallBack() {
            @Override
            public void afterTaskError(String errorMsg) {
                ShowMyToast.showMyToast(mContext, errorMsg);
            }

            @Override
            public void afterTaskSuccess(MySelfStockBean mySelfStockBean) {
                // Replaces the whole list with the new response; the total label is derived from
                // its size.
                mDataList = mySelfStockBean.getData();

                mTvTotalNumber.setText("" + mDataList.size());

                // The first load creates the adapter and registers the reload callback; later
                // loads reuse it.
                if (mStockListAdapter == null) {
                    mStockListAdapter = new NewMyStockListAdapter(getActivity(), mDataList, R.layout.item_my_stock);
                    // 自选股加载成功的Callback，延时再次刷新
                    mStockListAdapter.setLoadCallBack(new NewMyStockListAdapter.StockLoadCallBack() {
                        @Override
                        public void onReloadSuccess() {
                            // Removing before posting keeps at most one refresh pending.
                            mHandler.removeCallbacks(mRefresh);
                            // No view means onDestroyView has run, so no refresh is scheduled
                            // against dead rows.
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
                    // A rebuilt view has a new ListView with no adapter while the shared adapter
                    // survives, so it is reattached and focused.
                    if (mStockListView.getAdapter() == null) {
                        ULog.d("mStockListAdapter is null");
                        mStockListView.setAdapter(mStockListAdapter);
                        mStockListView.requestFocus();
                    }
                    // New data is pushed into the existing adapter, then the list is redrawn.
                    mStockListAdapter.setDatas(mDataList);
                    mStockListAdapter.notifyDataSetChanged();
                }
                
                // 启动刷新
                mHandler.removeCallbacks(mRefresh);
                // Removing first, then posting immediately, restarts the refresh cycle from this
                // load.
                mHandler.post(mRefresh);

                // 设置down图标是否可见
                if (mStockListView.getLastVisiblePosition() < (mStockListAdapter.getCount() - 1)) {
                    // Same overflow rule as on selection, checked after the data is set.
                    mIvDown.setVisibility(View.VISIBLE);
                } else {
                    mIvDown.setVisibility(View.GONE);
                }
            }
        });
        // Starts the load; results arrive later through the callback above.
        getMyStockTask.execute();
    }

    @Override
    public void onDestroyView() {
        // Stopping the refresh here keeps it from touching the released list; initData restarts it
        // when the view is recreated.
        super.onDestroyView();
        // 视图销毁后停止刷新，重新创建视图时initData会再次启动
        mHandler.removeCallbacks(mRefresh);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Logged, then any still-queued refresh is removed.
        ULog.d("onDetach()");
        // This drops the pending refresh so it does not run against this fragment's views after
        // detach. A reload callback that fires later does not queue a new one without a view.
        mHandler.removeCallbacks(mRefresh);
    }
}
