/*
 * Stock list response: code and msg, then data.content with one entry per stock, carrying an id,
 * code, name and detail URL. All nested levels are Serializable, so every field type they hold
 * must remain serializable.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 股票列表应答：自选股或大盘指数，每项带新浪行情地址
 */
public class StockEntity {

    private String code;
    private String msg;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private List<ContentEntity> content;

        public List<ContentEntity> getContent() {
            return content;
        }

        /**
         * One row of the list; it has no setters, so its fields are read only through the getters
         * below.
         */
        public static class ContentEntity implements Serializable {
            private String id;
            private String stockCode;
            private String stockName;
            /** 新浪行情地址 */
            private String detailUrl;

            public String getId() {
                return id;
            }

            public String getStockCode() {
                return stockCode;
            }

            public String getStockName() {
                return stockName;
            }

            public String getDetailUrl() {
                return detailUrl;
            }
        }
    }
}
