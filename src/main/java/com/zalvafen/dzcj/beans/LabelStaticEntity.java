/*
 * Extends StaticArea with one label field whose type L each subclass or user supplies.
 */
package com.zalvafen.dzcj.beans;

public class LabelStaticEntity<L> extends StaticArea {
    private L label;

    public L getLabel() {
        return label;
    }

    public void setLabel(L label) {
        this.label = label;
    }
}
