/*
 * Holds app-wide settings read by key, with one process-wide instance in a static field that
 * XHttpParams reads for app id, device id and secret. A subclass must set mAttr before any getter
 * runs. Each getter forwards to Attributes, so a missing or mistyped key gives null or the passed
 * default.
 */
package com.zalvafen.tv189.comlib.params;

import com.zalvafen.tv189.comlib.util.Attributes;

public abstract class AbsComParams {

	public final static String KEY_APP_ID = "APP_ID";

	public final static String KEY_DEV_ID = "DEV_ID";

	public final static String KEY_APP_SECRET = "APP_SECRET";

	/**
	 * Returned as is by params() and stays null until setParams is called.
	 */
	private static AbsComParams sComParams;

	public static void setParams(AbsComParams params) {
		sComParams = params;
	}

	public static AbsComParams params() {
		return sComParams;
	}

	protected Attributes mAttr;

	public Object get(String key) {
		return mAttr.get(key);
	}

	public <T> T get(String key, Class<T> classType) {
		return mAttr.get(key, classType);
	}

	public int getInt(String key, int defValue) {
		return mAttr.getInt(key, defValue);
	}

	public short getShort(String key, short defValue) {
		return mAttr.getShort(key, defValue);
	}

	public long getLong(String key, long defValue) {
		return mAttr.getLong(key, defValue);
	}

	public char getChar(String key, char defValue) {
		return mAttr.getChar(key, defValue);
	}

	public byte getByte(String key, byte defValue) {
		return mAttr.getByte(key, defValue);
	}

	public float getFloat(String key, float defValue) {
		return mAttr.getFloat(key, defValue);
	}

	public double getDouble(String key, double defValue) {
		return mAttr.getDouble(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mAttr.getBoolean(key, defValue);
	}

	public String getString(String key) {
		return mAttr.getString(key);
	}
}
