package com.zalvafen.dzcj.beans;

/**
 * 推荐位数据（二维码图片等）
 */
public class RecommendData {
}
