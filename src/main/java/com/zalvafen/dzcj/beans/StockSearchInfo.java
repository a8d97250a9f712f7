/*
 * Record for one stock entry with its codes, name, pinyin short form, search count and time,
 * delete flag, and price, change, volume and turnover values, made Parcelable so it can be passed
 * between Android components. The only constructor reads from a Parcel, so instances come from
 * CREATOR or from code in the same package or a subclass, and the setters then fill or replace
 * fields. Apart from searchNum, every value is held as a String, so callers must parse prices or
 * rates before doing arithmetic.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StockSearchInfo implements Parcelable{

    private String stockCode;//股票代码
    /**
     * searchNum is the one int field and goes through writeInt and readInt; every other field goes
     * through writeString and readString.
     */
    private int searchNum;//搜索次数
    private String searchTime;//搜索时间
    private String stockName;//股票名称
    private String stockId;//股票Id
    private String stockPinyin;//股票拼音简写
    private String isDelete;//是否删除
    private String currentPrice;//当前价格
    private String changePrice;//变动价格
    private String changeRate;//变动比例
    private String volume;//总量
    private String turnover;//总价
    private String displayCode;//股票显示代码

    /**
     * Reads thirteen values, stockCode, searchNum, then the eleven remaining strings, in exactly
     * the order writeToParcel writes them; a new field must be added at the same position on both
     * sides.
     */
    protected StockSearchInfo(Parcel in) {
        stockCode = in.readString();
        searchNum = in.readInt();
        searchTime = in.readString();
        stockName = in.readString();
        stockId = in.readString();
        stockPinyin = in.readString();
        isDelete = in.readString();
        currentPrice = in.readString();
        changePrice = in.readString();
        changeRate = in.readString();
        volume = in.readString();
        turnover = in.readString();
        displayCode = in.readString();
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setSearchNum(int searchNum) {
        this.searchNum = searchNum;
    }

    public void setSearchTime(String searchTime) {
        this.searchTime = searchTime;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public void setStockPinyin(String stockPinyin) {
        this.stockPinyin = stockPinyin;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setChangePrice(String changePrice) {
        this.changePrice = changePrice;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    public void setDisplayCode(String displayCode) {
        this.displayCode = displayCode;
    }

    public String getStockCode() {
        return stockCode;
    }

    public int getSearchNum() {
        return searchNum;
    }

    public String getSearchTime() {
        return searchTime;
    }

    public String getStockName() {
        return stockName;
    }

    public String getStockId() {
        return stockId;
    }

    public String getStockPinyin() {
        return stockPinyin;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getChangePrice() {
        return changePrice;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public String getVolume() {
        return volume;
    }

    public String getTurnover() {
        return turnover;
    }

    public String getDisplayCode() {
        return displayCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static final field named CREATOR to rebuild instances and
     * arrays from a Parcel.
     */
    public static final Creator<StockSearchInfo> CREATOR = new Creator<StockSearchInfo>() {
        @Override
        public StockSearchInfo createFromParcel(Parcel in) {
            return new StockSearchInfo(in);
        }

        @Override
        public StockSearchInfo[] newArray(int size) {
            return new StockSearchInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the contract with the Parcel constructor: stockCode, searchNum,
        // searchTime, stockName, stockId, stockPinyin, isDelete, currentPrice, changePrice,
        // changeRate, volume, turnover, displayCode.
        dest.writeString(stockCode);
        dest.writeInt(searchNum);
        dest.writeString(searchTime);
        dest.writeString(stockName);
        dest.writeString(stockId);
        dest.writeString(stockPinyin);
        dest.writeString(isDelete);
        dest.writeString(currentPrice);
        dest.writeString(changePrice);
        dest.writeString(changeRate);
        dest.writeString(volume);
        dest.writeString(turnover);
        dest.writeString(displayCode);
    }
}
