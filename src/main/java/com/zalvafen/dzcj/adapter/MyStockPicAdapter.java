/*
 * Shows one chart image per StockViaSina, for a list held by reference. getView builds each row's
 * image address from the converted stock code and hands it to MyImageView.setImage. The row chosen
 * by setTextStyle gets a white background and every other row gets pink. delItem removes an entry
 * from the shared list and redraws.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockViaSina;
import com.zalvafen.dzcj.utils.SafeUtils;
import com.zalvafen.dzcj.utils.Utils;
import com.zalvafen.view.MyImageView;

import java.util.List;

public class MyStockPicAdapter extends BaseAdapter {

	private Context context;

	private List<StockViaSina> list;

	/**
	 * -1 matches no row, so every row is pink until setTextStyle is called.
	 */
	private int clickTemp = -1;

	private boolean isFocus = false;

	// 标识选择的Item
	public void setTextStyle(int position, boolean isShowAll) {

		// Only the position is used; each call redraws every visible row.
		clickTemp = position;
		notifyDataSetChanged();
	}

	public MyStockPicAdapter(final Context context,
			final List<StockViaSina> myIndexs) {
		this.context = context;
		if (this.list != null) {
			this.list.clear();
		}
		// The caller's list is kept by reference, so delItem also removes entries from it.
		this.list = myIndexs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(final int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	public void delItem(final int position) {

		// remove(int) throws IndexOutOfBoundsException for a position outside 0..size-1. Later
		// items shift down by one, so after deleting 2, the item that was at 3 is now at 2.
		this.list.remove(position);
		notifyDataSetChanged();

	}

	private class ViewHolder {
		private LinearLayout ll_pic;
		private MyImageView iv_s_pic;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_stock_pic, null);
			viewHolder.ll_pic = (LinearLayout) convertView
					.findViewById(R.id.ll_pic);
			viewHolder.iv_s_pic = (MyImageView) convertView
					.findViewById(R.id.iv_s_pic);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		StockViaSina data = list.get(position);
		if (data != null) {

			Utils.stockCode2SinaStockCode(data.getsCode());
			// 新浪日K线图地址
			String StockPic;
			// The address is the fixed daily-chart prefix, then the converted code, then ".gif".
			StockPic = "http://image.sinajs.cn/newchart/daily/n/"
					+ Utils.stockCode2SinaStockCode(data.getsCode()) + ".gif";
			viewHolder.iv_s_pic.setImage(SafeUtils.getString(StockPic));

		}

		// This runs outside the null check, so even a null item gets its background reset. That
		// matters because a recycled row would otherwise keep the previous highlight.
		if (clickTemp == position) {
			viewHolder.ll_pic.setBackgroundResource(R.color.white);
		} else {
			viewHolder.ll_pic.setBackgroundResource(R.color.pink);
		}

		return convertView;
	}

}
