/*
 * Parcelable message record with id, uid, content and insert time, all strings. writeToParcel and
 * the CREATOR handle the fields in the same order (id, uid, content, insertTime), so a field added
 * to one must go in at the same place in the other.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 我的留言
 */
public class Msg implements Parcelable {

	private String id;
	private String uid;
	private String content;
	private String insertTime;

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public String getContent() {
		return content;
	}

	public String getInsertTime() {
		return insertTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(uid);
		dest.writeString(content);
		dest.writeString(insertTime);
	}

	public static final Creator<Msg> CREATOR = new Creator<Msg>() {
		@Override
		public Msg createFromParcel(Parcel source) {
			Msg msg = new Msg();
			msg.id = source.readString();
			msg.uid = source.readString();
			msg.content = source.readString();
			msg.insertTime = source.readString();
			return msg;
		}

		@Override
		public Msg[] newArray(int size) {
			return new Msg[size];
		}
	};
}
