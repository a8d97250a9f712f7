package com.zalvafen.dzcj.beans;

/**
 * 导航菜单项
 */
public class MenuItem {
}
