package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐位数据（二维码图片等）
 */
public class RecommendData implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Creator<RecommendData> CREATOR = new Creator<RecommendData>() {
		@Override
		public RecommendData createFromParcel(Parcel source) {
			return new RecommendData();
		}

		@Override
		public RecommendData[] newArray(int size) {
			return new RecommendData[size];
		}
	};
}
