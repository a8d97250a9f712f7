/*
 * Adds nothing to Button; its two-argument constructor is the one layout inflation calls with the
 * XML attributes.
 */
package com.zalvafen.dzcj.ui.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带图标的按钮（图标由 setCompoundDrawables 设置）
 */
public class MyIconButton extends Button {

    public MyIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
