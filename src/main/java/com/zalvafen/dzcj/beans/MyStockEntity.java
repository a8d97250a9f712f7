/*
 * Watch-list response: success, msg, and data as MyStockInfo rows, the same type the local
 * database table stores.
 */
package com.zalvafen.dzcj.beans;

import java.util.ArrayList;

/**
 * 用户自选股应答
 */
public class MyStockEntity {

    private boolean success;
    private String msg;
    private ArrayList<MyStockInfo> data;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<MyStockInfo> getData() {
        return data;
    }
}
