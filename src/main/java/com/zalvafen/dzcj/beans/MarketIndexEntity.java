/*
 * Reply that lists market indices: a success flag, a message and a list of MarketIndexBean. Each
 * bean keeps every value as a String (indexName, stockCode, currentPoints, currentPrice and
 * changeRate), so callers parse or display the values as received. The bean is Parcelable and
 * writes its five strings and reads them back in one fixed order.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 大盘指数应答
 */
public class MarketIndexEntity {

    private boolean success;
    private String msg;
    private ArrayList<MarketIndexBean> data;

    public boolean getSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<MarketIndexBean> getData() {
        return data;
    }

    /**
     * 一个指数：名称、代码、点数、涨跌额和涨跌幅（下跌带 "-"）
     */
    public static class MarketIndexBean implements Parcelable {
        private String indexName;
        private String stockCode;
        private String currentPoints;
        private String currentPrice;
        private String changeRate;

        public String getIndexName() {
            return indexName;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getCurrentPoints() {
            return currentPoints;
        }

        public String getCurrentPrice() {
            return currentPrice;
        }

        public String getChangeRate() {
            return changeRate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the contract with createFromParcel: indexName, stockCode,
            // currentPoints, currentPrice, changeRate.
            dest.writeString(indexName);
            dest.writeString(stockCode);
            dest.writeString(currentPoints);
            dest.writeString(currentPrice);
            dest.writeString(changeRate);
        }

        public static final Creator<MarketIndexBean> CREATOR = new Creator<MarketIndexBean>() {
            @Override
            public MarketIndexBean createFromParcel(Parcel source) {
                // The private fields are set directly, which works because the CREATOR is nested
                // inside the class.
                MarketIndexBean bean = new MarketIndexBean();
                bean.indexName = source.readString();
                bean.stockCode = source.readString();
                bean.currentPoints = source.readString();
                bean.currentPrice = source.readString();
                bean.changeRate = source.readString();
                return bean;
            }

            @Override
            public MarketIndexBean[] newArray(int size) {
                return new MarketIndexBean[size];
            }
        };
    }
}
