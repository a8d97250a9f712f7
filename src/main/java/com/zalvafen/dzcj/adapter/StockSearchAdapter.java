/*
 * Binds each stock search result to a list row: convert fills the row's name, code and
 * current-price text views from one StockSearchInfo, and fristInitView sets the row height and one
 * shared text size on all three views through SizeUtils.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockSearchInfo;
import com.zalvafen.dzcj.utils.CommonAdapter;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

/**
 * 个股查询结果适配器
 */


public class StockSearchAdapter extends CommonAdapter<StockSearchInfo>{


    public StockSearchAdapter(Context mContext, List<StockSearchInfo> mDatas, int layoutId) {
        super(mContext, mDatas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, StockSearchInfo stockSearchInfo) {
        holder.setText(R.id.item_tv_ss_stock_name,stockSearchInfo.getStockName())
                .setText(R.id.item_tv_ss_stock_code,stockSearchInfo.getStockCode())
                .setText(R.id.item_tv_ss_new_price,stockSearchInfo.getCurrentPrice());
    }

    @Override
    public ViewHolder fristInitView(ViewHolder holder) {

        // The cast assumes the row view already carries AbsListView.LayoutParams. The height is
        // changed on that same object in place, so nothing has to be set back on the view.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) holder
                .getConvertView().getLayoutParams();
        //设置item高度
        layoutParams.height = SizeUtils.getInstance().getHei(80);

//设置字体
        float titleTvSize = SizeUtils.getInstance().getTextS(36);
        holder.setTextSize(R.id.item_tv_ss_stock_code, titleTvSize)
                .setTextSize(R.id.item_tv_ss_stock_name,titleTvSize)
                .setTextSize(R.id.item_tv_ss_new_price,titleTvSize);

        return holder;
    }
}
