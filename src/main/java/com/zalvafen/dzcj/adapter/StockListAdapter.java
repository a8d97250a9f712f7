/*
 * Renders stock rows with name, code, price, change rate and an "added" marker. Row data lives in
 * the adapter's own items list, which the constructor and setItems fill by copying elements.
 * Display state comes from four fields read in getView: clickTemp highlights one row, isWhite
 * forces the plain style on all rows, and addItem and delItem are one-shot overrides of the
 * marker. Each override is cleared the first time its row is bound.
 */
package com.zalvafen.dzcj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockInfo;
import com.zalvafen.dzcj.dao.MessageDao;
import com.zalvafen.dzcj.utils.SafeUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class StockListAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list. Callers' lists are copied in, so later edits to them have no
	 * effect until setItems is called again.
	 */
	private List<StockInfo> items = new ArrayList<StockInfo>();
	private Context cont;
	private int addItem = -1;
	private int delItem = -1;
	private int clickTemp = -1;
	private boolean isWhite = false;

	public StockListAdapter(Context cont, List<StockInfo> items) {
		this.cont = cont;
		if(this.items != null){
			this.items.clear();
		}
		if(items != null)
			this.items.addAll(items);
	}

	public void setTextStyle(int i, boolean isShowAll) {

		clickTemp = i;
		notifyDataSetChanged();
	}

	public void setWhite(boolean isWhite_) {
		isWhite = isWhite_;
		notifyDataSetChanged();
	}

	/**
	 * With is true the contents are replaced; with false the new items are appended. A null list
	 * changes nothing except triggering a redraw.
	 */
	public void setItems(List<StockInfo> items, boolean is) {
		if(is)
			this.items.clear();

		if(items != null)
			this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public StockInfo getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Sets a one-shot override: the next bind of this position shows the added marker, whatever
	 * the database says.
	 */
	public void isAdd(int position) {
		addItem = position;
		notifyDataSetChanged();
	}

	/**
	 * Sets a one-shot override: the next bind of this position clears the marker.
	 */
	public void isDel(int position) {
		delItem = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An empty list or an out-of-range position returns no view instead of throwing.
		if (items == null || items.size() <= 0 || position >= items.size()) {
			return null;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(cont).inflate(R.layout.item_stock_list, null);
			holder = new ViewHolder();
			holder.ll_stock = (LinearLayout) convertView.findViewById(R.id.ll_stock);//股票所有的ll
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);//个股名称
			holder.tv_stock_code = (TextView) convertView.findViewById(R.id.tv_stock_code);//个股代码
			holder.tv_stock_price = (TextView) convertView.findViewById(R.id.tv_stock_price);//个股当前价
			holder.tv_stock_price_rate = (TextView) convertView.findViewById(R.id.tv_stock_price_rate);//个股涨幅
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StockInfo stock = items.get(position);
		// Only a leading "+" colours price and rate red. For example, "+1.20" is red, while
		// "-0.50" or "0.00" is green.
		if(SafeUtils.getString(stock.getChangeRate()).startsWith("+")){
			holder.tv_stock_price.setTextColor(cont.getResources().getColor(R.color.red));
			holder.tv_stock_price_rate.setTextColor(cont.getResources().getColor(R.color.red));
		}else{
			holder.tv_stock_price.setTextColor(cont.getResources().getColor(R.color.green));
			holder.tv_stock_price_rate.setTextColor(cont.getResources().getColor(R.color.green));
		}
		holder.tv_title.setText(SafeUtils.getString(stock.getStockName()));
		holder.tv_stock_code.setText(SafeUtils.getString(stock.getStockCode()));
		holder.tv_stock_price.setText(SafeUtils.getString(stock.getCurrentPrice()));
		holder.tv_stock_price_rate.setText(SafeUtils.getString(stock.getChangeRate())+"%");
		// Colours are set in both branches so that recycled rows lose an old highlight.
		if (clickTemp == position) {
			holder.ll_stock.setBackgroundResource(R.color.pink);
			holder.tv_stock_code.setTextColor(cont.getResources().getColor(R.color.white));
			holder.tv_title.setTextColor(cont.getResources().getColor(R.color.white));
		} else {
			holder.ll_stock.setBackgroundResource(R.color.white);
			holder.tv_stock_code.setTextColor(cont.getResources().getColor(R.color.black_base));
			holder.tv_title.setTextColor(cont.getResources().getColor(R.color.black_base));
		}
		// Applied after the highlight step, so isWhite overrides the highlight on the selected
		// row.
		if (isWhite) {
			holder.ll_stock.setBackgroundResource(R.color.white);
			holder.tv_stock_code.setTextColor(cont.getResources().getColor(R.color.black_base));
			holder.tv_title.setTextColor(cont.getResources().getColor(R.color.black_base));
		}

		// Each bind creates a MessageDao and asks it whether the stock code is collected. This
		// sets the default marker before the overrides below.
		if (new MessageDao(cont).IsStockCollect(stock.getStockCode())) {
			holder.tv_add.setText("已添加");
		}else {
			holder.tv_add.setText("");
		}
		// The override wins over the database result and is then reset, so it affects one bind
		// only. If addItem and delItem name the same position, the delete check runs last and
		// leaves the marker empty.
		if (addItem == position) {
			holder.tv_add.setText("已添加");
			addItem = -1;
		}
		if (delItem == position) {
			holder.tv_add.setText("");
			delItem = -1;
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_stock;
		TextView tv_add;
		TextView tv_title;
		TextView tv_stock_code;
		TextView tv_stock_price;
		TextView tv_stock_price_rate;
	}
}
