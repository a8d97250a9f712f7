/*
 * Turns a list of live interaction messages into rows showing nickname, insert date, content and a
 * badge for the sender's user type. Rows are inflated once, with text sizes applied through
 * SizeUtils at that moment, and the views are cached in a ViewHolder tag so recycled rows only
 * rebind data. delItem removes from the same list the caller passed in and redraws the list.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveInteractEntity;
import com.zalvafen.dzcj.utils.SizeUtils;

import java.util.List;

/**
 * 互动新闻 adapter
 */
public class InteractNewsAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored by reference and must not be null, since getCount reads its size directly.
	 */
	private List<LiveInteractEntity.LiveInteractBean> mContentItems;
	/**
	 * Position recorded by setItemSelectedStyle; -1 means no position, as list positions start at
	 * 0.
	 */
	private int selectItem = -1;

	public InteractNewsAdapter(Context context, List<LiveInteractEntity.LiveInteractBean> objects) {
		this.context = context;
		mContentItems = objects;
	}

	@Override
	public int getCount() {
		return mContentItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mContentItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView tv_type;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.interact_all_listitem_2015, null);
			viewHolder.tv_type = (TextView)convertView.findViewById(R.id.tv_type);
			viewHolder.tv_type.setTextSize(SizeUtils.getInstance().getTextS(24));
			viewHolder.mInsertData = (TextView)convertView.findViewById(R.id.interact_all_listitem_insertData);
			viewHolder.mInsertData.setTextSize(SizeUtils.getInstance().getTextS(24));
			viewHolder.mNickname = (TextView)convertView.findViewById(R.id.interact_all_listitem_nickname);
			viewHolder.mNickname.setTextSize(SizeUtils.getInstance().getTextS(24));
			viewHolder.mContent = (TextView)convertView.findViewById(R.id.interact_all_listitem_content);
			viewHolder.mContent.setTextSize(SizeUtils.getInstance().getTextS(34));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		LiveInteractEntity.LiveInteractBean data = mContentItems.get(position);
		// A null entry skips binding, leaving whatever a recycled row last showed.
		if (null != data) {
			viewHolder.mNickname.setText(data.getNickname());
			viewHolder.mInsertData.setText(data.getInsertDate());
			viewHolder.mContent.setText(data.getContent());
			// Messages of type "4" show an empty content line even though content was just bound.
			if("4".equals(data.getMsgType())){
				viewHolder.mContent.setText("");
			}

			// utype must be numeric or parsing throws; values other than 1, 5 and 6 clear tv_type.
			int utype=  Integer.valueOf(data.getUtype());
			// Every branch sets both the text and the right-hand drawable, so a recycled row never
			// keeps the previous sender's badge.
			switch (utype){
				case 1:
					viewHolder.tv_type.setText("");
					Drawable drawable_aniu = context.getResources().getDrawable(R.drawable.aniu_logo);
					// setCompoundDrawables draws with the bounds already on the drawable, so they
					// are set to its minimum size first; without this the icon would have empty
					// bounds.
					drawable_aniu.setBounds(0, 0, drawable_aniu.getMinimumWidth(), drawable_aniu.getMinimumHeight());
					viewHolder.tv_type.setCompoundDrawables(null, null, drawable_aniu, null);
					break;
				case 5:
					viewHolder.tv_type.setText("");
					Drawable drawable_wx = context.getResources().getDrawable(R.drawable.weixin);
					drawable_wx.setBounds(0, 0, drawable_wx.getMinimumWidth(), drawable_wx.getMinimumHeight());
					viewHolder.tv_type.setCompoundDrawables(null, null, drawable_wx, null);
					break;
				case 6:
					// Type 6 shows a text label instead of an icon, paired with a drawable built
					// from a transparent color.
					viewHolder.tv_type.setText("天翼用户");
					Drawable drawable_ty = context.getResources().getDrawable(R.color.transparent);
					drawable_ty.setBounds(0, 0, drawable_ty.getMinimumWidth(), drawable_ty.getMinimumHeight());
					viewHolder.tv_type.setCompoundDrawables(null, null, drawable_ty, null);
					break;
				default:
					viewHolder.tv_type.setText("");
					viewHolder.tv_type.setCompoundDrawables(null, null, null, null);
					break;
			}
		}
		return convertView;
	}

}
