package com.zalvafen.dzcj.beans;

/**
 * 鉴权结果
 */
public class AuthBean {

	/**
	 * 鉴权结果中的产品，界面跳转时携带
	 */
	public static class Product {
	}
}
