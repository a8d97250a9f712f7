package com.zalvafen.dzcj.beans;

/**
 * 导航数据（NavigateEntity 的数据）
 */
public class NavigateItem<T> {
}
