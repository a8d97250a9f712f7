package com.zalvafen.dzcj.beans;

/**
 * 服务器应答：code 为 0 表示成功，msg 为提示，info 为数据
 */
public class BaseInfoEntity<T> {
    private int code;
    private String msg;
    private T info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getInfo() {
        return info;
    }
}
