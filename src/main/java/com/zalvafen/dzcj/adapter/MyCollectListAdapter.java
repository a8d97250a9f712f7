/*
 * Binds favourite entries to video_list_item cells and shows only each entry's package name.
 * setData keeps the given list by reference and does not notify, so the caller refreshes the view
 * afterwards. A null list yields zero cells.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MyCollectEntity;

import java.util.ArrayList;

/**
 * 我的收藏网格：每项为收藏的节目名
 */
public class MyCollectListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<MyCollectEntity.DataEntity.ContentEntity> mData = new ArrayList<MyCollectEntity.DataEntity.ContentEntity>();

    public MyCollectListAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<MyCollectEntity.DataEntity.ContentEntity> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // With a null list this returns 0, so getView and getItem are never asked for an item.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public MyCollectEntity.DataEntity.ContentEntity getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the grid's layout params apply to
            // the cell.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.video_title)).setText(getItem(position).getPackageName());
        return convertView;
    }
}
