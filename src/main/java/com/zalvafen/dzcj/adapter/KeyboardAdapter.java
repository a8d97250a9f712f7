package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;

import java.util.List;

/**
 * 屏幕键盘：每个键一个 TextView，键名即输入的文字；选中的键高亮，键盘失去焦点时不高亮
 */
public class KeyboardAdapter extends BaseAdapter {

	private Context context;
	private List<String> keys;
	private int clickTemp = -1;
	private boolean isWhite = false;

	public KeyboardAdapter(Context context, List<String> keys) {
		this.context = context;
		this.keys = keys;
	}

	/** 换一套键（数字、字母） */
	public void setKeyBoardView(List<String> keys) {
		this.keys = keys;
		notifyDataSetChanged();
	}

	public void setTextStyle(int position, boolean isShowAll) {
		clickTemp = position;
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
		TextView key = (TextView) convertView;
		if (key == null) {
			key = (TextView) LayoutInflater.from(context).inflate(R.layout.item_keyboard, parent, false);
		}
		key.setText(keys.get(position));
		if (clickTemp == position && !isWhite) {
			key.setBackgroundResource(R.color.pink);
			key.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			key.setBackgroundResource(R.color.white);
			key.setTextColor(context.getResources().getColor(R.color.black_base));
		}
		return key;
	}
}
