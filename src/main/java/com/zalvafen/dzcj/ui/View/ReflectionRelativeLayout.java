/*
 * A RelativeLayout that reads one string attribute, value, from its XML at construction and
 * returns it from getvalue.
 */
package com.zalvafen.dzcj.ui.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalvafen.dzcj.R;

/**
 * FocusRelativeLayout 中的一块入口；布局属性 value 供焦点回调区分各块
 */
public class ReflectionRelativeLayout extends RelativeLayout {

	private String value;

	public ReflectionRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReflectionRelativeLayout);
		value = a.getString(R.styleable.ReflectionRelativeLayout_value);
		// value has already been copied out before the TypedArray is recycled; it is null when the
		// layout does not set the attribute.
		a.recycle();
	}

	public String getvalue() {
		return value;
	}
}
