/*
 * Value object holding a title and three floats, a main number, its change amount and its change
 * percent, made Parcelable so Android can pass it between components. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and CREATOR ties the two together when
 * Android rebuilds an instance.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StockDetailEntity implements Parcelable{

    private String title;//标题
    private float number;//大数字
    private float numberFloat;//上下浮动比例的数字
    private float numberFloatPercent;//上下浮动比例
    //构造函数
    public StockDetailEntity() {
    }

    /**
     * The order of assignments here does not matter; only the Parcel read and write orders must
     * match each other.
     */
    public StockDetailEntity(String title, float number, float numberFloat, float numberFloatPercent) {
        this.title = title;
        this.numberFloat = numberFloat;
        this.number = number;
        this.numberFloatPercent = numberFloatPercent;
    }

    /**
     * Reads title, number, numberFloat, numberFloatPercent in the order writeToParcel writes them;
     * moving one call on either side shifts every later value into the wrong field.
     */
    protected StockDetailEntity(Parcel in) {
        title = in.readString();
        number = in.readFloat();
        numberFloat = in.readFloat();
        numberFloatPercent = in.readFloat();
    }

    //逆序化
    public static final Creator<StockDetailEntity> CREATOR = new Creator<StockDetailEntity>() {
        @Override
        public StockDetailEntity createFromParcel(Parcel in) {
            return new StockDetailEntity(in);
        }

        @Override
        public StockDetailEntity[] newArray(int size) {
            return new StockDetailEntity[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    public float getNumberFloat() {
        return numberFloat;
    }

    public void setNumberFloat(float numberFloat) {
        this.numberFloat = numberFloat;
    }

    public float getNumberFloatPercent() {
        return numberFloatPercent;
    }

    public void setNumberFloatPercent(float numberFloatPercent) {
        this.numberFloatPercent = numberFloatPercent;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeFloat(number);
        dest.writeFloat(numberFloat);
        dest.writeFloat(numberFloatPercent);
    }

    @Override
    public String toString() {
        return "StockDetailEntity{" +
                "title='" + title + '\'' +
                ", number=" + number +
                ", numberFloat=" + numberFloat +
                ", numberFloatPercent=" + numberFloatPercent +
                '}';
    }
}
