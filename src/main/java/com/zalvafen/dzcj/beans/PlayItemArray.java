package com.zalvafen.dzcj.beans;

/**
 * 播放项列表（PlayItemArrayEntity 的数据）
 */
public class PlayItemArray {
}
