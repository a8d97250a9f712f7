/*
 * Shows the user's own stock list and refreshes each row's live quote on demand. convert writes
 * the name and code from MySelfStockBean.DataBean with "0.00" placeholders. updateView hands a
 * row's ViewHolder to setData, which runs a NewGetStockDetailByCodeTask for the row's code and
 * raises mToRequest. Each reply lowers the count through aginToRequest, and when it reaches zero
 * the StockLoadCallBack receives onReloadSuccess. Quote fields come from the reply's
 * TFastStockData: real price, ratio and gap price.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.NewGetStockDetailByCodeTask;
import com.zalvafen.dzcj.beans.MySelfStockBean;
import com.zalvafen.dzcj.beans.StockDetailBean;
import com.zalvafen.dzcj.utils.CommonAdapter;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

public class NewMyStockListAdapter extends CommonAdapter<MySelfStockBean.DataBean> {
    /**
     * Outstanding detail requests across all rows; raised once per setData call and lowered once
     * per reply.
     */
    private int mToRequest = 0;
    private StockLoadCallBack mLoadCallBack;

    public NewMyStockListAdapter(Context context, List<MySelfStockBean.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setLoadCallBack(StockLoadCallBack loadCallBack) {
        mLoadCallBack = loadCallBack;
    }

    @Override
    public void convert(ViewHolder holder, MySelfStockBean.DataBean dataBean) {
        holder.setText(R.id.item_tv_my_stock_name, dataBean.getName());
        holder.setText(R.id.item_tv_my_stock_code, dataBean.getCode());
        holder.setText(R.id.item_tv_my_new_price, "0.00");
        holder.setText(R.id.item_tv_my_float, "0.00");
        holder.setText(R.id.item_tv_my_float_price, "0.00");

    }

    /**
     * 根据当前选中item刷新指定子视图的内容
     *
     * @param view      当前选中时的view
     * @param itemIndex 当前选中的item索引
     */
    public void updateView(View view, final int itemIndex) {
        if (view == null)
            return;

        // The row's tag is cast to ViewHolder, so it must hold one; the reply later writes through
        // this holder, not through the view passed in.
        ViewHolder holder = (ViewHolder) view.getTag();
        setData(holder, itemIndex);
    }

    private void setData(final ViewHolder holder, final int itemIndex) {
        // Captured now so the reply can tell whether the row still shows this stock.
        final String stockCode = getItem(itemIndex).getCode();
        NewGetStockDetailByCodeTask getStockDetailByCodeTask = new NewGetStockDetailByCodeTask(mContext, new NewGetStockDetailByCodeTask.TaskCallBack() {
            @Override
            public void afterTaskError(String errorStr) {
                ULog.d(errorStr);
                aginToRequest();
            }

            @Override
            public void afterTaskSuccess(StockDetailBean stockDetailBean) {
                ULog.d(" success :" + mToRequest + stockDetailBean.toString());
                TextView codeView = (TextView) holder.getConvertView().findViewById(R.id.item_tv_my_stock_code);
                // A row rebound to another code by convert shows different text here. The quote is
                // then dropped, but the reply is still counted off.
                if (codeView == null || !codeView.getText().toString().equals(stockCode)) {
                    aginToRequest();
                    return;
                }
                // Price goes to new_price, ratio to float_price and gap price to float, each as
                // the plain string form of the value.
                holder.setText(R.id.item_tv_my_new_price, "" + stockDetailBean.getData().getTFastStockData().getRealPrice());
                holder.setText(R.id.item_tv_my_float_price, "" + stockDetailBean.getData().getTFastStockData().getRatio());
                holder.setText(R.id.item_tv_my_float, "" + stockDetailBean.getData().getTFastStockData().getGapPrice());
                // getRatio is text. A value that is not a number is shown as zero so that
                // aginToRequest still runs. Negative is green, zero white, positive red.
                float ratio;
                try {
                    ratio = Float.parseFloat(stockDetailBean.getData().getTFastStockData().getRatio());
                } catch (NumberFormatException e) {
                    ratio = 0;
                }
                if (ratio < 0) {
                    holder.setTextColor(R.id.item_tv_my_float_price, Color.GREEN);//绿色
                    holder.setTextColor(R.id.item_tv_my_float, Color.GREEN);//绿色
                } else if (ratio == 0) {
                    holder.setTextColor(R.id.item_tv_my_float_price, Color.WHITE);//白色
                    holder.setTextColor(R.id.item_tv_my_float, Color.WHITE);//白色
                } else {
                    holder.setTextColor(R.id.item_tv_my_float_price, Color.RED);//红色
                    holder.setTextColor(R.id.item_tv_my_float, Color.RED);//红色
                }
                aginToRequest();
            }

        });
        getStockDetailByCodeTask.execute(getItem(itemIndex).getCode());
        // Counted after the task starts, and the error, stale-row and success paths each call
        // aginToRequest once. Two updateView calls give 2, and the second reply brings it to 0.
        mToRequest++;

    }

    private void aginToRequest() {
        mToRequest--;
        // Only reaching exactly zero fires onReloadSuccess, and only if a listener was set with
        // setLoadCallBack.
        if (mToRequest == 0) {
            ULog.d("Request is 0 , to agin");
            if (mLoadCallBack != null) {
                mLoadCallBack.onReloadSuccess();
            }
        }
    }

    @Override
    public ViewHolder fristInitView(ViewHolder holder) {
        // Row height is scaled from 80, and all five text fields share one size scaled from 32.
        holder.getConvertView().getLayoutParams().height = SizeUtils.getInstance().getHei(80);
        float textS = SizeUtils.getInstance().getTextS(32);
        holder.setTextSize(R.id.item_tv_my_stock_code, textS);
        holder.setTextSize(R.id.item_tv_my_stock_name, textS);
        holder.setTextSize(R.id.item_tv_my_new_price, textS);
        holder.setTextSize(R.id.item_tv_my_float_price, textS);
        holder.setTextSize(R.id.item_tv_my_float, textS);
        return holder;
    }

    /**
     * 数据从网络中重新刷新时的回调接口
     */
    public interface StockLoadCallBack {
        /**
         * Called when every request counted in mToRequest has replied, whatever the outcome.
         */
        void onReloadSuccess();
    }
}
