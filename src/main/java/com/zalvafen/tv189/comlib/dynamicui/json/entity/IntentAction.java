/*
 * A data holder for one jump action, with getters and no setters, so its private fields change
 * only through reflection or keep their defaults. Every field except extra is null unless set, so
 * callers must check for null.
 */
package com.zalvafen.tv189.comlib.dynamicui.json.entity;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 动态界面中的一个跳转动作，由ActionPerformer从JSON解析并执行。
 * type取值：package、component、activity、broadcast。
 */
public class IntentAction {
	private String type;
	private String apppkg;
	private String component;
	private String action;
	private String recvPerm;
	private String rawIntent;
	private List<String> category;
	private String dataUrl;
	private String dataType;
	private String flag;
	// 附加参数，没有时为空对象
	private JsonObject extra = new JsonObject();

	public String getType() {
		return type;
	}

	public String getApppkg() {
		return apppkg;
	}

	public String getComponent() {
		return component;
	}

	public String getAction() {
		return action;
	}

	public String getRecvPerm() {
		return recvPerm;
	}

	public String getRawIntent() {
		return rawIntent;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it also changes this action.
	 */
	public List<String> getCategory() {
		return category;
	}

	public String getDataUrl() {
		return dataUrl;
	}

	public String getDataType() {
		return dataType;
	}

	public String getFlag() {
		return flag;
	}

	/**
	 * Returns the live object, not a copy, so members a caller adds become part of this action's
	 * extras.
	 */
	public JsonObject getExtra() {
		return extra;
	}
}
