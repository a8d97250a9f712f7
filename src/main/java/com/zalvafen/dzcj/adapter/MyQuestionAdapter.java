/*
 * Lists the signed-in user's own messages, taking the nickname for every row from the SigninEntity
 * singleton rather than from each Msg. One position can be marked through setItemSelectedStyle,
 * which redraws the list so that row's content wraps over several lines while all others stay
 * single-line. getItem returns the Msg itself, which callers use to read the id to delete.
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
import com.zalvafen.dzcj.beans.SigninEntity;

import java.util.List;

/**
 * 互动新闻我的问答 adapter
 */
public class MyQuestionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Shared by reference with the caller, so delItem's removal changes the caller's list too.
	 */
	private List<Msg> mContentItems;
	private int selectItem = -1;

	public MyQuestionAdapter(Context context, List<Msg> objects) {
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

	private class ViewHolder {
		private TextView mVip;
		private TextView mNickname;
		private TextView mInsertData;
		private TextView mContent;
	}

	public void setItemSelectedStyle(int position) {
		selectItem = position;
		notifyDataSetChanged();
	}

	public void delItem(int position) {
		mContentItems.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.interact_all_listitem, null);
			viewHolder.mVip = (TextView)convertView.findViewById(R.id.interact_all_listitem_vip);
			viewHolder.mInsertData = (TextView)convertView.findViewById(R.id.interact_all_listitem_insertData);
			viewHolder.mNickname = (TextView)convertView.findViewById(R.id.interact_all_listitem_nickname);
			viewHolder.mContent = (TextView)convertView.findViewById(R.id.interact_all_listitem_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Msg data = mContentItems.get(position);
		if (null != data) {
			// The vip marker is shown on every bound row.
			viewHolder.mVip.setVisibility(View.VISIBLE);
			viewHolder.mNickname.setText(SigninEntity.getInstance().getmNickName());
			viewHolder.mInsertData.setText(data.getInsertTime());
			viewHolder.mContent.setText(data.getContent());
			// For example, with selectItem 2 only row 2 expands; the initial -1 matches no row, so
			// all start collapsed. Both branches are set because rows are recycled.
			if (selectItem == position) {
				viewHolder.mContent.setSingleLine(false);
			}else {
				viewHolder.mContent.setSingleLine(true);
			}
		}
		return convertView;
	}

}
