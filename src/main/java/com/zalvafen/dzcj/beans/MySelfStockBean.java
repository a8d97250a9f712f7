/*
 * Watch-list response: code and msg, then data as stock entries that hold a code and a name. Both
 * levels implement Serializable, so every field type they hold must stay serializable too.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 自选股列表应答
 */
public class MySelfStockBean implements Serializable {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * 一只自选股：代码和名称
     */
    public static class DataBean implements Serializable {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
