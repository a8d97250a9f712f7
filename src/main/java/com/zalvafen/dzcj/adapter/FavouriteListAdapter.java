package com.zalvafen.dzcj.adapter;

/**
 * 收藏列表适配器（FavouriteActivity 留有它的字段，未使用）
 */
public class FavouriteListAdapter {
}
