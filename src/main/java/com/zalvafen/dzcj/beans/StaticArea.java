package com.zalvafen.dzcj.beans;

/**
 * 本地静态数据（assets 中的 json）的基类
 */
public class StaticArea {
}
