/*
 * Shows stock titles in a list where one chosen row is highlighted. setTextStyle records the
 * chosen index in clickTemp and redraws. getView then paints that row with white text on pink and
 * every other row with dark text on white.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockDataInfo;

import java.util.ArrayList;

public class StockDataTipListAdapter extends BaseAdapter {

	private ArrayList<StockDataInfo> list;
	private Context context;
	/**
	 * Index of the highlighted row. The value -1 matches no position, so no row is highlighted
	 * until setTextStyle is called.
	 */
	private int clickTemp = -1;

	public StockDataTipListAdapter(Context context, ArrayList<StockDataInfo> myIndexs) {
		this.context = context;
		list = myIndexs;
	}

	/**
	 * Only the index is used; the isShowAll flag does not affect the stored state.
	 */
	public void setTextStyle(int i, boolean isShowAll){

		clickTemp = i;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stock_info, null);
			holder.tv_stock_title = (TextView) convertView.findViewById(R.id.tv_stock_title);//个股名称
			holder.ll_title_all = (LinearLayout)convertView.findViewById(R.id.ll_title_all);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StockDataInfo data = list.get(position);
		// A null entry skips both the text and the colours, so a recycled row keeps its previous
		// look.
		if (data != null) {
			holder.tv_stock_title.setText(data.getTitle());
			// Both branches set the colours explicitly, so a recycled row never keeps a highlight
			// from an earlier position.
			if (clickTemp == position) {
				holder.tv_stock_title.setTextColor(context.getResources().getColor(R.color.white));
				holder.ll_title_all.setBackgroundResource(R.color.pink);
			} else {
				holder.tv_stock_title.setTextColor(context.getResources().getColor(R.color.black_base));
				holder.ll_title_all.setBackgroundResource(R.color.white);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_stock_title;
		private LinearLayout ll_title_all;
	}
}
