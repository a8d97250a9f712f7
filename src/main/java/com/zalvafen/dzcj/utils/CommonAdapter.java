/*
 * A BaseAdapter base in which subclasses only bind data: getView gets a ViewHolder for the row
 * layout from ViewHolder.get, then passes it to convert with the item at that position.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：每行由 layoutId 填充，ViewHolder 缓存控件，子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements ViewHolder.ViewHolderCallBack {

	protected Context mContext;
	protected List<T> mDatas;
	protected int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		mContext = context;
		mDatas = datas;
		mLayoutId = layoutId;
	}

	public abstract void convert(ViewHolder holder, T t);

	/** 换一组数据，不刷新 */
	public void setDatas(List<T> datas) {
		// Without notifyDataSetChanged, an attached list keeps showing the old rows until
		// something else refreshes it.
		mDatas = datas;
	}

	/** 换一组数据并刷新 */
	public void updateData(List<T> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null data list counts as zero rows.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed on so a recycled row can be reused, and this adapter acts as the
		// holder's callback.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position, this);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}
}
