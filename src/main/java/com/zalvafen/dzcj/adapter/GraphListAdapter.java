/*
 * Shows each stock graph entry as a row holding only its title. fristInitView fixes the row height
 * and title text size on a holder through SizeUtils, and convert writes the entry's title into
 * item_tv_stock_title.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockGraphInfoEntity;
import com.zalvafen.dzcj.utils.CommonAdapter;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

public class GraphListAdapter extends CommonAdapter<StockGraphInfoEntity.DataEntity> {

    public GraphListAdapter(Context context, List<StockGraphInfoEntity.DataEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, StockGraphInfoEntity.DataEntity des) {
        // Only the title is bound; no other field of the entry is shown.
        viewHolder.setText(R.id.item_tv_stock_title, des.getTitle());

    }

    @Override
    public ViewHolder fristInitView(ViewHolder holder) {
        //设置文字大小
        holder.getConvertView().getLayoutParams().height=SizeUtils.getInstance().getHei(80);
        holder.setTextSize(R.id.item_tv_stock_title,SizeUtils.getInstance().getTextS(32));
        return holder;
    }
}
