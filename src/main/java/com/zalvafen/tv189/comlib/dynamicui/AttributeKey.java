/*
 * Attribute key names used in dynamic layout configs; most follow Android's layout attribute
 * names, and "focus" is an extra key.
 */
package com.zalvafen.tv189.comlib.dynamicui;

public class AttributeKey {
	public static final String FOCUS = "focus";
	public static final String LAYOUT_WIDTH = "layout_width";
	public static final String LAYOUT_HEIGHT = "layout_height";
	public static final String LAYOUT_MARGIN_TOP = "layout_marginTop";
	public static final String LAYOUT_MARGIN_LEFT = "layout_marginLeft";
}
