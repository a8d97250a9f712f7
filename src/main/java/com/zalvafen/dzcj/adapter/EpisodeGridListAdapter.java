/*
 * Feeds a grid with one button per entry, each labelled with the entry's month string and sized so
 * six fit across the screen width. setData only swaps the list reference, so the caller must
 * refresh the grid itself. getView builds a new row on every call rather than reusing convertView.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.beans.VodVideoEntity;
import com.zalvafen.dzcj.utils.DensityUtil;
import com.zalvafen.dzcj.utils.SizeUtils;

import java.util.ArrayList;

/**
 *  GridView适配器
 */
public class EpisodeGridListAdapter extends BaseAdapter {

    private ArrayList<VodVideoEntity.VideoInfoEntity> mData;
    private Context m_context;

    public EpisodeGridListAdapter(Context context){
        super();
        m_context = context;
    }

    public void setData(ArrayList<VodVideoEntity.VideoInfoEntity> list){
        mData = list;
    }

    public ArrayList<VodVideoEntity.VideoInfoEntity> getData(){
        return mData;
    }

   @Override
    public int getCount() {
        // A list not yet set yields zero cells, so getView is never asked to index a null list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(m_context).inflate(R.layout.episode_list_item, null);
        Button btnItem = (Button) v.findViewById(R.id.episode_item_btn);
        LinearLayout.LayoutParams LPlayout = (LinearLayout.LayoutParams) btnItem.getLayoutParams();
        int size = DensityUtil.dip2px(m_context, 10.0F);

        // Six cells share the screen width after subtracting ten times size; for example a
        // 1080-pixel screen with size 30 gives (1080 - 300) / 6 = 130 pixels per button.
        LPlayout.width = (int) ((BaseApplication.pixelWidth-(size * 10))/6.0F);
        LPlayout.height= SizeUtils.getInstance().getHei(80);
        btnItem.setTextSize(SizeUtils.getInstance().getTextS(28));
        btnItem.setText(mData.get(position).getMonthStr());

        return v;
    }



}
