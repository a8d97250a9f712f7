/*
 * Stores favourite flags per package as booleans in the private "dzcj" SharedPreferences file,
 * under the key "packageId_" plus the id. getInstance lazily creates one shared instance. Each add
 * or remove writes through the shared editor and commits at once, and an id never written reads as
 * false.
 */
package com.zalvafen.dzcj.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class FavouriteProvider {

	static FavouriteProvider instance = null;

	public static FavouriteProvider getInstance(Context ctx) {
		if (instance == null) {
			instance = new FavouriteProvider(ctx);
		}
		return instance;
	}

	private static SharedPreferences m_stSharedPreferences = null;
	private static SharedPreferences.Editor m_editor = null;

	public FavouriteProvider(Context ctx) {
		m_stSharedPreferences = ctx.getSharedPreferences("dzcj",
				Context.MODE_PRIVATE);
		m_editor = m_stSharedPreferences.edit();
	}

	public void addFavourite(String packageId) {
		setBooleanItem("packageId_" + packageId, true);
	}

	/**
	 * Stores false rather than deleting the key, which isFavourited reads the same as a missing
	 * key.
	 */
	public void removeFavourite(String packageId) {
		setBooleanItem("packageId_" + packageId, false);
	}

	public boolean isFavourited(String packageId) {
		return getBooleanItem("packageId_" + packageId);
	}

	/**
	 * commit is synchronous, so the value is on disk before the call returns.
	 */
	private void setBooleanItem(String strKey, boolean bVal) {
		m_editor.putBoolean(strKey, bVal);
		m_editor.commit();
	}

	private boolean getBooleanItem(String strKey) {
		return m_stSharedPreferences.getBoolean(strKey, false);
	}
}
