/*
 * Favourites response: code and msg describe the call, and data.content lists the saved
 * programmes, each with a programme id and a package name. The list items implement Parcelable so
 * they can be passed between Android components. Because of that, the writer and CREATOR must keep
 * the same field order.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的收藏
 */
public class MyCollectEntity {
    private String code;
    private String msg;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        private ArrayList<ContentEntity> content;

        public ArrayList<ContentEntity> getContent() {
            return content;
        }

        /**
         * 收藏的一个节目
         */
        public static class ContentEntity implements Parcelable {
            private String prgId;
            private String packageName;

            public String getPrgId() {
                return prgId;
            }

            public String getPackageName() {
                return packageName;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes prgId, then packageName. createFromParcel must read them in the same
                // order, or the two values come back swapped.
                dest.writeString(prgId);
                dest.writeString(packageName);
            }

            public static final Creator<ContentEntity> CREATOR = new Creator<ContentEntity>() {
                @Override
                public ContentEntity createFromParcel(Parcel source) {
                    // Builds through the no-argument constructor and sets the private fields
                    // directly, since there are no setters.
                    ContentEntity entity = new ContentEntity();
                    entity.prgId = source.readString();
                    entity.packageName = source.readString();
                    return entity;
                }

                @Override
                public ContentEntity[] newArray(int size) {
                    return new ContentEntity[size];
                }
            };
        }
    }
}
