/*
 * Shows a list of playable items, each with a thumbnail, title, date, duration and play count, and
 * marks at most one row as playing. selectedMap holds one Boolean per position; setSelectedStatus
 * sets one entry and clears the rest, and getView picks the background and the "正在播放..." label
 * from it. The map is filled with false in the constructor and extended for new positions in
 * notifyDataSetChanged, because getView unboxes the entry for every position it draws.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.OneStockEntity;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class OneStockListAdapter extends BaseAdapter {
    private Context mContext;
    private List<OneStockEntity.DataEntity.ContentEntity> oneStockList;
    /**
     * Maps each position to its selected flag. It needs an entry for every position in
     * oneStockList, or getView fails unboxing a null.
     */
    private HashMap<Integer, Boolean> selectedMap;
    /**
     * Full row height in pixels, given by the caller and used both for the row and to size the
     * thumbnail.
     */
    private int itemHeight;


    public OneStockListAdapter(Context context, List<OneStockEntity.DataEntity.ContentEntity> oneStockList, int height) {
        this.mContext = context;
        this.oneStockList = oneStockList;
        this.itemHeight = height;
        selectedMap = new HashMap<>();

        for (int i = 0; i < oneStockList.size(); i++) {
            selectedMap.put(i, false);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        //数据刷新时，防止选中的不对，用这种方式重新刷新
        for (int i = selectedMap.size(); i < oneStockList.size(); i++) {
            selectedMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return oneStockList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Views are inflated once and their children cached in the tag; recycled rows reuse the
        // cached ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_one_stock, null);
            viewHolder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.item_one_stock_left_layout);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_one_stock_img);
            viewHolder.playingRemind = (TextView) convertView.findViewById(R.id.item_one_stock_playing_remind);
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_one_stock_title);
            viewHolder.date = (TextView) convertView.findViewById(R.id.item_one_stock_date);
            viewHolder.duration = (TextView) convertView.findViewById(R.id.item_one_stock_duration);
            viewHolder.playCount = (TextView) convertView.findViewById(R.id.item_one_stock_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.item_one_stock_layout);
        layout.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.leftLayout.getLayoutParams();
        params2.height = itemHeight - Utils.dip2px(mContext, 20);
        // Thumbnail height is the row height less 20 dp in pixels, and its width is 1.78 times
        // that, truncated. For example, a 200 px row at density 2 gives 160 by 284.
        params2.width = (int) (1.78 * params2.height);

        Glide.with(mContext).load(oneStockList.get(position).getIcon()).into(viewHolder.img);
        viewHolder.title.setText(oneStockList.get(position).getTitle());
        viewHolder.title.setTextSize(SizeUtils.getInstance().getTextS(25));
        // The date shows the first ten characters of updateTime; a shorter string makes substring
        // throw StringIndexOutOfBoundsException.
        viewHolder.date.setText("日期：" + oneStockList.get(position).getUpdateTime().substring(0, 10));
        viewHolder.duration.setText(oneStockList.get(position).getTimeSpan());
        viewHolder.playCount.setText("播放次数：" + oneStockList.get(position).getPlayCount());

        viewHolder.date.setTextSize(SizeUtils.getInstance().getTextS(16));
        viewHolder.duration.setTextSize(SizeUtils.getInstance().getTextS(16));
        viewHolder.playCount.setTextSize(SizeUtils.getInstance().getTextS(16));

        if (!selectedMap.get(position)) {
            convertView.setBackgroundResource(R.color.one_stock_left_bg);
            viewHolder.playingRemind.setText("");
        } else {
            convertView.setBackgroundResource(R.drawable.menu_selected);
            viewHolder.playingRemind.setText("正在播放...");
            viewHolder.playingRemind.setTextSize(SizeUtils.getInstance().getTextS(25));
        }

        return convertView;
    }

    public void setSelectedStatus(int position, boolean state) {
        // Sets the chosen position, then forces every other position to false, so passing false
        // leaves no row selected. Views change only on the next getView.
        selectedMap.put(position, state);

        for (int i = 0; i < oneStockList.size(); i++) {
            if (i != position) {
                selectedMap.put(i, false);
            }
        }
    }

    private class ViewHolder {
        private RelativeLayout leftLayout;
        private ImageView img;
        private TextView playingRemind;
        private TextView title;
        private TextView date;
        private TextView duration;
        private TextView playCount;

    }


}
