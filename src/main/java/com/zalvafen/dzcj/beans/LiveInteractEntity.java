/*
 * Reply for live interaction, holding a success flag, a message and a LiveInteractData page. The
 * page holds a list of LiveInteractBean entries and a totalElements count. Each entry is
 * Parcelable so it can be passed between components; its writeToParcel and CREATOR must keep the
 * same field order.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 直播互动接口应答
 */
public class LiveInteractEntity {

	private boolean success;
	private String msg;
	private LiveInteractData data;

	public boolean getSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}

	public LiveInteractData getData() {
		return data;
	}

	/** 一页互动及总条数 */
	public static class LiveInteractData {
		private ArrayList<LiveInteractBean> content;
		private int totalElements;

		public ArrayList<LiveInteractBean> getContent() {
			return content;
		}

		public int getTotalElements() {
			return totalElements;
		}
	}

	/** 一条互动：utype 为用户类型（1 阿牛，5 微信，6 天翼），msgType 为 "4" 时是图片消息 */
	public static class LiveInteractBean implements Parcelable {
		private String nickname;
		private String content;
		private String insertDate;
		private String msgType;
		private String utype;
		private int vipLevel;

		public String getNickname() {
			return nickname;
		}

		public String getContent() {
			return content;
		}

		public String getInsertDate() {
			return insertDate;
		}

		public String getMsgType() {
			return msgType;
		}

		public String getUtype() {
			return utype;
		}

		public int getVipLevel() {
			return vipLevel;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Five strings come first, then vipLevel as an int. createFromParcel reads them back
			// in exactly this order, and any mismatch would shift every later field.
			dest.writeString(nickname);
			dest.writeString(content);
			dest.writeString(insertDate);
			dest.writeString(msgType);
			dest.writeString(utype);
			dest.writeInt(vipLevel);
		}

		public static final Creator<LiveInteractBean> CREATOR = new Creator<LiveInteractBean>() {
			@Override
			public LiveInteractBean createFromParcel(Parcel source) {
				// Built with the implicit no-argument constructor and filled field by field, since
				// the class declares no other constructor.
				LiveInteractBean bean = new LiveInteractBean();
				bean.nickname = source.readString();
				bean.content = source.readString();
				bean.insertDate = source.readString();
				bean.msgType = source.readString();
				bean.utype = source.readString();
				bean.vipLevel = source.readInt();
				return bean;
			}

			@Override
			public LiveInteractBean[] newArray(int size) {
				return new LiveInteractBean[size];
			}
		};
	}
}
