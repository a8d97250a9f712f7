/*
 * Holds a quote summary for one stock: its name, latest price, change amount, change percent,
 * volume and turnover. The values are set either through the six-argument constructor or through
 * the setters. It is Serializable, so the whole object can pass through Java serialization.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;

public class MyStockDetailInfoEntity implements Serializable {

    private String title;//全称 名称
    private float newPrice;//最新价
    private float priceFloat;//涨跌额
    private float optionFloat;//涨跌幅
    private int volume;//成交量
    private int volumePrice;//成交额

    /**
     * Arguments are assigned in declaration order. priceFloat and optionFloat are adjacent floats,
     * so passing them swapped still compiles and silently exchanges the change amount and the
     * percent.
     */
    public MyStockDetailInfoEntity(String title, float newPrice,
                                   float priceFloat,
                                   float optionFloat, int volume, int volumePrice) {
        this.title = title;
        this.newPrice = newPrice;
        this.priceFloat = priceFloat;
        this.optionFloat = optionFloat;
        this.volume = volume;
        this.volumePrice = volumePrice;
    }

    /**
     * Leaves title null and every number 0 until the setters run.
     */
    public MyStockDetailInfoEntity(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(float newPrice) {
        this.newPrice = newPrice;
    }

    public float getPriceFloat() {
        return priceFloat;
    }

    public void setPriceFloat(float priceFloat) {
        this.priceFloat = priceFloat;
    }

    public float getOptionFloat() {
        return optionFloat;
    }

    public void setOptionFloat(float optionFloat) {
        this.optionFloat = optionFloat;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolumePrice() {
        return volumePrice;
    }

    public void setVolumePrice(int volumePrice) {
        this.volumePrice = volumePrice;
    }

    /**
     * Lists all six fields in declaration order, with title wrapped in single quotes.
     */
    @Override
    public String toString() {
        return "MyStockDetailInfoEntity{" +
                "title='" + title + '\'' +
                ", newPrice=" + newPrice +
                ", priceFloat=" + priceFloat +
                ", optionFloat=" + optionFloat +
                ", volume=" + volume +
                ", volumePrice=" + volumePrice +
                '}';
    }
}
