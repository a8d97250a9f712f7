package com.zalvafen.view;

import android.view.View;

/**
 * In NavigationBars, it is called after the row is rebuilt with index selected.
 */
public interface OnItemClickListener {

	/**
	 * item被点击后回调此方法，View 为选中的item，index 为索引值
	 * 
	 * @param v
	 * @param index
	 */
	public abstract void OnItemClick(View v, int index);
}
