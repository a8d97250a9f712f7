/*
 * Binds live schedule entries into rows showing a start–end time range, a title and a play label.
 * The label and whether the row can be clicked depend on the status code from
 * UtilOfTime.getLiveTypeByTime. The data list is fixed at construction and held by reference.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity.LiveScheduleInfo;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;

import java.util.ArrayList;

public class ScheduleListAdapter extends BaseAdapter
{
	private ArrayList<LiveScheduleInfo> mLiveSchduleData;
	private Context context;
	
	public ScheduleListAdapter(Context context, ArrayList<LiveScheduleInfo> mLiveSchduleData)
	{
		super();
		this.context = context;
		this.mLiveSchduleData = mLiveSchduleData;
	}
	
	@Override
	public int getCount()
	{
		return mLiveSchduleData.size();
	}
	
	@Override
	public LiveScheduleInfo getItem(int position)
	{
		return mLiveSchduleData.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ULog.i("ScheduleListAdapter creat view");
		ViewHolder mViewHolder;
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.live_schedule_list_item, null);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.live_schedule_time_item_txt);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.live_schedule_title_item_txt);
			mViewHolder.isRecord = (TextView) convertView.findViewById(R.id.live_schedule_isRecord_item_txt);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		LiveScheduleInfo mLiveScheduleInfo = getItem(position);
		if (mLiveScheduleInfo != null)
		{
			// Both times are formatted as HH:mm and joined by a full-width colon, for example
			// "09:30：10:00".
			String time = UtilOfTime.returnWithSpecialFromat(mLiveScheduleInfo.getStarttime(), "HH:mm")+"："+UtilOfTime.returnWithSpecialFromat(mLiveScheduleInfo.getEndtime(), "HH:mm");
			mViewHolder.time.setText(time);
			mViewHolder.title.setText(mLiveScheduleInfo.getTitle());
			
			int mType = UtilOfTime.getLiveTypeByTime(mLiveScheduleInfo.getStarttime(), mLiveScheduleInfo.getEndtime());
			
			// Reset on every bind so that a recycled row previously disabled by the last branch
			// becomes clickable again.
			convertView.setClickable(true);
			
			// Code 1 shows the label with a trailing space in yellow, and code 0 shows it without
			// the space in white. Any other code empties the label and disables clicks on the row.
			if(mType == 1)
			{
				mViewHolder.isRecord.setText("播放 ");
				mViewHolder.isRecord.setTextColor(Color.YELLOW);
			}else if (mType == 0)
			{
				mViewHolder.isRecord.setText("播放");
				mViewHolder.isRecord.setTextColor(Color.WHITE);
			}else {
				mViewHolder.isRecord.setText("");
				convertView.setClickable(false);
			}
		}
		return convertView;
	}
	
	private class ViewHolder
	{
		private TextView time;
		private TextView title;
		private TextView isRecord;
	}
}
