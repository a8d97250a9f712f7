/*
 * Describes one saved stock entry: quote values such as price, change, volume and turnover kept as
 * strings, plus a phone number, uid and favourite date. OrmLite stores it as a table row, and the
 * Parcelable methods carry it between Android components. writeToParcel and CREATOR must list the
 * fields in the same order.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

/**
 * This class is both an OrmLite row and a Parcelable, and the two carry the same fields;
 * see writeToParcel.
 */
public class MyStockInfo implements Parcelable {

    @DatabaseField(generatedId = true)
    private int lid;
    /**
     * The capitalised name matters: with no columnName given, OrmLite uses the Java field name as
     * the column name.
     */
    @DatabaseField
    private String FavDate;
    @DatabaseField
    private String stockCode;
    @DatabaseField
    private String stockName;
    @DatabaseField
    private String currentPrice;
    @DatabaseField
    private String changePrice;
    @DatabaseField
    private String changeRate;
    @DatabaseField
    private String volume;
    @DatabaseField
    private String turnover;
    @DatabaseField
    private String phoneNum;
    @DatabaseField
    private String stockId;
    @DatabaseField
    private String uid;

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getFavDate() {
        return FavDate;
    }

    public void setFavDate(String favDate) {
        FavDate = favDate;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }

    public String getChangePrice() {
        return changePrice;
    }

    public void setChangePrice(String changePrice) {
        this.changePrice = changePrice;
    }

    public String getChangeRate() {
        return changeRate;
    }

    public void setChangeRate(String changeRate) {
        this.changeRate = changeRate;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getTurnover() {
        return turnover;
    }

    public void setTurnover(String turnover) {
        this.turnover = turnover;
    }

    /**
     * getPhonrNum and setPhonrNum are the accessors for the phoneNum field; createFromParcel fills
     * it through setPhonrNum.
     */
    public String getPhonrNum() {
        return phoneNum;
    }

    public void setPhonrNum(String phonrNum) {
        this.phoneNum = phonrNum;
    }

    public String getStockId() {
        return stockId;
    }

    public void setStockId(String stockId) {
        this.stockId = stockId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public static Creator<MyStockInfo> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Returns zero because only an int and strings are written, none of them file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // lid goes first as an int and the eleven strings follow; createFromParcel reads them back
        // in exactly this order, so inserting a field in one list alone shifts every later value
        // into the wrong field.
        dest.writeInt(this.lid);
        dest.writeString(this.FavDate);
        dest.writeString(this.stockCode);
        dest.writeString(this.stockName);
        dest.writeString(this.currentPrice);
        dest.writeString(this.changePrice);
        dest.writeString(this.changeRate);
        dest.writeString(this.volume);
        dest.writeString(this.turnover);
        dest.writeString(this.phoneNum);
        dest.writeString(this.stockId);
        dest.writeString(this.uid);
    }

    public static final Creator<MyStockInfo> CREATOR = new Creator<MyStockInfo>() {

        @Override
        public MyStockInfo[] newArray(int size) {
            // Only allocates the array; its elements start as null.
            return new MyStockInfo[size];
        }

        @Override
        public MyStockInfo createFromParcel(Parcel source) {
            // Rebuilds the object through the setters from a blank instance, reading field for
            // field in writeToParcel's order.
            MyStockInfo myStock = new MyStockInfo();
            myStock.setLid(source.readInt());
            myStock.setFavDate(source.readString());
            myStock.setStockCode(source.readString());
            myStock.setStockName(source.readString());
            myStock.setCurrentPrice(source.readString());
            myStock.setChangePrice(source.readString());
            myStock.setChangeRate(source.readString());
            myStock.setVolume(source.readString());
            myStock.setTurnover(source.readString());
            myStock.setPhonrNum(source.readString());
            myStock.setStockId(source.readString());
            myStock.setUid(source.readString());
            return myStock;
        }
    };
}
