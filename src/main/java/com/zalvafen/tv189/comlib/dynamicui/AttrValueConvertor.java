/*
 * Converts layout attribute strings into Android integer values. Sizes become WRAP_CONTENT,
 * MATCH_PARENT or a parsed integer, and gravity expressions become combined Gravity flags.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

public class AttrValueConvertor {
    /**
     * convert the content of layout_width or layout_height these attributes to
     * its real value.
     *
     * @return wrap_content is -2, match_parent -1
     */
    public static int sizeInt(String size) {
        // A missing size counts as wrap_content.
        if (size == null || "wrap_content".equals(size)) {
            return LayoutParams.WRAP_CONTENT;
        } else if ("match_parent".equals(size)) {
            return LayoutParams.MATCH_PARENT;
        }
        int result;
        try {
            // "120" gives 120. "12dp" throws and falls back to WRAP_CONTENT (-2). "-1" parses to
            // -1, which equals MATCH_PARENT.
            result = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            result = LayoutParams.WRAP_CONTENT;
        }
        return result;
    }

    /**
     * convert the content of gravity attribute to its real value.
     *
     * @return gravity int value
     */
    public static int gravityInt(String gravity) {
        if (gravity == null) {
            // A missing gravity defaults to top-left.
            return Gravity.LEFT | Gravity.TOP;
        }
        int result = 0;
        // Each "|"-separated part is OR-ed in; "left|center_vertical" gives LEFT |
        // CENTER_VERTICAL. Parts are not trimmed and the match is case-sensitive, so " left" or
        // "Left" adds NO_GRAVITY (0).
        for (String item : gravity.split("\\|")) {
            result |= gravityIntSingle(item);
        }
        return result;
    }

    private static int gravityIntSingle(String gravity) {
        int result = Gravity.NO_GRAVITY;
        if ("top".equals(gravity)) {
            result = Gravity.TOP;
        } else if ("bottom".equals(gravity)) {
            result = Gravity.BOTTOM;
        } else if ("left".equals(gravity)) {
            result = Gravity.LEFT;
        } else if ("right".equals(gravity)) {
            result = Gravity.RIGHT;
        } else if ("center_horizontal".equals(gravity)) {
            result = Gravity.CENTER_HORIZONTAL;
        } else if ("center_vertical".equals(gravity)) {
            result = Gravity.CENTER_VERTICAL;
        } else if ("center".equals(gravity)) {
            result = Gravity.CENTER;
        }
        return result;
    }
}
