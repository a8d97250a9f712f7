/*
 * Supplies a list or grid with one poster-and-title cell per content item, and opens the player
 * screen when a poster is clicked. The constructor and refresh both fill mContentItems with a
 * 10-item page through setup. getCount, getItem, getView and the click handler all read
 * mContentTotals, so the widget shows the whole source list. releaseRes recycles the bitmaps held
 * by one page of PlayItem objects in a list passed in by the caller.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.HotMessage;
import com.zalvafen.dzcj.beans.PlayItem;
import com.zalvafen.dzcj.ui.TVPlayActivity;
import com.zalvafen.dzcj.utils.CommonUtil;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class PlayItemAdapter extends BaseAdapter
{
	private Context mContext;
	private List<HotMessage.Content> mContentItems;
	private List<? extends HotMessage.Content> mContentTotals;
	private int mSelectItem = -1;
	
	public PlayItemAdapter(Context _c, List<? extends HotMessage.Content> source, int selectItem)
	{
		mContext = _c;
		mContentTotals = source;
		mSelectItem = selectItem;
		mContentItems = new ArrayList<HotMessage.Content>();
		setup(1);
	}
	
	// Copies the items of the given page (10 per page) into mContentItems.
	private void setup(int offset)
	{
		mContentItems.clear();
		// Page math: offset 1 covers indices 0–9 and offset 3 covers 20–29; with a 25-item source,
		// page 3 stops at index 24. Offset must be 1 or more, because offset 0 would start at
		// index -10 and get would throw.
		for(int i = (offset-1)*10; i < mContentTotals.size() && i < (offset-1)*10 + 10; i++)
		{
			mContentItems.add(mContentTotals.get(i));
		}
	}

	@Override
	public int getCount() 
	{
		return mContentTotals.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mContentTotals.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	public void setSelectItem(int select)
	{
		ULog.d(CommonUtil._FUNC_());
		if(mSelectItem != select)
			mSelectItem = select;
	}
	
	public void refresh(int offset, List<? extends HotMessage.Content> source, int selectItem)
	{
		// The new source replaces the old reference, and notifyDataSetChanged makes the widget
		// rebind every visible row from it.
		mContentTotals = source;
		mSelectItem = selectItem;
		setup(offset);
		notifyDataSetChanged();
	}
	
	public void releaseRes(int offset, List<? extends PlayItem> source)
	{
		// Uses the same page range as setup. Each element is cast to PlayItem, so the list must
		// hold PlayItem instances.
		for(int i = (offset-1)*10; i < source.size() && i < (offset-1)*10 + 10; i++)
		{
			PlayItem p = (PlayItem)source.get(i);
			if(p != null && p.getBitmapImg() != null)
			{
				// The bitmap is recycled first and then cleared, so later readers of getBitmapImg
				// get null rather than a recycled bitmap.
				p.getBitmapImg().recycle();
				p.setBitmapImg(null);
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HotMessage.Content c = mContentTotals.get(position);
		ContentHolder h = null;
		// A fresh row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag avoids repeated findViewById calls.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.preview_title, null);
			h = new ContentHolder();
			h.img = (MyImageView)convertView.findViewById(R.id.iv_movie_img);
			h.tv  = (TextView)convertView.findViewById(R.id.tv_movie_title);
			convertView.setTag(h);
		}
		else
			h = (ContentHolder)convertView.getTag();

		h.img.setImage(c.getImg());
		h.tv.setText(c.getTitle());
		// Each bind attaches a new listener, so a recycled view always carries the position of the
		// row it currently shows.
		h.img.setOnClickListener(new MyClickEvent(position));
		return convertView;
	}
	
	public class ContentHolder
	{
		public MyImageView img;
		public TextView tv;
	}
	
	private class MyClickEvent implements View.OnClickListener
	{
		private int pos = 0;
		public MyClickEvent(int position)
		{
			pos = position;
		}
		@Override
		public void onClick(View v)
		{
			Intent it = new Intent(mContext, TVPlayActivity.class);
			Bundle bundle = new Bundle();
			PlayItem mPlayItem = new PlayItem();
			// The item is looked up at click time. If refresh swapped the list in the meantime,
			// pos indexes the new list.
			mPlayItem.setName(mContentTotals.get(pos).getTitle());
			mPlayItem.setId(mContentTotals.get(pos).getContentid());
			// Only the name and id reach the player, under the extra key "play_item".
			bundle.putParcelable("play_item", mPlayItem);
			it.putExtras(bundle);
			mContext.startActivity(it);
		}
	}
}
