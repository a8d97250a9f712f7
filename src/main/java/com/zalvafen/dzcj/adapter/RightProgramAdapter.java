/*
 * Binds live schedule entries into program list rows that show the start time and title. Each row
 * is coloured by the status code that UtilOfTime.getLiveTypeByTime returns for the entry's start
 * and end times. setProgramData swaps in a new list and triggers a redraw. Rows whose code is
 * neither 0 nor 1 are drawn in gray and made non-clickable.
 */
package com.zalvafen.dzcj.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity.LiveScheduleInfo;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;

import java.util.ArrayList;

public class RightProgramAdapter extends BaseAdapter
{
	private ArrayList<LiveScheduleInfo> mProgramData;
	private MainActivity context;
	
	public RightProgramAdapter(MainActivity context, ArrayList<LiveScheduleInfo> mProgramData)
	{
		super();
		this.context = context;
		// The caller's list is kept by reference. Changes the caller makes to it appear after the
		// next notify.
		this.mProgramData = mProgramData;
	}
	
	public void setProgramData(ArrayList<LiveScheduleInfo> mProgramData)
	{
		ULog.i("RightProgramAdapter setProgramData");
		this.mProgramData = mProgramData;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		// mProgramData must not be null, because it is dereferenced directly here.
		return mProgramData.size();
	}
	
	@Override
	public LiveScheduleInfo getItem(int position)
	{
		return mProgramData.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ULog.i("RightProgramAdapter creat view");
		ViewHolder mViewHolder;
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_program_listitem, null);
			mViewHolder.mLlCOntent = (LinearLayout) convertView.findViewById(R.id.fragment_program_listitem_contentview);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.fragment_program_listitem_time);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.fragment_program_listitem_title);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		LiveScheduleInfo mLiveScheduleInfo = getItem(position);
		// A null entry leaves a recycled row showing whatever it displayed before.
		if (mLiveScheduleInfo != null)
		{
			String time = UtilOfTime.returnWithSpecialFromat(mLiveScheduleInfo.getStarttime(), "HH:mm");
			mViewHolder.time.setText(time);
			mViewHolder.title.setText(mLiveScheduleInfo.getTitle());
			int mType = UtilOfTime.getLiveTypeByTime(mLiveScheduleInfo.getStarttime(), mLiveScheduleInfo.getEndtime());
			// Clickability is reset on every bind because a recycled row may have been made
			// non-clickable by the gray branch.
			convertView.setClickable(true);
			
			// Code 0 gives a yellow background with black text, and code 1 gives a red background
			// with white text. Every other code falls through to gray.
			if(mType == 0)
			{
				mViewHolder.mLlCOntent.setBackgroundResource(R.drawable.fragment_program_listitem_yellowbg);
				mViewHolder.title.setTextColor(Color.BLACK);
				mViewHolder.time.setTextColor(Color.BLACK);
			}else if (mType == 1)
			{
				mViewHolder.mLlCOntent.setBackgroundResource(R.drawable.fragment_program_listitem_redbg);
				mViewHolder.title.setTextColor(Color.WHITE);
				mViewHolder.time.setTextColor(Color.WHITE);
			}else {
				mViewHolder.mLlCOntent.setBackgroundResource(R.drawable.fragment_program_listitem_graybg);
				mViewHolder.title.setTextColor(Color.GRAY);
				mViewHolder.time.setTextColor(Color.GRAY);
				convertView.setClickable(false);
			}
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		private TextView time;
		private TextView title;
		private LinearLayout mLlCOntent;
	}
}
