/*
 * Adds a payload of type D to the labelled fields of LabelStaticEntity.
 */
package com.zalvafen.dzcj.beans;

/**
 * 带标签和数据的静态数据
 */
public class LabelDataStaticEntity<L, D> extends LabelStaticEntity<L> {

	private D data;

	public D getData() {
		return data;
	}
}
