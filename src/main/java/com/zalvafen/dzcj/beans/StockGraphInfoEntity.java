/*
 * Response listing the graph sections for one stock: code, then data with one entry per section.
 * Each entry holds a title, the stock code and optional content text. The entries are Parcelable
 * so the list can be passed to another component.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 个股图形栏目应答：每个栏目一个标题，公告栏目带内容
 */
public class StockGraphInfoEntity {

    private String code;
    private ArrayList<DataEntity> data;

    public String getCode() {
        return code;
    }

    public ArrayList<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Parcelable {
        private String title;
        private String stockCode;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getContent() {
            return content;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes title, stockCode, then content, and createFromParcel reads the same three
            // strings in this order. A change to either side must be made to both.
            dest.writeString(title);
            dest.writeString(stockCode);
            dest.writeString(content);
        }

        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                // content may be null; Parcel.writeString and readString carry a null through
                // unchanged.
                DataEntity entity = new DataEntity();
                entity.title = source.readString();
                entity.stockCode = source.readString();
                entity.content = source.readString();
                return entity;
            }

            @Override
            public DataEntity[] newArray(int size) {
                return new DataEntity[size];
            }
        };
    }
}
