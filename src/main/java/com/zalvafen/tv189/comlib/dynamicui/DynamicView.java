/*
 * Contract for dynamically built views: the loader creates the view, then passes it the parsed
 * attributes and a default style.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import com.zalvafen.tv189.comlib.util.Attributes;

public interface DynamicView {
    void applyAttributeSet(Attributes set, int defStyle);
}
