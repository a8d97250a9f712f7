/*
 * Lists messages with their insert time and content, each on one line except the row chosen
 * through setTextStyle, which wraps to show the full text. The adapter shares the caller's list,
 * so delItem also removes the element from that list.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.Msg;

import java.util.List;

/**
 * 我的留言 adapter：选中的一行展开显示全文
 */
public class MyMsgAdapter extends BaseAdapter {
	private Context context;
	private List<Msg> mContentItems;
	/**
	 * Index of the expanded row; -1 means none.
	 */
	private int selectItem = -1;

	public MyMsgAdapter(Context context, List<Msg> objects) {
		this.context = context;
		mContentItems = objects;
	}

	@Override
	public int getCount() {
		return mContentItems.size();
	}

	@Override
	public Msg getItem(int position) {
		return mContentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setTextStyle(int position, boolean isShowAll) {
		// Passing isShowAll false collapses every row, whatever position is.
		selectItem = isShowAll ? position : -1;
		notifyDataSetChanged();
	}

	public void delItem(int position) {
		mContentItems.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.interact_all_listitem, null);
		}
		TextView insertData = (TextView) convertView.findViewById(R.id.interact_all_listitem_insertData);
		TextView content = (TextView) convertView.findViewById(R.id.interact_all_listitem_content);
		Msg data = mContentItems.get(position);
		insertData.setText(data.getInsertTime());
		content.setText(data.getContent());
		// Set on every bind so a recycled view never keeps another row's expanded state.
		content.setSingleLine(selectItem != position);
		return convertView;
	}
}
