/*
 * A stock-search screen: a grid keypad builds a code in the search field, and each new non-empty
 * code starts a lookup task whose results fill the list. Choosing a row hands the stock's name,
 * code and shown price to the host activity. onCreateView runs initView to size the views and wire
 * the listeners, then initData to attach the keypad adapter, in that order. The shared instance
 * from newInstance outlives its views, so mLastRquestStockCode is reset in onDestroyView.
 * mGiveFocus carries the last arrow key from the key listener to the focus listener.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.KeyboardAdapter;
import com.zalvafen.dzcj.adapter.StockSearchAdapter;
import com.zalvafen.dzcj.asynctasks.LikeStockInfoByCodeTask;
import com.zalvafen.dzcj.beans.StockSearchInfo;
import com.zalvafen.dzcj.utils.KeyboardUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.ArrayList;

public class StockFragment extends BaseFragment {

    public static final String TAG = "Stock";

    /**
     * Holds the one shared instance returned by newInstance until onDetach sets it back to null.
     */
    private static StockFragment mFragment = null;

    private EditText mEtSearch;
    private GridView mKeyBoard;

    private ListView mStockListView;
    private StockSearchAdapter mStockSearchAdapter;
    private LikeStockInfoByCodeTask mLikeStockInfoByCodeTask;

    /**
     * The code most recently sent for lookup. It starts empty, so the first non-empty code typed
     * is always requested.
     */
    private String mLastRquestStockCode = "";

    /**
     * Set by the keypad's key listener and read by its focus listener; true only when the last key
     * pressed was left, up or down.
     */
    private boolean mGiveFocus = false;

    public StockFragment() {
        mTag = TAG;
    }

    /**
     * Lazily creates the fragment, then returns that same object on every call until onDetach
     * clears the field.
     */
    public static StockFragment newInstance() {
        if (mFragment == null) {
            mFragment = new StockFragment();
        }
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager attaches the returned root.
        View root = inflater.inflate(R.layout.fragment_stock, container, false);
        initView(root);
        initData();
        return root;
    }

    private void initView(View root) {
        ULog.d("initView");

        // The search field and keypad share this left margin and the same scaled width, so the
        // keypad lines up under the field.
        int defLeftMargin = SizeUtils.getInstance(). getWid(30);
        mEtSearch = (EditText) root.findViewById(R.id.et_stock_search);
        RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) mEtSearch.getLayoutParams();
        int searchWidth = SizeUtils.getInstance().getWid(526);
        searchParams.width = searchWidth;
        searchParams.height = SizeUtils.getInstance().getHei(92);
        searchParams.topMargin = SizeUtils.getInstance().getHei(230);
        searchParams.leftMargin = defLeftMargin;

        mKeyBoard = (GridView) root.findViewById(R.id.grid_stock_key);
        RelativeLayout.LayoutParams keyBoardParams = (RelativeLayout.LayoutParams) mKeyBoard.getLayoutParams();
        keyBoardParams.width = searchWidth;
        keyBoardParams.height = SizeUtils.getInstance().getHei(526);
        keyBoardParams.topMargin = SizeUtils.getInstance().getHei(52);
        keyBoardParams.leftMargin = defLeftMargin;

        mKeyBoard.setHorizontalSpacing(SizeUtils.getInstance().getWid(26));
        mKeyBoard.setVerticalSpacing(SizeUtils.getInstance().getHei(26));

        mKeyBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Cell 13 returns before any text change or request. Cell 15 deletes the last
                // character, and any other cell appends its label; for example "600" with cell 15
                // gives "60", and "60" with a cell labelled 1 gives "601".
                if (position == 13) {
                    return;
                } else if (position == 15) {
                    String textCode = "" + mEtSearch.getText();
                    // Length 0 or 1 both clear the field, so deleting from an empty field leaves
                    // it empty and does not throw.
                    if (textCode.length() <= 1) {
                        mEtSearch.setText("");
                    } else if(textCode.length() > 1) {
                        mEtSearch.setText(textCode.substring(0, textCode.length() -1));
                    }
                } else {
                    // Assumes every keypad cell view is a TextView whose label is the character to
                    // add.
                    String newText = "" + ((TextView)view).getText();
                    mEtSearch.setText(mEtSearch.getText() + newText);
                }

                String newRequstStockCode =  "" + mEtSearch.getText();

                ULog.d("right text " + newRequstStockCode);

                // Empty text sends no request, so deleting the last character leaves the previous
                // results in the list. Re-entering the code that was last requested is skipped
                // too.
                if ("".equals(newRequstStockCode) || newRequstStockCode.equals(mLastRquestStockCode)) {
                    return;
                }
                changeListViewByCode(newRequstStockCode);
                // Recorded as soon as the task is started, not on success, so a failed lookup is
                // retried only after the code changes.
                mLastRquestStockCode = newRequstStockCode;

            }
        });

        mKeyBoard.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false, so the key still gets its normal handling and focus still moves;
                // the flag only records which key caused it.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
                        keyCode == KeyEvent.KEYCODE_DPAD_UP ||
                        keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mGiveFocus = true;
                } else {
                    mGiveFocus = false;
                }
                return false;
            }
        });
        mKeyBoard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hands focus to the host activity only when the grid lost it after left, up or
                // down. Right and other keys clear the flag, so leaving by those keys keeps the
                // default focus move.
                if (!hasFocus && mGiveFocus) {
                    // Cleared first so a later focus loss with no arrow key does not pull focus to
                    // the host again.
                    mGiveFocus = false;
                    ((HomeActivity)mContext).requestFocus();
                }
            }
        });

        LinearLayout listViewTitle = (LinearLayout) root.findViewById(R.id.lv_title);
        listViewTitle.setBackgroundResource(R.drawable.bg_user_act);
        RelativeLayout.LayoutParams lvTitleParams = (RelativeLayout.LayoutParams) listViewTitle.getLayoutParams();
        // Same scaled width and left margin as the list below, so the title columns sit over the
        // row columns.
        lvTitleParams.width = SizeUtils.getInstance().getWid(934);
        lvTitleParams.height = SizeUtils.getInstance().getHei(82);
        lvTitleParams.topMargin = SizeUtils.getInstance().getHei(230);
        lvTitleParams.leftMargin = SizeUtils.getInstance().getWid(64);

        float titleTvSize = SizeUtils.getInstance().getTextS(36);

        ((TextView) root.findViewById(R.id.item_tv_ss_stock_code)).setTextSize(titleTvSize);
        ((TextView) root.findViewById(R.id.item_tv_ss_stock_name)).setTextSize(titleTvSize);
        ((TextView) root.findViewById(R.id.item_tv_ss_new_price)).setTextSize(titleTvSize);

        mStockListView = (ListView) root.findViewById(R.id.lv_stock);
        mStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StockSearchInfo item = (StockSearchInfo) mStockSearchAdapter.getItem(position);
                // Builds this row's view again with no recycled view, then reads the price text
                // from it, through the ViewHolder tag when the adapter sets one, otherwise by
                // looking up the TextView directly.
                View itemView = mStockListView.getAdapter().getView(position, null, mStockListView);
                Object tag = itemView.getTag();
                String newPrice;
                if (tag != null) {
                    newPrice = ((ViewHolder) tag).getText(R.id.item_tv_ss_new_price);
                } else {
                    TextView tv = (TextView)(itemView.findViewById(R.id.item_tv_ss_new_price));
                    newPrice = "" + tv.getText();
                }
                // The change value passed on is always this fixed "0.00", not read from the row.
                String floatPrice = "0.00";

                // Keys in this Bundle are the ones the fragment opened by changeFragment(9, ...)
                // reads; isMyStock is always false from search.
                Bundle arguments = new Bundle();
                arguments.putString("stockName", item.getStockName());
                arguments.putString("stockCode", item.getStockCode());
                arguments.putString("stockFloatPrice", floatPrice);
                arguments.putString("stockNewPrice", newPrice);
                arguments.putBoolean("isMyStock", false);

                ((HomeActivity)(getActivity())).changeFragment(9, arguments);

            }
        });
        RelativeLayout.LayoutParams stockListViewParams = (RelativeLayout.LayoutParams) mStockListView.getLayoutParams();
        stockListViewParams.width = SizeUtils.getInstance().getWid(934);
        // Only the list's size and left margin are set here; its top position is not touched.
        stockListViewParams.height = SizeUtils.getInstance().getHei(562);
        stockListViewParams.leftMargin = SizeUtils.getInstance().getWid(64);
    }

    private void changeListViewByCode(String stockCode) {
        // Builds a new task for every request and keeps only the latest in the field.
        mLikeStockInfoByCodeTask = new LikeStockInfoByCodeTask(getActivity(), new LikeStockInfoByCodeTask.TaskCallBack() {
            @Override
            public void afterTaskError(String error) {
                ShowMyToast.showMyToast(mContext, error);
            }

            @Override
            public void afterTaskSuccess(ArrayList<StockSearchInfo> dataEntity) {
                // The adapter is created on the first successful lookup.
                if (mStockSearchAdapter == null) {
                    ULog.d("mStockSearchAdapter is null ...");
                    mStockSearchAdapter = new StockSearchAdapter(getActivity(),
                            dataEntity,
                            R.layout.item_search_stock);
                    mStockListView.setAdapter(mStockSearchAdapter);
                } else {
                    ULog.d("mStockSearchAdapter not is null ...");
                    // The adapter survives in this shared instance after its view is destroyed,
                    // but a freshly inflated ListView has none. In that case the data is replaced
                    // and the adapter reattached; otherwise only the data is updated.
                    if (mStockListView.getAdapter() == null) {
                        mStockSearchAdapter.setDatas(dataEntity);
                        mStockListView.setAdapter(mStockSearchAdapter);
                    } else {
                        mStockSearchAdapter.updateData(dataEntity);
                    }
                }
            }
        });

        mLikeStockInfoByCodeTask.execute(stockCode);
    }

    private void initData() {
        // The keypad labels come from KeyboardUtil.key_stock(); the click listener's checks for
        // cells 13 and 15 depend on their order.
        mKeyBoard.setAdapter(new KeyboardAdapter(getActivity(), KeyboardUtil.key_stock()));
        // Reads the field only to log it; no lookup starts here.
        String text = "" + mEtSearch.getText();
        if ("".equals(text)) {
            text = "";
        }
        ULog.d("request by code : " + text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Lets the first code typed after the view is rebuilt be requested again, even if it
        // matches the last code.
        mLastRquestStockCode = "";
        ULog.d("onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the static reference makes the next newInstance call build a new fragment.
        mFragment = null;
    }
}
