/*
 * Shows a list of key labels as grid cells and paints the cell at selected with key_focus unless
 * isWhite is set. Keys are copied into the adapter's own list, so later changes to the caller's
 * list have no effect until setKeyBoardView runs.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕键盘：每格一个按键文字，选中的键高亮，键盘失去焦点时不高亮
 */
public class KeyboardAdapter extends BaseAdapter {

	private Context context;
	private List<String> keys = new ArrayList<String>();
	/**
	 * -1 means no key is highlighted.
	 */
	private int selected = -1;
	private boolean isWhite = false;

	public KeyboardAdapter(Context context, List<String> keys) {
		this.context = context;
		this.keys.addAll(keys);
	}

	/** 换一套按键 */
	public void setKeyBoardView(List<String> keys) {
		this.keys.clear();
		this.keys.addAll(keys);
		notifyDataSetChanged();
	}

	/**
	 * Only position is used; isShowAll has no effect here.
	 */
	public void setTextStyle(int position, boolean isShowAll) {
		selected = position;
		notifyDataSetChanged();
	}

	public void setWhite(boolean isWhite_) {
		isWhite = isWhite_;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public String getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_keyboard, null);
		}
		TextView tv_btn = (TextView) convertView.findViewById(R.id.tv_btn);
		tv_btn.setText(keys.get(position));
		// Every other cell is reset to key_normal, which clears a highlight left on a recycled
		// view.
		tv_btn.setBackgroundResource(position == selected && !isWhite ? R.color.key_focus : R.color.key_normal);
		return convertView;
	}
}
