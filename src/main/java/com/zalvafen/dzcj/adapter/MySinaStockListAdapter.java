/*
 * Renders quotes as rows of code, name, current price, change and change rate, with the last two
 * derived from the current price and the previous close. The three numbers share one color: red
 * when the change is zero or positive, green when it is negative. The adapter shares the caller's
 * list, so delItem also removes from it. setTextStyle marks one row with key_focus.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockViaSina;

import java.util.List;

/**
 * 我的自选股列表（新浪行情）：代码、名称、现价、涨跌额、涨跌幅；选中行高亮，涨红跌绿
 */
public class MySinaStockListAdapter extends BaseAdapter {

	private Context context;
	private List<StockViaSina> list;
	/**
	 * -1 表示没有选中行
	 */
	private int selected = -1;

	public MySinaStockListAdapter(Context context, List<StockViaSina> list) {
		this.context = context;
		this.list = list;
	}

	public void setTextStyle(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	public void delItem(int position) {
		list.remove(position);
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_stock, parent, false);
		}
		StockViaSina stock = list.get(position);
		float change = stock.getCurrentPrice() - stock.getYesterdayClosePrice();
		// Example: a current price of 10.5 and a previous close of 10 give a change of 0.5 and a
		// rate of 5.0, shown as "0.50" and "5.00%". A previous close of zero yields a rate of 0
		// instead of dividing by zero.
		float rate = stock.getYesterdayClosePrice() == 0 ? 0 : change * 100 / stock.getYesterdayClosePrice();
		int color = context.getResources().getColor(change >= 0 ? R.color.red : R.color.green);
		((TextView) convertView.findViewById(R.id.item_tv_my_stock_code)).setText(stock.getsCode());
		((TextView) convertView.findViewById(R.id.item_tv_my_stock_name)).setText(stock.getsName());
		setText(convertView, R.id.item_tv_my_new_price, String.format("%.2f", stock.getCurrentPrice()), color);
		setText(convertView, R.id.item_tv_my_float_price, String.format("%.2f", change), color);
		setText(convertView, R.id.item_tv_my_float, String.format("%.2f%%", rate), color);
		// Set on every bind so a recycled row does not keep an old highlight.
		convertView.setBackgroundResource(position == selected ? R.color.key_focus : R.color.transparent);
		return convertView;
	}

	/**
	 * Sets both text and color so that all three numeric cells match.
	 */
	private void setText(View row, int id, String text, int color) {
		TextView tv = (TextView) row.findViewById(id);
		tv.setText(text);
		tv.setTextColor(color);
	}
}
