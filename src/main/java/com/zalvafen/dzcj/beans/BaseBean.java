/*
 * Holds the code and msg fields of a server reply, read through getters.
 */
package com.zalvafen.dzcj.beans;

/**
 * 服务器通用应答：code 为 0 表示成功，msg 为服务器的提示
 */
public class BaseBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
