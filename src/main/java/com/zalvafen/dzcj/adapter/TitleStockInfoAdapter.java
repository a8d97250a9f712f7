/*
 * Feeds a stock-index ticker from a list of index beans and presents it as an effectively endless
 * list that cycles through the data. getCount reports Integer.MAX_VALUE whenever there is data.
 * getView ignores the requested position: it advances an internal counter on each call and shows
 * the item at that counter modulo the list size. getItem and getItemId read the same counter
 * without advancing it, so they reflect the last row drawn rather than the position asked for.
 * setData swaps the list and notifies the view, but the counter is not reset, so the rotation
 * continues from where it was.
 */
package com.zalvafen.dzcj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.MarketIndexEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏_大盘指数栏_adapter
 * @FileName: TitleStockInfoAdapter.java
 * 
 */
@SuppressLint("ResourceAsColor")
public class TitleStockInfoAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to look up colors and drawables.
     */
    private Context context;
    private List<MarketIndexEntity.MarketIndexBean> mStockDatas;
    /**
     * Counts the getView calls so far; it picks the item for the next row in place of the position
     * argument.
     */
    private int count;

    public TitleStockInfoAdapter(Context context,List<MarketIndexEntity.MarketIndexBean> mStockDatas){
        this.context=context;
        this.mStockDatas=mStockDatas;
        count=0;
    };

    /**
     * 设置数据
     * @param data
     */
    public void setData(ArrayList<MarketIndexEntity.MarketIndexBean> data) {
        this.mStockDatas=data;
        notifyDataSetChanged();
    }
    @Override
	public int getCount() {
		// Null or empty data gives zero rows; otherwise the huge count lets the list scroll
		// without reaching an end.
		return (mStockDatas == null || mStockDatas.isEmpty()) ? 0 : Integer.MAX_VALUE;
	}

    @Override
    public MarketIndexEntity.MarketIndexBean getItem(int position) {
        // Uses the counter, not position, so with 3 items and count 4 this returns index 1
        // whatever position is passed.
        return mStockDatas.get(count%(mStockDatas.size()));
    }

    @Override
    public long getItemId(int position) {
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewTagHolder mViewTagHolder=null;
        // Inflates the row and caches its four text views only when no row is recycled; a recycled
        // row reuses the holder stored in its tag.
        if (convertView == null) {
            mViewTagHolder = new ViewTagHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.title_stockinfo_listitem, null);

            mViewTagHolder.mName=(TextView) convertView.findViewById(R.id.title_stockinfo_listitem_name);
            mViewTagHolder.mStockCode=(TextView) convertView.findViewById(R.id.title_stockinfo_listitem_stockCode);
            mViewTagHolder.mCurrentPoints=(TextView) convertView.findViewById(R.id.title_stockinfo_listitem_currentPoints);
            mViewTagHolder.mChangeRate=(TextView) convertView.findViewById(R.id.title_stockinfo_listitem_changeRate);

            convertView.setTag(mViewTagHolder);
        } else {
            mViewTagHolder = (ViewTagHolder) convertView.getTag();
        }
        // The counter is incremented before indexing, so with 3 items the first rows drawn show
        // indices 1, 2 and 0, then 1 again.
        count++;
        MarketIndexEntity.MarketIndexBean mData=mStockDatas.get(count%(mStockDatas.size()));
        if (mData!=null) {
            mViewTagHolder.mName.setText(mData.getIndexName());//指数名称
            mViewTagHolder.mStockCode.setText(mData.getStockCode());//指数代码
            String changeRate=mData.getChangeRate();
            // A rate containing a minus sign is shown as falling, in green with the down icon.
            // Anything else, including a null or empty rate, takes the rising branch, in red with
            // a plus sign prefixed.
            if(!TextUtils.isEmpty(changeRate)&&changeRate.indexOf("-")!=-1){
                mViewTagHolder.mCurrentPoints.setText(mData.getCurrentPoints());
                mViewTagHolder.mCurrentPoints.setTextColor(context.getResources().getColor(R.color.green));
                Drawable drawable_down= context.getResources().getDrawable(R.drawable.point_down);
                mViewTagHolder.mCurrentPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_down, null);//指数当前点数

                mViewTagHolder.mChangeRate.setText(changeRate+"%");
                mViewTagHolder.mChangeRate.setTextColor(context.getResources().getColor(R.color.green));//指数跌幅
                Drawable drawable_down2= context.getResources().getDrawable(R.drawable.point_down);
                mViewTagHolder.mChangeRate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_down2, null);
            }else{
                mViewTagHolder.mCurrentPoints.setText(mData.getCurrentPoints());//指数当前点数
                mViewTagHolder.mCurrentPoints.setTextColor(context.getResources().getColor(R.color.red));
                Drawable drawable_up= context.getResources().getDrawable(R.drawable.point_up);
                mViewTagHolder.mCurrentPoints.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_up, null);

                mViewTagHolder.mChangeRate.setText("+"+changeRate+"%");//指数涨幅
                mViewTagHolder.mChangeRate.setTextColor(context.getResources().getColor(R.color.red));
                Drawable drawable_up2= context.getResources().getDrawable(R.drawable.point_up);
                mViewTagHolder.mChangeRate.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable_up2, null);
            }

        }
        return convertView;
    }
    /**
     * Holds a row's text views so findViewById runs only once per inflated row.
     */
    class ViewTagHolder {
        TextView mName;//名称
        TextView mStockCode;//代码
        TextView mCurrentPoints;//当前点数
        TextView mChangeRate;
    }
}
