/*
 * Shows stock search results, one row per StockSearchBean.DataBean, with the name, the code and a
 * price from its TFastStockData; fristInitView scales the row height from 80 and all three text
 * sizes from 36.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockSearchBean;
import com.zalvafen.dzcj.utils.CommonAdapter;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

public class NewStockSearchAdapter extends CommonAdapter<StockSearchBean.DataBean> {
    public NewStockSearchAdapter(Context context, List<StockSearchBean.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, StockSearchBean.DataBean stockSearchInfo) {
        // The setters return the holder, so the three fields are filled in one chain; the price is
        // the string form of getCPrice.
        holder.setText(R.id.item_tv_ss_stock_name, stockSearchInfo.getName())
                .setText(R.id.item_tv_ss_stock_code, stockSearchInfo.getCode())
                .setText(R.id.item_tv_ss_new_price, "" + stockSearchInfo.getTFastStockData().getCPrice());
    }

    @Override
    public ViewHolder fristInitView(ViewHolder holder) {
        // The row's layout params are cast to AbsListView.LayoutParams and changed in place, so
        // the row must already carry that type.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) holder.getConvertView().getLayoutParams();
        params.height = SizeUtils.getInstance().getHei(80);
        float titleTvSize = SizeUtils.getInstance().getTextS(36);
        holder.setTextSize(R.id.item_tv_ss_stock_code, titleTvSize)
                .setTextSize(R.id.item_tv_ss_stock_name, titleTvSize)
                .setTextSize(R.id.item_tv_ss_new_price, titleTvSize);

        return holder;
    }
}
