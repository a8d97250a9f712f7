/*
 * Constant names for the user-info SharedPreferences file and a video definition key.
 */
package com.zalvafen.dzcj.params;

public class SharedPreferencesKey
{
	
	public static final String SHAREDPREFERENCES_USER_INFO_FILENAME = "USER_INFO";
	
	public static final String SHAREDPREFERENCES_VIDEO_DEFINITION = "VIDEO_DEFINITION";

}
