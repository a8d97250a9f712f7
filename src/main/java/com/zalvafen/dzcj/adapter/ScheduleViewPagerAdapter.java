/*
 * Serves views built by the caller as ViewPager pages, adding each to the container when its page
 * appears and removing it when the page goes.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 直播计划表的分页：每天一页（页为列表视图），列表可在调用方改动后 notifyDataSetChanged
 */
public class ScheduleViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public ScheduleViewPagerAdapter(Context context, List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View can have only one parent; addView below would throw IllegalStateException if the
        // page were still attached elsewhere.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view stays in mViews, so instantiateItem can add it again later.
        container.removeView((View) object);
    }

    /** 页的集合会变，刷新时全部重建 */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
