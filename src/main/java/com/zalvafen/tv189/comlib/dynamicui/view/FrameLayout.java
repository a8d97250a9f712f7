/*
 * A FrameLayout for the dynamic UI that is configured from an Attributes map: applyAttributeSet
 * records a focus request, and createLayoutParams builds child layout parameters from layout_*
 * keys.
 */
package com.zalvafen.tv189.comlib.dynamicui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zalvafen.tv189.comlib.dynamicui.DynamicViewGroup;
import com.zalvafen.tv189.comlib.util.Attributes;

public class FrameLayout extends android.widget.FrameLayout implements DynamicViewGroup {
	
	public static final String CLASS_PATTERN = "FrameLayout";
	
	/**
	 * Only ever set to true by applyAttributeSet; a false focus attribute does not reset an
	 * earlier true.
	 */
	private boolean shouldFocus = false;
	
	public FrameLayout(Context context) {
		super(context);
	}

	public FrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public FrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public boolean isShouldFocus() {
		return shouldFocus;
	}

	public void setShouldFocus(boolean shouldFocus) {
		this.shouldFocus = shouldFocus;
	}

	@Override
	public void applyAttributeSet(Attributes attrs, int priority) {

		if (attrs != null) {
			boolean focus = attrs.getBoolean("focus", false);
			
			if (focus)
				setShouldFocus(true);
		}
	}

	@Override
	public LayoutParams createLayoutParams(Attributes layoutAttrs) {
		// Width and height are read as ints, so they must be pixel sizes or the
		// MATCH_PARENT/WRAP_CONTENT constants; only the left and top margins are read, others stay
		// 0.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		lp.width = layoutAttrs.getInt("layout_width", LayoutParams.WRAP_CONTENT);
		lp.height = layoutAttrs.getInt("layout_height", LayoutParams.WRAP_CONTENT);		
		
		lp.leftMargin = layoutAttrs.getInt("layout_marginLeft", 0);//left
		lp.topMargin = layoutAttrs.getInt("layout_marginTop", 0);//top
		
		return lp;
	}

	
}
