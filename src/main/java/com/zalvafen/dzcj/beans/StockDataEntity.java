/*
 * Stock profile response: success flag, msg, and data as StockDataInfo sections, each with a
 * title, image, memo and content text.
 */
package com.zalvafen.dzcj.beans;

import java.util.ArrayList;

/**
 * 个股资料应答
 */
public class StockDataEntity {

    private boolean success;
    private String msg;
    private ArrayList<StockDataInfo> data;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<StockDataInfo> getData() {
        return data;
    }
}
