/*
 * Shows watched stocks as an endless list: the count is Integer.MAX_VALUE, and positions wrap onto
 * the list by taking the remainder modulo its size. Each recycled row shows a fixed label plus the
 * stock name, price and change rate, with no colouring.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyStockInfo;

import java.util.List;

public class MyIndexAdapter extends BaseAdapter {

	private Context context;
	private List<MyStockInfo> list;

	public MyIndexAdapter(Context context, List<MyStockInfo> myIndexs) {
		this.context = context;
		this.list = myIndexs;
	}

	// 循环滚动显示，位置按列表长度取模
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// With 3 stocks, position 7 gives 7 % 3 = 1. An empty list throws ArithmeticException.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private TextView name;
		private TextView zengliang;
		private TextView stockname;
		private TextView percent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_index_list_item, null);

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.my_index_name_item_txt);
			viewHolder.stockname = (TextView) convertView
					.findViewById(R.id.my_index_stock_name_item_txt);
			viewHolder.zengliang = (TextView) convertView
					.findViewById(R.id.my_index_zengliang_item_txt);
			viewHolder.percent = (TextView) convertView
					.findViewById(R.id.my_index_percent_item_txt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyStockInfo data = list.get(position % list.size());
		if (data != null) {
			// The label is the same fixed text for every row, whatever the item.
			viewHolder.name.setText("自选股");
			viewHolder.stockname.setText(data.getStockName());
			viewHolder.zengliang.setText(data.getCurrentPrice());
			// This uses the ASCII percent sign, while the other index adapters use the full-width
			// one.
			viewHolder.percent.setText(data.getChangeRate() + "%");
		}
		return convertView;
	}
}
