/*
 * Adds a typed data payload to the fields inherited from StaticArea.
 */
package com.zalvafen.dzcj.beans;

/**
 * 只带数据的静态数据
 */
public class DataStaticEntity<D> extends StaticArea {

	private D data;

	public D getData() {
		return data;
	}
}
