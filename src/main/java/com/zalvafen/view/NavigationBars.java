/*
 * A custom LinearLayout that shows a list of NavigationItem titles as clickable text items and
 * tracks which one is selected. The constructor inflates the navi_bar layout and finds the inner
 * container that holds the items. Callers pass items to setNavigationItems and then call
 * reflash(); nothing is built until then. Each item is inflated by createItem, tagged with a
 * Bundle holding its index, and given focus and click listeners. A click records the new
 * selectedIndex, rebuilds every item through reflash(int), and then notifies the
 * OnItemClickListener.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.NavigationItem;
import com.zalvafen.dzcj.utils.CommonUtil;
import com.zalvafen.dzcj.utils.ULog;

import java.util.List;

public class NavigationBars extends LinearLayout {
    /**
     * Keys in the Bundle that each item view carries as its tag: its position and its computed
     * width.
     */
    private final String ITEM_WIDTH_KEY = "WIDTH";
    private final String ITEM_INDEX = "INDEX";
    private int defaultShowNums = 8;
    private int showNums = -1;
    private int layoutId;
    private OnItemClickListener itemClickListener = null;
    private LinearLayout rootLyt;
    private LayoutInflater inflater;
    /**
     * Left margin in pixels for every item, which is also added into the stored item width.
     */
    private int itemsMarging = 20;
    private int selectedIndex = 0;
    private int focusedIndex = 0;
    private List<NavigationItem> mNavigationItems;
    /**
     * Pixel width of one measured character; reflash() measures it only while it is still zero and
     * reuses it afterwards.
     */
    private int eachWordWidthPx;

    public NavigationBars(Context context, AttributeSet attrs) {
        super(context, attrs);
        ULog.d(CommonUtil._FUNC_());
        // 读取属性值
        TypedArray styles = context.obtainStyledAttributes(attrs,
                R.styleable.navBar);
        // init reads from the TypedArray, so it must run before recycle().
        init(context, styles);
        styles.recycle();
    }

    private void init(Context context, TypedArray styles) {
        ULog.d(CommonUtil._FUNC_());
        // Attribute index 0 defaults to 8, and index 3 gives the item layout, or -1 if it is not
        // set.
        showNums = styles.getInt(0, defaultShowNums);
        layoutId = styles.getResourceId(3, -1);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated unattached and then added with wrap-content params, so the bar
        // sizes to its content; rootLyt is the container every item is added to.
        View view = inflater.inflate(R.layout.navi_bar, this, false);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.addView(view, params);
        rootLyt = (LinearLayout) view.findViewById(R.id.naviBar_content_lyt);
    }

    // 重新绘制所有节点
    public void reflash() {
        if (eachWordWidthPx == 0) {
            TextView tv = (TextView) inflater.inflate(
                    R.layout.navi_bars_item, null).findViewById(
                    R.id.navibar_item_tv);
            tv.setText("测");
            // measure(0, 0) passes UNSPECIFIED specs, so the width is the text's natural width.
            tv.measure(0, 0);
            eachWordWidthPx = tv.getMeasuredWidth();
        }

        // A full redraw resets both selection and focus to the first item.
        selectedIndex = 0;
        focusedIndex = 0;

        // Old items are removed first so that repeated calls do not add duplicates.
        if (rootLyt.getChildCount() > 0) {
            rootLyt.removeAllViews();
        }
        if (mNavigationItems != null && mNavigationItems.size() > 0) {
            for (int i = 0; i < mNavigationItems.size(); i++) {
                createItem(mNavigationItems.get(i), i, eachWordWidthPx, false);
            }
        }
    }

    // 重新绘制所有节点,对当前选中节点进行从新布局
    public void reflash(int pos) {

        // This width is measured again on every call and given only to the item at pos; the other
        // items use the cached eachWordWidthPx.
        TextView tv = (TextView) inflater.inflate(
                R.layout.navi_bars_item, null).findViewById(
                R.id.navibar_item_tv);
        tv.setText("测");
        tv.measure(0, 0);
        int selectedWidth = tv.getMeasuredWidth();

        if (rootLyt.getChildCount() > 0) {
            rootLyt.removeAllViews();
        }
        if (mNavigationItems != null && mNavigationItems.size() > 0) {
            for (int i = 0; i < mNavigationItems.size(); i++) {
                if (i == pos) {
                    createItem(mNavigationItems.get(i), i, selectedWidth, true);
                } else {
                    createItem(mNavigationItems.get(i), i, eachWordWidthPx,
                            false);
                }
            }
        }

    }

    private View createItem(NavigationItem item, int index,
            int eachWordWidthSize, boolean isSelectPos) {
        ULog.d(CommonUtil._FUNC_());
        // layoutId must contain navibar_item_tv as a direct child of the item root, because both
        // listeners read the tag from the text view's parent.
        View itemView = inflater.inflate(layoutId, rootLyt, false);
        final TextView itemV = (TextView) itemView
                .findViewById(R.id.navibar_item_tv);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 52);
        layoutParams.setMargins(itemsMarging, 0, 0, 0);
        // Room for four characters plus the margin; for example, a 30 px character gives 30*4+20 =
        // 140.
        int itemWidth = eachWordWidthSize * 4 + itemsMarging;
        itemV.setText(item.getTitle());
        // The selected item is drawn red and takes focus. Others keep the layout's default color
        // until their focus changes.
        if (index == selectedIndex) {
            itemV.setTextColor(0xFFE43331);
            itemV.requestFocus();
        }
        Bundle data = new Bundle();
        data.putInt(ITEM_INDEX, index);
        data.putInt(ITEM_WIDTH_KEY, itemWidth);
        itemView.setTag(data);
        itemView.setId(index);
        rootLyt.addView(itemView, layoutParams);

        itemV.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ULog.d(CommonUtil._FUNC_());
                View curr = (View) v.getParent();
                int index = ((Bundle) curr.getTag()).getInt(ITEM_INDEX);

                // On gaining or losing focus, the color is chosen only by whether this item is the
                // selected one: red if so, light gray if not.
                if (index == selectedIndex) {
                    itemV.setTextColor(0xFFE43331);
                } else {
                    itemV.setTextColor(Color.LTGRAY);
                }
            }

        });
        itemV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                View curr1 = (View) v.getParent();
                Bundle data = (Bundle) (curr1.getTag());
                // The items are rebuilt before the listener runs, so during the callback
                // selectedIndex is already updated and the new selected item is already red.
                selectedIndex = data.getInt(ITEM_INDEX);
                NavigationBars.this.reflash(selectedIndex);
                itemV.setTextColor(0xFFE43331);
                if (itemClickListener != null) {
                    itemClickListener.OnItemClick(v, selectedIndex);
                }
            }
        });
        return itemView;
    }

    public void setNavigationItems(List<NavigationItem> navigationItems) {
        this.mNavigationItems = navigationItems;
    }

    public List<NavigationItem> getNavigationItems() {
        return mNavigationItems;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getFocusedIndex() {
        return focusedIndex;
    }

    public OnItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectIndex(int postion, boolean focuse) {
        ULog.d(CommonUtil._FUNC_());
        // A null list or a position at or beyond its size is ignored, and the current selection
        // stays unchanged.
        if (mNavigationItems != null && postion < mNavigationItems.size()) {
            this.selectedIndex = postion;
            this.focusedIndex = postion;
            reflash(postion);
        }
    }
}
