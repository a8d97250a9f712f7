/*
 * Describes one stream variant of a video: a quality id, a quality string, its play URL and a
 * length. It passes between Android components as a Parcelable whose write and read order must
 * match.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoUrl implements Parcelable {

    private String qualityid;
    private String quality;
    private String playUrl;
    private int length; // 长度

    @Override
    public String toString() {
        // Prints each field on its own line, ending with a newline, e.g. qualityid ==1 followed by
        // quality ==64.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("qualityid ==" + qualityid + "\n")
                .append("quality ==" + quality + "\n")
                .append("playUrl ==" + playUrl + "\n")
                .append("length ==" + length + "\n");
        return stringBuilder.toString();
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getQualityid() {
        return qualityid;
    }

    public void setQualityid(String qualityid) {
        this.qualityid = qualityid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public VideoUrl() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three strings and then the int length; CREATOR reads the same types in the same
        // order, so a change to one side must be made on the other.
        dest.writeString(this.qualityid);
        dest.writeString(this.quality);
        dest.writeString(this.playUrl);
        dest.writeInt(this.length);
    }

    public static final Creator<VideoUrl> CREATOR = new Creator<VideoUrl>() {
        @Override
        public VideoUrl createFromParcel(Parcel in) {
            // Fills a blank instance through the setters; a null string written earlier is read
            // back as null.
            VideoUrl data = new VideoUrl();
            data.setQualityid(in.readString());
            data.setQuality(in.readString());
            data.setPlayUrl(in.readString());
            data.setLength(in.readInt());
            return data;
        }

        @Override
        public VideoUrl[] newArray(int size) {
            return new VideoUrl[size];
        }
    };


}
