/*
 * Shows watched stocks in the same endless, wrap-around list as MarketIndexAdapter, reusing its
 * row layout market_index_list_item. Each position maps onto the list modulo its size. Recycled
 * rows keep their views in a ViewHolder tag. Each row shows the stock's name, code, price and
 * change rate. It is green with down arrows when the rate text starts with "-", and red with up
 * arrows otherwise.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyStockInfo;
import com.zalvafen.dzcj.utils.SafeUtils;

import java.util.ArrayList;

public class MyStockIndexAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyStockInfo> list;

	public MyStockIndexAdapter(Context context,
			ArrayList<MyStockInfo> marketIndexs) {
		this.context = context;
		this.list = marketIndexs;
	}

	// 循环滚动显示，位置按列表长度取模
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 4 stocks, position 9 gives 9 % 4 = 1. An empty list makes the modulo throw
		// ArithmeticException.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		// The raw position is returned, so the same stock shown at positions 1 and 5 has two
		// different ids.
		return position;
	}

	private class ViewHolder {
		private TextView tv_name;
		private ImageView iv_change;
		private TextView tv_code;
		private TextView tv_price;
		private TextView tv_range;
		private ImageView iv_change_range;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			// The market index row layout is reused, so tv_name holds the stock name here rather
			// than an index name.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.market_index_list_item, null);

			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_code = (TextView) convertView
					.findViewById(R.id.tv_code);
			viewHolder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tv_range = (TextView) convertView
					.findViewById(R.id.tv_range);
			viewHolder.iv_change = (ImageView) convertView
					.findViewById(R.id.iv_change);
			viewHolder.iv_change_range = (ImageView) convertView
					.findViewById(R.id.iv_change_range);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyStockInfo data = list.get(position % list.size());
		if (data != null) {
			viewHolder.tv_name.setText(data.getStockName());
			viewHolder.tv_code.setText(data.getStockCode());
			viewHolder.tv_price.setText(data.getCurrentPrice());
			// Full-width percent sign, the same as in MarketIndexAdapter.
			viewHolder.tv_range.setText(data.getChangeRate() + "％");

			// The sign test goes through SafeUtils.getString, not straight to the rate. A rate of
			// "-1.02" gives green and down; "0.50" gives red and up.
			if (SafeUtils.getString(data.getChangeRate()).startsWith("-")) {
				// tv_name keeps its layout colour in both branches.
				viewHolder.tv_code.setTextColor(context.getResources().getColor(R.color.green));
				viewHolder.tv_price.setTextColor(context.getResources().getColor(R.color.green));
				viewHolder.tv_range.setTextColor(context.getResources().getColor(R.color.green));
				viewHolder.iv_change.setImageResource(R.drawable.point_down);
				viewHolder.iv_change_range
						.setImageResource(R.drawable.point_down);
			} else {
				viewHolder.tv_code.setTextColor(context.getResources().getColor(R.color.red));
				viewHolder.tv_price.setTextColor(context.getResources().getColor(R.color.red));
				viewHolder.tv_range.setTextColor(context.getResources().getColor(R.color.red));
				viewHolder.iv_change.setImageResource(R.drawable.point_up);
				viewHolder.iv_change_range
						.setImageResource(R.drawable.point_up);
			}
		}
		return convertView;
	}
}
