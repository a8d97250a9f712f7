/*
 * One stock found by a query: code, name, current price, change rate and change price. The values
 * are filled through setters, and the class is parcelable for passing between components.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询到的一只股票：代码、名称、现价和涨跌幅（上涨带 "+"）
 */
public class StockInfo implements Parcelable {

    private String stockCode;
    private String stockName;
    private String currentPrice;
    private String changeRate;
    private String changePrice;

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    /**
     * Holds the text as given; the class adds no sign or formatting of its own.
     */
    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public void setChangePrice(String changePrice) {
        this.changePrice = changePrice;
    }

    public String getStockCode() {
        return stockCode;
    }

    public String getStockName() {
        return stockName;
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
        // Writes stockCode, stockName, currentPrice and changeRate in that order, and
        // createFromParcel reads the same four in the same order. A field added on one side must
        // be added at the same position on the other.
        dest.writeString(stockCode);
        dest.writeString(stockName);
        dest.writeString(currentPrice);
        dest.writeString(changeRate);
    }

    public static final Creator<StockInfo> CREATOR = new Creator<StockInfo>() {
        @Override
        public StockInfo createFromParcel(Parcel source) {
            // Sets fields directly rather than through the setters, so code added to a setter does
            // not run for unparcelled objects.
            StockInfo stock = new StockInfo();
            stock.stockCode = source.readString();
            stock.stockName = source.readString();
            stock.currentPrice = source.readString();
            stock.changeRate = source.readString();
            return stock;
        }

        @Override
        public StockInfo[] newArray(int size) {
            return new StockInfo[size];
        }
    };
}
