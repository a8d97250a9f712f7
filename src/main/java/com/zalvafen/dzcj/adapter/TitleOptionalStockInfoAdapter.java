/*
 * Feeds a scrolling ticker that repeats a stock list endlessly. getCount reports Integer.MAX_VALUE
 * whenever data exists. getView ignores the row position and uses the shared counter count
 * instead, incrementing it on every call, so each bind shows the next stock in order. getItem and
 * getItemId read the same counter. Which stock a row shows therefore depends on how many binds
 * have happened, not on the row's position.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyStockInfo;

import java.util.ArrayList;
import java.util.List;

public class TitleOptionalStockInfoAdapter extends BaseAdapter
{
	private List<MyStockInfo> mOptionalStockDatas;
	private Context context;
	private int count;

	public TitleOptionalStockInfoAdapter(Context context, List<MyStockInfo> list)
	{
		super();
		this.context = context;
		mOptionalStockDatas = list;
		count = 0;
	}

	/**
	 * The list is replaced, but count keeps running, so the cycle continues from the counter's
	 * current value in the new list.
	 */
	public void setData(ArrayList<MyStockInfo> datas)
	{
		mOptionalStockDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		// Endless list: items cycle through mOptionalStockDatas
		if (mOptionalStockDatas == null || mOptionalStockDatas.isEmpty())
		{
			return 0;
		}
		// Returning 0 for a null or empty list keeps getView from running, since the modulo by
		// size would throw on zero.
		return Integer.MAX_VALUE;
	}

	@Override
	public MyStockInfo getItem(int position)
	{
		// Position is ignored and the current counter picks the item. For example, count 7 with 3
		// stocks gives index 1.
		return mOptionalStockDatas.get(count % mOptionalStockDatas.size());
	}

	@Override
	public long getItemId(int position)
	{
		return count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewTagHolder mViewTagHolder;
		if (convertView == null)
		{
			mViewTagHolder = new ViewTagHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.title_optionalstock_listitem, null);
			mViewTagHolder.mName = (TextView) convertView.findViewById(R.id.title_optionalstock_listitem_name);
			mViewTagHolder.mStockCode = (TextView) convertView.findViewById(R.id.title_optionalstock_listitem_stockCode);
			mViewTagHolder.mCurrentPoints = (TextView) convertView.findViewById(R.id.title_optionalstock_listitem_currentPoints);
			mViewTagHolder.mChangeRate = (TextView) convertView.findViewById(R.id.title_optionalstock_listitem_changeRate);
			convertView.setTag(mViewTagHolder);
		}
		else
		{
			mViewTagHolder = (ViewTagHolder) convertView.getTag();
		}
		// The counter is incremented before it is read, so with 3 stocks successive binds show
		// indices 1, 2, 0, 1 and so on.
		count++;
		MyStockInfo mData = mOptionalStockDatas.get(count % mOptionalStockDatas.size());

		if (mData != null)
		{
			mViewTagHolder.mName.setText(mData.getStockName());
			mViewTagHolder.mStockCode.setText(mData.getStockCode());

			String changeRate = mData.getChangeRate();
			// A rate containing "-" is shown as is, in green with a down arrow. Any other rate is
			// shown in red with an up arrow and a "+" prefix, so "1.5" becomes "+1.5%".
			if(!TextUtils.isEmpty(changeRate) && changeRate.indexOf("-") != -1)
			{
				mViewTagHolder.mCurrentPoints.setText(mData.getCurrentPrice());
				mViewTagHolder.mCurrentPoints.setTextColor(context.getResources().getColor(R.color.green));
				mViewTagHolder.mCurrentPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.point_down), null);
				
				mViewTagHolder.mChangeRate.setText(changeRate+"%");
				mViewTagHolder.mChangeRate.setTextColor(context.getResources().getColor(R.color.green));
				mViewTagHolder.mChangeRate.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.point_down), null);
			}else {
				mViewTagHolder.mCurrentPoints.setText(mData.getCurrentPrice());
				mViewTagHolder.mCurrentPoints.setTextColor(context.getResources().getColor(R.color.red));
				mViewTagHolder.mCurrentPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.point_up), null);
				
				mViewTagHolder.mChangeRate.setText("+"+changeRate+"%");
				mViewTagHolder.mChangeRate.setTextColor(context.getResources().getColor(R.color.red));
				mViewTagHolder.mChangeRate.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.point_up), null);
			}
		}
		
		return convertView;
	}

	private class ViewTagHolder
	{
		TextView mName;
		TextView mStockCode;
		TextView mCurrentPoints;
		TextView mChangeRate;
	}
}
