/*
 * Recommendation slot with a title and an image URL, parcelable so it can be handed between
 * components.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐位数据（二维码图片等）：标题和图片地址
 */
public class RecommendData implements Parcelable {

	private String title;
	private String imgUrl;

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes title, then imgUrl. The reads in createFromParcel follow this same order and must
		// stay in step with it.
		dest.writeString(title);
		dest.writeString(imgUrl);
	}

	public static final Creator<RecommendData> CREATOR = new Creator<RecommendData>() {
		@Override
		public RecommendData createFromParcel(Parcel source) {
			// Fields are assigned directly because the class has no setters.
			RecommendData data = new RecommendData();
			data.title = source.readString();
			data.imgUrl = source.readString();
			return data;
		}

		@Override
		public RecommendData[] newArray(int size) {
			return new RecommendData[size];
		}
	};
}
