/*
 * Stores the chosen video definition in the USER_INFO preferences.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
	

	public static String getVideoDefinition(Context context) {
		SharedPreferences settings = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		// Returns "2" when nothing has been saved.
		return settings.getString("VIDEO_DEFINITION", "2");
	}
	
	public static boolean saveVideoDefinition(Context context,String definition) {
		SharedPreferences settings = context.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded.
		return settings.edit().putString("VIDEO_DEFINITION", definition).commit();
	}
}
