/*
 * Payment QR response with an int code, a msg and data as the QR address. Only data has a getter,
 * and the whole object is parcelable.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 支付二维码应答：data 为二维码地址
 */
public class WXPayEntity_2015 implements Parcelable {

	private int code;
	private String msg;
	private String data;

	public String getData() {
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes code as an int first, then the two strings. createFromParcel reads readInt, then
		// two readString calls, in that order.
		dest.writeInt(code);
		dest.writeString(msg);
		dest.writeString(data);
	}

	public static final Creator<WXPayEntity_2015> CREATOR = new Creator<WXPayEntity_2015>() {
		@Override
		public WXPayEntity_2015 createFromParcel(Parcel in) {
			WXPayEntity_2015 entity = new WXPayEntity_2015();
			entity.code = in.readInt();
			entity.msg = in.readString();
			entity.data = in.readString();
			return entity;
		}

		@Override
		public WXPayEntity_2015[] newArray(int size) {
			return new WXPayEntity_2015[size];
		}
	};
}
