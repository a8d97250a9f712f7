/*
 * Fills a list with live-interaction messages, one row per LiveInteractBean in the list given at
 * construction. getView reuses inflated rows through a ViewHolder tag and sets name, content and
 * date. It picks the type icon or label from the numeric utype and colours text white for the row
 * chosen by setTextStyle, black_base for all others. Calling setTextStyle or setWhite stores the
 * value and redraws through notifyDataSetChanged.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveInteractEntity;

import java.util.ArrayList;

public class LiveInteractAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<LiveInteractEntity.LiveInteractBean> list;

	/**
	 * -1 can never equal a row position, which starts at 0, so no row is highlighted until
	 * setTextStyle is called.
	 */
	private int clickTemp = -1;

	private boolean isWhite = false;

	// 标识选择的Item
	public void setTextStyle(int position, boolean isShowAll) {

		// Passing -1 clears the highlight again.
		clickTemp = position;
		notifyDataSetChanged();
	}

	public LiveInteractAdapter(Context context,
			ArrayList<LiveInteractEntity.LiveInteractBean> liveInteracts) {
		// The list is kept by reference, so later changes the caller makes to it show up after
		// notifyDataSetChanged.
		this.context = context;
		this.list = liveInteracts;
	}

	// 标识是否为白色背景
	public void setWhite(boolean isShowAll) {

		isWhite = isShowAll;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list makes this throw NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		TextView tv_date;
		TextView tv_type;
		ImageView iv_vip;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// On the first pass a row is inflated and its views are cached in the tag; after that, the
		// recycled row's tag is read back instead of searching the view tree again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.live_interact_list_item_2015, null);

			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		LiveInteractEntity.LiveInteractBean data = list.get(position);
		if (data != null) {

			if(data.getVipLevel() == 1){
				viewHolder.iv_vip.setVisibility(View.GONE);
			}else{
				viewHolder.iv_vip.setVisibility(View.GONE);
			}
			viewHolder.tv_name.setText(data.getNickname());
			viewHolder.tv_content.setText(data.getContent());
			viewHolder.tv_date.setText(data.getInsertDate());
			// utype must be numeric text: Integer.valueOf throws NumberFormatException on anything
			// else, including null. Values other than 1, 5 and 6 clear the type text and icon of a
			// recycled row.
			switch (Integer.valueOf(data.getUtype())) {

			case 1:
				viewHolder.tv_type.setText("");
				// The bounds must be set because setCompoundDrawables draws at the drawable's
				// existing bounds, which start empty. With the minimum size, a 40×20 image is
				// drawn at 40×20.
				Drawable drawable_aniu = context.getResources().getDrawable(
						R.drawable.aniu_logo);
				drawable_aniu.setBounds(0, 0,
						drawable_aniu.getMinimumWidth(),
						drawable_aniu.getMinimumHeight());
				viewHolder.tv_type.setCompoundDrawables(null, null,
						drawable_aniu, null);
				break;

			case 5:
				viewHolder.tv_type.setText("");
				Drawable drawable_wx = context.getResources().getDrawable(
						R.drawable.weixin);
				drawable_wx.setBounds(0, 0, drawable_wx.getMinimumWidth(),
						drawable_wx.getMinimumHeight());
				viewHolder.tv_type.setCompoundDrawables(null, null,
						drawable_wx, null);
				break;
			case 6:
				viewHolder.tv_type.setText("天翼用户");
				Drawable drawable_ty = context.getResources().getDrawable(
						R.color.transparent);
				drawable_ty.setBounds(0, 0, drawable_ty.getMinimumWidth(),
						drawable_ty.getMinimumHeight());
				viewHolder.tv_type.setCompoundDrawables(null, null, drawable_ty,
						null);
				break;

			// A recycled row may still carry another row's icon, so both the text and the drawable
			// are cleared.
			default:
				viewHolder.tv_type.setText("");
				viewHolder.tv_type.setCompoundDrawables(null, null, null, null);
				break;

			}

			// Both branches set all four colours, because a recycled row keeps the colours it was
			// last given.
			if (clickTemp == position) {
				viewHolder.tv_name.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.tv_content.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.tv_date.setTextColor(context.getResources().getColor(
						R.color.white));
				viewHolder.tv_type.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				viewHolder.tv_name.setTextColor(context.getResources().getColor(
						R.color.black_base));
				viewHolder.tv_content.setTextColor(context.getResources().getColor(
						R.color.black_base));
				viewHolder.tv_date.setTextColor(context.getResources().getColor(
						R.color.black_base));
				viewHolder.tv_type.setTextColor(context.getResources().getColor(
						R.color.black_base));

			}

			// 图片消息只显示占位文字
			if("4".equals(data.getMsgType())){
				viewHolder.tv_content.setText("[图片]");
			}	
		}
		return convertView;
	}
}
