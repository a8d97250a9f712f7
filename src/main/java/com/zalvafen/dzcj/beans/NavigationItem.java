/*
 * Navigation-bar entry with an id and a display title. It can be changed through setters and
 * passed between components as a Parcelable.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 导航栏的一项：id为栏目类型，title为显示的标题。
 */
public class NavigationItem implements Parcelable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // id is written before title. createFromParcel must read in the same order, or the two
        // strings come back swapped.
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    public static final Creator<NavigationItem> CREATOR = new Creator<NavigationItem>() {
        @Override
        public NavigationItem createFromParcel(Parcel source) {
            // Goes through the setters rather than the fields, so any check added to a setter also
            // applies to unparcelled items.
            NavigationItem item = new NavigationItem();
            item.setId(source.readString());
            item.setTitle(source.readString());
            return item;
        }

        @Override
        public NavigationItem[] newArray(int size) {
            return new NavigationItem[size];
        }
    };
}
