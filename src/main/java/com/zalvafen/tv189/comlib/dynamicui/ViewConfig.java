/*
 * Mutable node of a layout description: a class pattern name that the view loader resolves, its
 * attributes and an ordered list of children. The order of the list is the order of the children
 * in the built ViewGroup. The default constructor leaves the pattern null.
 */
package com.zalvafen.tv189.comlib.dynamicui;

import com.zalvafen.tv189.comlib.util.Attributes;

import java.util.LinkedList;
import java.util.List;

public final class ViewConfig {
    private String mClassPattern;
    private Attributes mAttributes;
    private List<ViewConfig> mChildren;

    public ViewConfig() {
        mAttributes = new Attributes();
        mChildren = new LinkedList<ViewConfig>();
    }

    public ViewConfig(String classPattern) {
        mClassPattern = classPattern;
        mAttributes = new Attributes();
        mChildren = new LinkedList<ViewConfig>();
    }

    public ViewConfig(String classPattern, Attributes attrs) {
        mClassPattern = classPattern;
        mAttributes = attrs;
        mChildren = new LinkedList<ViewConfig>();
    }

    public String getClassPattern() {
        return mClassPattern;
    }

    public void setClassPattern(String classPattern) {
        mClassPattern = classPattern;
    }

    public Attributes getAttributes() {
        return mAttributes;
    }

    public void setAttributes(Attributes attributes) {
        this.mAttributes = attributes;
    }

    /**
     * Returns the live list, so changes made through it change this config.
     */
    public List<ViewConfig> getChildren() {
        return mChildren;
    }

    public void setChildren(List<ViewConfig> children) {
        this.mChildren = children;
    }

    public void addChild(ViewConfig child) {
        mChildren.add(child);
    }

    /**
     * Removes the first equal element; ViewConfig does not override equals, so matching is by
     * identity.
     */
    public void removeChid(ViewConfig child) {
        mChildren.remove(child);
    }
}
