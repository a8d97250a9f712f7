/*
 * Adds nothing to GridView; its two-argument constructor is the one layout inflation calls with
 * the XML attributes.
 */
package com.zalvafen.dzcj.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 节目网格（剧集、我的收藏）
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
