/*
 * Response for stock lookup and watch-list changes: success flag, msg text, and data as StockInfo
 * rows.
 */
package com.zalvafen.dzcj.beans;

import java.util.ArrayList;

/**
 * 股票查询、自选股增删的应答：success 表示成功，msg 为服务器的提示
 */
public class StockInfoEntity {

    private boolean success;
    private String msg;
    private ArrayList<StockInfo> data;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<StockInfo> getData() {
        return data;
    }
}
