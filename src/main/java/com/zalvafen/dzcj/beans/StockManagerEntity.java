/*
 * Response holding only the code string returned by the server.
 */
package com.zalvafen.dzcj.beans;

/**
 * 按股票代码添加、删除自选股的应答：code 为 "0" 表示成功
 */
public class StockManagerEntity {

    private String code;

    public String getCode() {
        return code;
    }
}
