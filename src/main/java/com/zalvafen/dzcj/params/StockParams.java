/*
 * Declares the shared "stockCode" key for passing a stock code.
 */
package com.zalvafen.dzcj.params;

public interface StockParams {
    // 个股代码
    public static final String S_CODE = "stockCode";
}
