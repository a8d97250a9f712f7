/*
 * Parcelable page of news items: a list of Content and a totalPages count, where each Content
 * carries an id, a title and an image. Both classes write their fields to a Parcel and read them
 * back in the same order, and their CREATORs depend on that order.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点资讯一页：totalPages 为该类资讯的总条数，界面据此算页数
 */
public class HotMessage implements Parcelable {

	private List<Content> content;
	private int totalPages;

	public List<Content> getContent() {
		return content;
	}

	public int getTotalPages() {
		return totalPages;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The list goes first and totalPages after it; createFromParcel must read them in exactly
		// this order.
		dest.writeTypedList(content);
		dest.writeInt(totalPages);
	}

	public static final Creator<HotMessage> CREATOR = new Creator<HotMessage>() {
		@Override
		public HotMessage createFromParcel(Parcel source) {
			HotMessage message = new HotMessage();
			// readTypedList fills an existing list, so one is created before reading.
			message.content = new ArrayList<Content>();
			source.readTypedList(message.content, Content.CREATOR);
			message.totalPages = source.readInt();
			return message;
		}

		@Override
		public HotMessage[] newArray(int size) {
			return new HotMessage[size];
		}
	};

	/** 一条资讯 */
	public static class Content implements Parcelable {
		private String contentid;
		private String title;
		private String img;

		public String getContentid() {
			return contentid;
		}

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The order contentid, title, img must match the reads in createFromParcel below.
			dest.writeString(contentid);
			dest.writeString(title);
			dest.writeString(img);
		}

		public static final Creator<Content> CREATOR = new Creator<Content>() {
			@Override
			public Content createFromParcel(Parcel source) {
				Content content = new Content();
				content.contentid = source.readString();
				content.title = source.readString();
				content.img = source.readString();
				return content;
			}

			@Override
			public Content[] newArray(int size) {
				return new Content[size];
			}
		};
	}
}
