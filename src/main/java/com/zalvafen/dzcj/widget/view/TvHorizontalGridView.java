/*
 * A HorizontalScrollView holding a two-row GridLayout that is rebuilt from a ListAdapter whenever
 * the adapter reports a change. Items fill a column top then bottom before moving right. Each item
 * view is made focusable and reports focus gain and clicks, with its position, to optional
 * listeners.
 */
package com.zalvafen.dzcj.widget.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

/**
 * 横向滚动的电视网格：适配器的各项按列排成两行（0、1 在第一列），遥控器移动焦点时
 * 滚到获得焦点的项并通知选中，确认键通知点击
 */
public class TvHorizontalGridView extends HorizontalScrollView {

    private static final int ROWS = 2;

    private final GridLayout mGrid;
    private ListAdapter mAdapter;
    private OnItemSelectListener mOnItemSelectListener;
    private OnItemClickListener mOnItemClickListener;

    /**
     * setAdapter registers it on the current adapter; onChanged rebuilds the whole grid, and
     * invalidation is not handled separately.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public TvHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGrid = new GridLayout(context);
        // Vertical orientation with two rows fills each column first, so position 4 lands in row 0
        // of the third column.
        mGrid.setOrientation(GridLayout.VERTICAL);
        mGrid.setRowCount(ROWS);
        addView(mGrid);
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops it from rebuilding this grid after it has been
        // replaced.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        fill();
    }

    private void fill() {
        // Every item view is recreated with a null convertView, so no view is recycled and the old
        // views and their listeners are dropped.
        mGrid.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Copied into a final local so each listener reports its own index.
            final int position = i;
            View item = mAdapter.getView(i, null, mGrid);
            item.setFocusable(true);
            item.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only focus gain is reported; the listener field is read when the event
                    // happens, so a listener set after fill still receives it.
                    if (hasFocus && mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelect(TvHorizontalGridView.this, position);
                    }
                }
            });
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(TvHorizontalGridView.this, position);
                    }
                }
            });
            mGrid.addView(item);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemSelectListener {
        void onItemSelect(View parent, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View parent, int position);
    }
}
