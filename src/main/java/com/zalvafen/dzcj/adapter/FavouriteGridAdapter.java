/*
 * Binds a list of video entries to grid cells that show each entry's package name as the title and
 * a cover loaded with Glide. setData keeps the list by reference, so callers who change it must
 * trigger the refresh themselves. A null list shows as an empty grid.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.VodVideoEntity;

import java.util.ArrayList;

/**
 * 点播节目网格：每项为封面和名称
 */
public class FavouriteGridAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<VodVideoEntity.VideoInfoEntity> mData = new ArrayList<VodVideoEntity.VideoInfoEntity>();

    public FavouriteGridAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<VodVideoEntity.VideoInfoEntity> data) {
        // Replaces the reference without calling notifyDataSetChanged.
        mData = data;
    }

    public ArrayList<VodVideoEntity.VideoInfoEntity> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public VodVideoEntity.VideoInfoEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching lets the grid's layout params apply;
            // recycled cells reuse convertView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, parent, false);
        }
        VodVideoEntity.VideoInfoEntity video = getItem(position);
        ((TextView) convertView.findViewById(R.id.video_title)).setText(video.getPackageName());
        if (!TextUtils.isEmpty(video.getImgUrl())) {
            Glide.with(mContext).load(video.getImgUrl()).into((ImageView) convertView.findViewById(R.id.video_cover));
        } else {
            // Loading null into the cover clears the image that a recycled cell may still show
            // from an earlier item.
            Glide.with(mContext).load((String) null).into((ImageView) convertView.findViewById(R.id.video_cover));
        }
        return convertView;
    }
}
