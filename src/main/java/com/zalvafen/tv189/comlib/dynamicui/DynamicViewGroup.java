/*
 * A container that also builds each child's LayoutParams from that child's own attributes; the
 * inflater rejects any parent that does not implement it.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import android.view.ViewGroup;

import com.zalvafen.tv189.comlib.util.Attributes;

public interface DynamicViewGroup extends DynamicView{
	ViewGroup.LayoutParams createLayoutParams(Attributes attrs);
}
