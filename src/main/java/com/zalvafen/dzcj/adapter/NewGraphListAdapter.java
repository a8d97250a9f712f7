/*
 * Shows a list of plain strings, one title per row, with the row height and the title text size
 * scaled by SizeUtils from 80 and 32.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.utils.CommonAdapter;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

/**
 * 断面列表 通用
 */

public class NewGraphListAdapter extends CommonAdapter<String> {


    public NewGraphListAdapter(Context context, List<String> dataList, int layoutId) {
        super(context, dataList, layoutId);
    }


    /**
     * Each String in the list is written unchanged into the single title view.
     */
    @Override
    public void convert(ViewHolder holder, String title) {
        holder.setText(R.id.item_tv_stock_title, title);
    }


    @Override
    public ViewHolder fristInitView(ViewHolder holder) {
        holder.getConvertView().getLayoutParams().height = SizeUtils.getInstance().getHei(80);
        holder.setTextSize(R.id.item_tv_stock_title, SizeUtils.getInstance().getTextS(32));

        return holder;
    }

}
