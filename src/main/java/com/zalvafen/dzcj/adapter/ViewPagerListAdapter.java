/*
 * Pages a list of content items across a ViewPager whose pages are GridViews of up to ten items
 * each. The adapter starts with one grid, and addView appends more; pages are looked up by
 * position modulo the grid count. refresh(pageNum, items) replaces the full list, copies that
 * page's ten-item slice into the shared mContentItems list through setup, and binds a fresh
 * PlayItemAdapter to the page's grid. That grid and adapter then become the current ones that the
 * focus, selection and refresh helpers act on. selectPos tracks the highlighted slot, with -1
 * meaning none.
 */
package com.zalvafen.dzcj.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.HotMessage;
import com.zalvafen.dzcj.utils.CommonUtil;
import com.zalvafen.dzcj.utils.ULog;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * gridview viewpager适配器
 *
 */
public class ViewPagerListAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Holds one GridView per page; the list only grows, through the constructor and addView.
     */
    private List<GridView> mViews = new ArrayList<GridView>();
    /**
     * Reused slice for the current page; it is cleared and refilled on every setup call.
     */
    public List<HotMessage.Content> mContentItems = new ArrayList<HotMessage.Content>();//当前页数据
    /**
     * Every item loaded so far; replaced by refresh(pageNum, items).
     */
    private List<HotMessage.Content> mContentTotal = new ArrayList<HotMessage.Content>();//全部数据


    private Activity mContext;
    private int selectPos=-1;//焦点位置


    /**
     * Grid of the page most recently passed to refresh(pageNum, items). This field and mAdapter
     * stay null until that call, and the helpers below check for null, except setSelectPos.
     */
    private GridView mGridView;
    private PlayItemAdapter mAdapter;
    private boolean flagLose;
    private int from = 1;
    private int mPageCount;


    private static final String TAG = ViewPagerListAdapter.class.getSimpleName();

    /**
     * Inflates the first page so that getCount is 1 before any addView call.
     */
    public ViewPagerListAdapter(Activity context, List<HotMessage.Content> contentItems, int pageCount) {
        mContext = context;
        mPageCount = pageCount;
        mContentTotal = contentItems;
        View viewItem = (View) LayoutInflater.from(mContext).inflate(
                R.layout.gridview_pager_included, null);
        GridView gridView = (GridView) viewItem;
        mViews.add(gridView);
    }


    private int clickPos=0;

    /**
     * 设置选择台位置
     * @param pos
     */
    public void setClickPos(int pos){
        clickPos=pos;
    }
    /**
     * 是否需要请求数据
     * @return
     */
    public boolean isNeedRequest() {
        // Sums the item counts of the first mPageCount grids, starting from -1, and reports that
        // more data is needed when the sum is below the total. mPageCount must not exceed the
        // number of grids, or get throws. For two grids of ten and 25 items in total, the sum is
        // 19 and the result is true.
        int temp = -1;
        for (int i = 0; i < mPageCount; i++) {
            GridView gv = mViews.get(i);
            temp += gv.getCount();
        }
        if (temp < mContentTotal.size()) {
            return true;//请求数据
        }
        return false;
    }

    /**添加一页*/
    public void addView() {
        ULog.d(CommonUtil._FUNC_());
        GridView viewItem = (GridView) LayoutInflater.from(mContext).inflate(
                R.layout.gridview_pager_included, null);
        GridView gridView = (GridView) viewItem;
        mViews.add(gridView);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mViews.get(position % mViews.size()));
    }

    /**
     * Adds the page view at index 0 of the pager and returns the same view as its key, which
     * isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mViews.get(position % mViews.size()), 0);
        return mViews.get(position % mViews.size());
    }

    /**刷新当页*/
    public void refresh(int pageNum,List<HotMessage.Content> contentItems) {
        mContentTotal = contentItems;
        // pageNum is 1-based, so page 1 maps to grid 0.
        mGridView = mViews.get((pageNum - 1) % mViews.size());
        setup(pageNum);
        // Each refresh builds a new adapter rather than updating the previous one.
        mAdapter = new PlayItemAdapter(mContext, mContentItems, -1);
        mGridView.setAdapter(mAdapter);
    }
    /**整页添加内容*/
    public void setup(int page) {
        mContentItems.clear();
        // Page p covers indices (p-1)*10 up to but not including p*10. For page 3 and 25 items
        // this copies items 20 to 24; a page past the end leaves the slice empty.
        int start = (page - 1) * 10;

        int end = start + 10;
        for (int i = start; i < mContentTotal.size() && i < end; i++) {
            mContentItems.add(mContentTotal.get(i));
        }
    }

    public int getSelectedItemPosition() {
        return mGridView != null ? mGridView.getSelectedItemPosition() : -1;
    }

    /**刷新*/
    public void refresh() {
        ULog.d(CommonUtil._FUNC_());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**刷新当前选择台*/
    public void refresh0() {
        // Clears the highlight in the adapter without redrawing it or changing selectPos;
        // focusChangeForLoseFocus does the same and also redraws.
        if (mAdapter != null) {
            mAdapter.setSelectItem(-1);
        }
    }

    public void requestFocus() {
        if (mGridView != null) {
            mGridView.requestFocus();
        }
    }

    public boolean isGridViewFocus() {
        boolean isFocus = false;
        if (mGridView != null) {
            isFocus = mGridView.isFocused();
        }
        return isFocus;
    }
    /**
     * 判断适配器是否为空
     * @return
     */
    public boolean getMAdapterIsNull(){
        return mAdapter==null?true:false;
    }
    /**释放资源*/
    public void releaseRes(int mCurrentPage, List<? extends HotMessage.Content> contentFocus0) {
        int start = (mCurrentPage - 1) * 10;
        int end = start + 10;
        for (int i = start; i < contentFocus0.size() && i < end; i++) {
            HotMessage.Content item = contentFocus0.get(i);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {

    }

    public void clearPos(){
        selectPos=-1;
    }

    public int getItemSize(){
        return mContentItems.size();
    }
    /**是否执行丢失焦点*/
    public boolean toDownFocus() {
        boolean flag = false;

        ULog.d(CommonUtil._FUNC_() + " " + selectPos);

        // True when the page has fewer than seven items, or when it has seven or more and the
        // selection is in slots 6 to 11. With ten items, slot 8 gives true and slot 3 gives false.
        if (!flagLose) {
            final int size = mContentItems.size();
            if (size < 7) {
                flag = true;
            } else if (size > 6 && selectPos < 12 && selectPos > 5) {
                flag = true;
            }
        }

        return flag;
    }

    /**设置选择状态位置*/
    public void setSelectPos(int pos) {
        selectPos = pos;
        // mAdapter is used without a null check, so this call must follow refresh(pageNum, items).
        mAdapter.setSelectItem(pos);
        refresh();
    }

    /**当前台位*/
    public int getSelectPos() {
        return selectPos;
    }



    /**当前台位不在2~4时视为丢失焦点*/
    public boolean getIsLoseFocus() {
        // Only slots 2, 3 and 4 count as keeping focus; the -1 left by clearPos counts as lost.
        if(selectPos != 2 && selectPos != 3 && selectPos != 4){
            return true;
        }else{
            return false;
        }
    }


    public MyCallBackInterface mCallBackInterface;
    /**回调接口*/
    public interface MyCallBackInterface {
        public Bundle callbackInterface(Bundle data);
    }
    /**设置回调*/
    public void setCallBackInterface(MyCallBackInterface callbackInterface) {
        mCallBackInterface = callbackInterface;
    }

    /**是否可回调*/
    public boolean isCallback() {
        // The callback is only stored and tested here; nothing in this class invokes it.
        return mCallBackInterface != null;
    }
    /**丢失焦点处理*/
    public void focusChangeForLoseFocus() {
        if (mAdapter != null && mContentItems != null) {
            mAdapter.setSelectItem(-1);//当前选择台设置为-1状态(不接受焦点)
            refresh();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        ULog.d(CommonUtil._FUNC_() + " position:" + position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
