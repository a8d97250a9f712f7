/*
 * Holds layout settings for a six-column vertical pager: context, inflater, size, space, margin
 * and padding, none of which the empty constructor sets.
 */
package com.zalvafen.dzcj.widget.view.component;

import android.content.Context;
import android.view.LayoutInflater;

public class VerticalPagerAdapter {
    private final String  TAG = "VerticalPagerAdapter";
    private final int     COLUMN = 6;
    private Context       context;
    private LayoutInflater mInflater;    
    private int size;
    private int space;
    private int margin;
    private int padding;
    
    public VerticalPagerAdapter(){ 
        
    } 


}
