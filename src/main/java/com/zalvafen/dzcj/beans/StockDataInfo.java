/*
 * One section of a stock profile, made of four strings: title, imgUrl, memo and content. They are
 * read only through getters, and the class is parcelable for passing between components.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个股资料的一个栏目：标题、图片地址、摘要和正文
 */
public class StockDataInfo implements Parcelable {

    private String title;
    private String imgUrl;
    private String memo;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMemo() {
        return memo;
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
        // Writes the four strings in a fixed order, and createFromParcel reads them back in that
        // order. A new field must be added at the same position in both.
        dest.writeString(title);
        dest.writeString(imgUrl);
        dest.writeString(memo);
        dest.writeString(content);
    }

    public static final Creator<StockDataInfo> CREATOR = new Creator<StockDataInfo>() {
        @Override
        public StockDataInfo createFromParcel(Parcel source) {
            // Fields are set directly, as the class has no setters.
            StockDataInfo info = new StockDataInfo();
            info.title = source.readString();
            info.imgUrl = source.readString();
            info.memo = source.readString();
            info.content = source.readString();
            return info;
        }

        @Override
        public StockDataInfo[] newArray(int size) {
            return new StockDataInfo[size];
        }
    };
}
