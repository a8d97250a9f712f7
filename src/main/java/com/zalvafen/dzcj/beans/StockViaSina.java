/*
 * Holds a name, code, current price and previous close price for a stock or index, and is
 * Parcelable so it can be passed between Android components. CREATOR builds an empty object with
 * the no-arg constructor and assigns the private fields directly, which the nested anonymous class
 * is allowed to do, and getCreator hands out that same CREATOR.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 新浪行情股票以及指数的数据
 */
public class StockViaSina implements Parcelable {

    /**
     * 名称
     */
    private String sName;

    /**
     * 代码
     */
    private String sCode;

    /**
     * 当前价格
     */
    private float currentPrice;

    /**
     * 昨日收盘价格
     */
    private float yesterdayClosePrice;


    /**
     * Needed by CREATOR, which fills the fields after construction; prices that are never set stay
     * 0.
     */
    public StockViaSina() {

    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getsCode() {
        return sCode;
    }

    public void setsCode(String sCode) {
        this.sCode = sCode;
    }

    public float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public float getYesterdayClosePrice() {
        return yesterdayClosePrice;
    }

    public void setYesterdayClosePrice(float yesterdayClosePrice) {
        this.yesterdayClosePrice = yesterdayClosePrice;
    }


    /**
     * Returns the same static CREATOR object on every call.
     */
    public static Creator<StockViaSina> getCreator() {
        return CREATOR;
    }

    public static final Creator<StockViaSina> CREATOR = new Creator<StockViaSina>() {
        @Override
        public StockViaSina[] newArray(int size) {
            return new StockViaSina[size];
        }

        @Override
        public StockViaSina createFromParcel(Parcel source) {
            // Reads sName, sCode, currentPrice, yesterdayClosePrice in the order writeToParcel
            // writes them; both sides must change together.
            StockViaSina sinaStock = new StockViaSina();
            sinaStock.sName = source.readString();
            sinaStock.sCode = source.readString();
            sinaStock.currentPrice = source.readFloat();
            sinaStock.yesterdayClosePrice = source.readFloat();
            return sinaStock;
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sName);
        dest.writeString(sCode);
        dest.writeFloat(currentPrice);
        dest.writeFloat(yesterdayClosePrice);
    }


}
