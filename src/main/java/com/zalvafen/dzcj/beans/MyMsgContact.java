/*
 * One page of messages: the messages returned in content, plus totalElements, the count held on
 * the server.
 */
package com.zalvafen.dzcj.beans;

import java.util.ArrayList;

/**
 * 我的留言列表及总数
 */
public class MyMsgContact {

	private ArrayList<Msg> content;
	private int totalElements;

	public ArrayList<Msg> getContent() {
		return content;
	}

	public int getTotalElements() {
		return totalElements;
	}
}
