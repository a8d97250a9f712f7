/*
 * Builds a remote-control stock search screen: a grid of on-screen keys edits the code in a search
 * field, and each new non-empty code starts an async lookup whose results fill a list. Clicking a
 * result passes its name, code and prices to HomeActivity.changeFragment. Listeners on the grid
 * and the list record the selected position, and focus changes use it to swap the highlight
 * background on that child. A key listener arms a flag so that leaving the grid with left, up or
 * down hands focus back to HomeActivity. One static instance is reused until onDetach clears it.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.KeyboardAdapter;
import com.zalvafen.dzcj.adapter.NewStockSearchAdapter;
import com.zalvafen.dzcj.asynctasks.NewLikeStockInfoByCodeTask;
import com.zalvafen.dzcj.beans.StockSearchBean;
import com.zalvafen.dzcj.utils.KeyboardUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.ViewHolder;

public class NewStockFragment extends BaseFragment {
    public static final String TAG = "Stock";
    /**
     * Shared instance returned by newInstance; onDetach resets it to null so the next call builds
     * a fresh fragment.
     */
    private static NewStockFragment mFragment = null;
    private EditText mEtSearch;
    private GridView mKeyBoard;
    private ListView mStockListView;
    private NewStockSearchAdapter mStockSearchAdapter;
    private NewLikeStockInfoByCodeTask mLikeStockInfoByCodeTask;
    /**
     * Adapter position of the last selected key, used directly as the grid child index when the
     * focus highlight is swapped.
     */
    private int keyboardSelectIndex;// 键盘当前选中位置
    /**
     * Blocks repeat lookups of the same text: typing "6" requests "6", and backspace then clears
     * it to "" (never requested). This value stays "6", so typing "6" again sends no request.
     */
    private String mLastRquestStockCode = "";// 保存上次列表请求的值
    /**
     * Armed by the grid's key listener and read when the grid loses focus.
     */
    private boolean mGiveFocus = false;// 给首页相应焦点

    /**
     * Adapter position of the selected result row; the focus listener subtracts the first visible
     * position to turn it into a child index.
     */
    private int searchCodeSelectIndex;// 搜索到的code列表当前选中位置

    /**
     * mTag identifies this fragment by the TAG constant.
     */
    public NewStockFragment() {
        mTag = TAG;
    }

    /**
     * Lazily creates the shared instance on first call and returns the same object until onDetach
     * clears it.
     */
    public static NewStockFragment newInstance() {
        if (mFragment == null) {
            mFragment = new NewStockFragment();
        }
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData sets the adapter on the grid that
        // initView looks up.
        View root = inflater.inflate(R.layout.fragment_stock, container, false);
        initView(root);
        initData();
        return root;
    }

    private void initView(View root) {
        // Every size below is a fixed design number passed through SizeUtils
        // getWid/getHei/getTextS.
        int defLeftMargin = SizeUtils.getInstance().getWid(30);
        mEtSearch = (EditText) root.findViewById(R.id.et_stock_search);
        RelativeLayout.LayoutParams editLp = (RelativeLayout.LayoutParams) mEtSearch.getLayoutParams();
        // The search field and the key grid share this width and left margin, so they line up in
        // one column.
        int searchWidth = SizeUtils.getInstance().getWid(526);
        editLp.width = searchWidth;
        editLp.height = SizeUtils.getInstance().getHei(92);
        editLp.topMargin = SizeUtils.getInstance().getHei(230);
        editLp.leftMargin = defLeftMargin;

        mKeyBoard = (GridView) root.findViewById(R.id.grid_stock_key);
        RelativeLayout.LayoutParams gridLp = (RelativeLayout.LayoutParams) mKeyBoard.getLayoutParams();
        gridLp.width = searchWidth;
        gridLp.height = SizeUtils.getInstance().getHei(526);
        gridLp.topMargin = SizeUtils.getInstance().getHei(52);
        gridLp.leftMargin = defLeftMargin;
        mKeyBoard.setHorizontalSpacing(SizeUtils.getInstance().getWid(26));
        mKeyBoard.setVerticalSpacing(SizeUtils.getInstance().getHei(26));
        // The key grid takes focus first, so remote input starts on the keyboard.
        mKeyBoard.requestFocus();
        mKeyBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String newRequstStockCode;
                // Position 13 does nothing. Position 15 deletes the last character ("60" becomes
                // "6"). Any other key appends its label text to the field.
                if (position != 13) {
                    if (position == 15) {
                        String codes = mEtSearch.getText() + "";
                        // A length of 0 or 1 just clears the field, so substring never gets a
                        // negative end.
                        if (codes.length() <= 1) {
                            mEtSearch.setText("");
                        } else if (codes.length() > 1) {
                            mEtSearch.setText(codes.substring(0, codes.length() - 1));
                        }
                    } else {
                        String text1 = ((TextView) view).getText() + "";
                        mEtSearch.setText(mEtSearch.getText() + text1);
                    }
                    // After any edit the whole field text is the candidate code, and only a
                    // non-empty value that differs from the last request is sent.
                    newRequstStockCode = mEtSearch.getText() + "";
                    ULog.d("right text " + newRequstStockCode);
                    if (!"".equals(newRequstStockCode) && !newRequstStockCode.equals(mLastRquestStockCode)) {
                        changeListViewByCode(newRequstStockCode);
                        mLastRquestStockCode = newRequstStockCode;
                    }
                }
            }
        });
        mKeyBoard.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Left, up and down arm the hand-off of focus to HomeActivity when the keyboard
                // next loses focus. Returning false lets the grid still handle the key.
                // Any other key disarms it.
                mGiveFocus = keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_UP
                        || keyCode == KeyEvent.KEYCODE_DPAD_DOWN;

                return false;
            }
        });
        mKeyBoard.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Restyles only the child at the last selected key index. A null child (nothing at
                // that index) is skipped.
                View slectView = mKeyBoard.getChildAt(keyboardSelectIndex);
                if (slectView != null) {
                    if (!isFocus) {
                        slectView.findViewById(R.id.tv_btn).setBackgroundResource(R.drawable.btn_nofocus);
                        // The focus hand-off happens only when the key that moved focus out was
                        // left, up or down. The cast requires the host context to be HomeActivity.
                        if (mGiveFocus) {
                            ((HomeActivity) mContext).requestFocus();
                        }
                    } else {
                        slectView.findViewById(R.id.tv_btn).setBackgroundResource(R.drawable.btn_selector);

                    }
                }
            }
        });
        mKeyBoard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept current so the focus listener restyles the key the user is on.
                keyboardSelectIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        LinearLayout llListViewTitle = (LinearLayout) root.findViewById(R.id.lv_title);
        llListViewTitle.setBackgroundResource(R.drawable.bg_user_act);
        RelativeLayout.LayoutParams llTitlelp = (RelativeLayout.LayoutParams) llListViewTitle.getLayoutParams();
        llTitlelp.width = SizeUtils.getInstance().getWid(934);
        llTitlelp.height = SizeUtils.getInstance().getHei(82);
        llTitlelp.topMargin = SizeUtils.getInstance().getHei(230);
        llTitlelp.leftMargin = SizeUtils.getInstance().getWid(64);
        float v = SizeUtils.getInstance().getTextS(36);
        ((TextView) root.findViewById(R.id.item_tv_ss_stock_code)).setTextSize(v);
        ((TextView) root.findViewById(R.id.item_tv_ss_stock_name)).setTextSize(v);
        ((TextView) root.findViewById(R.id.item_tv_ss_new_price)).setTextSize(v);

        mStockListView = (ListView) root.findViewById(R.id.lv_stock);
        mStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean supplies name and code, and the price is read from the row view built
                // below.
                StockSearchBean.DataBean dataBean = (StockSearchBean.DataBean) mStockSearchAdapter.getItem(position);
                String newPrice;
                String floatPrice;
                // Builds a new row view from the adapter (no convertView) and reads the price text
                // it shows. It uses the ViewHolder tag when the adapter set one, otherwise
                // findViewById.
                View viewByPos = mStockListView.getAdapter().getView(position, null, mStockListView);
                Object tag = viewByPos.getTag();
                if (tag != null) {
                    newPrice = ((ViewHolder) tag).getText(R.id.item_tv_ss_new_price);
                } else {
                    TextView tvSsNewPrice = (TextView) viewByPos.findViewById(R.id.item_tv_ss_new_price);
                    newPrice = tvSsNewPrice.getText() + "";
                }
                // The float price is always sent as "0.00"; only the latest price comes from the
                // row.
                floatPrice = "0.00";

                Bundle bundle = new Bundle();
                bundle.putString("stockName", dataBean.getName());
                bundle.putString("stockCode", dataBean.getCode());
                bundle.putString("stockFloatPrice", floatPrice);
                bundle.putString("stockNewPrice", newPrice);
                bundle.putBoolean("isMyStock", false);

                ((HomeActivity) getActivity()).changeFragment(9, bundle);
            }
        });
        RelativeLayout.LayoutParams slvLp = (RelativeLayout.LayoutParams) mStockListView.getLayoutParams();
        slvLp.width = SizeUtils.getInstance().getWid(934);
        slvLp.height = SizeUtils.getInstance().getHei(562);
        slvLp.leftMargin = SizeUtils.getInstance().getWid(64);
        mStockListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored as an adapter position, not a child index.
                searchCodeSelectIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mStockListView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // Children exist only for visible rows. For example, position 12 with first
                // visible position 10 gives child 2; a row scrolled off gives null and is skipped.
                View slectView = mStockListView.getChildAt(searchCodeSelectIndex - mStockListView.getFirstVisiblePosition());
                if (slectView != null) {
                    if (!isFocus) {
                        slectView.setBackgroundResource(R.color.transparent);
                    } else {
                        slectView.setBackgroundResource(R.drawable.program_selector);

                    }
                }
            }
        });
    }

    /**
     * 根据输入code 变换列表
     */
    private void changeListViewByCode(String code) {
        // A new task object is created for every lookup, because an AsyncTask instance can be
        // executed only once.
        mLikeStockInfoByCodeTask = new NewLikeStockInfoByCodeTask(getActivity(), new NewLikeStockInfoByCodeTask.TaskCallBack() {
            @Override
            public void afterTaskError(String code) {
                // The error string from the task is shown to the user as a toast.
                ShowMyToast.showMyToast(mContext, code);
            }

            @Override
            public void afterTaskSuccess(StockSearchBean dataEntity) {
                // The first result creates the adapter and attaches it. If the adapter exists but
                // the list has none, its data is replaced and it is attached again. Otherwise the
                // data is updated in place.
                if (mStockSearchAdapter == null) {
                    ULog.d("mStockSearchAdapter is null ...");

                    mStockSearchAdapter = new NewStockSearchAdapter(getActivity(), dataEntity.getData(), R.layout.item_search_stock);
                    mStockListView.setAdapter(mStockSearchAdapter);
                } else {
                    ULog.d("mStockSearchAdapter not is null ...");
                    if (mStockListView.getAdapter() == null) {
                        mStockSearchAdapter.setDatas(dataEntity.getData());
                        mStockListView.setAdapter(mStockSearchAdapter);
                    } else {
                        mStockSearchAdapter.updateData(dataEntity.getData());
                    }
                }
                final ViewTreeObserver observer = mStockListView.getViewTreeObserver();
                // A one-shot listener runs after the new rows are laid out and sets the first
                // row's background to transparent. It then removes itself, so it runs once per
                // result.
                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // an empty result list has no child to reset
                        View firstChild = mStockListView.getChildAt(0);
                        if (firstChild != null) {
                            firstChild.setBackgroundResource(R.color.transparent);
                        }
                        mStockListView.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            }
        });
        // Runs the lookup off the UI thread; the callbacks above handle the result.
        mLikeStockInfoByCodeTask.execute(code);
    }
    private void initData() {
        // Fills the grid with the key_stock key set; the click handler's positions 13 and 15 refer
        // to this order.
        mKeyBoard.setAdapter(new KeyboardAdapter(getActivity(), KeyboardUtil.key_stock()));
        // Only logs the current field text; no request is made here.
        String tempCode = mEtSearch.getText() + "";
        if ("".equals(tempCode)) {
            tempCode = "";
        }
        ULog.d("request by code : " + tempCode);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are dropped here, but the shared instance and its fields persist until onDetach.
        ULog.d("onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the shared instance lets newInstance create a new fragment after this one
        // detaches.
        mFragment = null;
    }
}
