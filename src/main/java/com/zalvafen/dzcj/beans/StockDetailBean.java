/*
 * Quote response for one stock: code, then data.tFastStockData with the real price, the gap price
 * and the ratio, all kept as strings as received.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;

/**
 * 单只股票行情的应答
 */
public class StockDetailBean implements Serializable {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the response carries no quote block, so check getTFastStockData before reading
         * prices from it.
         */
        private TFastStockDataBean tFastStockData;

        public TFastStockDataBean getTFastStockData() {
            return tFastStockData;
        }

        /**
         * 现价、涨跌额和涨跌幅
         */
        public static class TFastStockDataBean implements Serializable {
            private String realPrice;
            private String gapPrice;
            private String ratio;

            public String getRealPrice() {
                return realPrice;
            }

            public String getGapPrice() {
                return gapPrice;
            }

            public String getRatio() {
                return ratio;
            }
        }
    }
}
