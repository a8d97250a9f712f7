/*
 * Search response: code and msg, then data with one entry per matching stock. Each entry holds a
 * code, a name and a nested quote block whose only value is cPrice. All levels are Serializable,
 * so their field types must stay serializable.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 按代码模糊查询股票的应答
 */
public class StockSearchBean implements Serializable {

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
     * 一只匹配的股票：代码、名称和行情
     */
    public static class DataBean implements Serializable {
        private String code;
        private String name;
        private TFastStockDataBean tFastStockData;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        /**
         * Null when a match has no quote block, so read getCPrice only after checking it.
         */
        public TFastStockDataBean getTFastStockData() {
            return tFastStockData;
        }

        public static class TFastStockDataBean implements Serializable {
            /** 现价 */
            private String cPrice;

            public String getCPrice() {
                return cPrice;
            }
        }
    }
}
