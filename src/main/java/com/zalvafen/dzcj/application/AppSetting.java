/*
 * Keeps the signed-in user's profile in the private SharedPreferences file named by
 * MainConst.UserConst.USER_FILE_NAME, and builds a map of header values. One shared instance holds
 * whichever Context was passed last, and every read and write opens the preferences file through
 * it. userLoginSuccess writes the profile from a WxUserInfo, or blanks when given null, and
 * userLogout clears the whole file. The getters read single keys back, with 0 or an empty string
 * as the default. Login state comes from the stored id alone, so isLoginOn and the other getters
 * reflect only what the last write or clear left in the file.
 */
package com.zalvafen.dzcj.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalvafen.dzcj.beans.WxUserInfo;
import com.zalvafen.dzcj.utils.SpUtils;

import java.util.HashMap;
import java.util.Map;

public class AppSetting {
	/**
	 * Created lazily by getInstance and shared by every caller for the life of the process.
	 */
	private static AppSetting instance = null;
	/**
	 * Replaced on every later getInstance call. It is the only source of the package manager and
	 * the preferences file.
	 */
	private Context context;
	private PackageManager packageManager;

	private AppSetting(Context context) {
		this.context = context;
	}

	/**
	 * The first call builds the instance. Each later call keeps that instance but swaps in the new
	 * context, so the next calls on it use the most recently passed context.
	 */
	public static AppSetting getInstance(Context context) {
		if (instance == null) {
			instance = new AppSetting(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Returns a new map on each call, so callers may add their own entries without touching other
	 * requests. The version entry is read from the installed package on every call.
	 */
	public Map<String, String> getCommonHeaderMap(boolean isNeedCheckLogin) {
		packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The clientkey, time and sign entries are fixed to the string "1" no matter what is
		// passed in.
		Map<String, String> commonHeaderMap = new HashMap<String, String>();
		commonHeaderMap.put("clientkey", "1");
		commonHeaderMap.put("time", "1");
		commonHeaderMap.put("sign", "1");

		commonHeaderMap.put("version", packageInfo.versionName);

		return commonHeaderMap;

	}

	/**
	 * Writes every profile field in one editor and commits once at the end. A caller reading the
	 * file afterwards therefore sees either all of the new values or none.
	 */
	public void userLoginSuccess(WxUserInfo user) {

		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor userEditor = userPreferences.edit();
		if (user != null) {
			// The clientid is first written under ID_USER as a string. The putInt on the next line
			// replaces that pending value under the same key, so the file ends up holding the
			// integer id, which is what getId reads.
			if (user.getClientid() != null && !"".equals(user.getClientid())) {
				userEditor.putString(MainConst.UserConst.ID_USER, user.getClientid());
			}
			userEditor.putInt(MainConst.UserConst.ID_USER, user.getId());
			userEditor.putString(MainConst.UserConst.ANIUUID_USER, user.getAniuUid());
			userEditor.putString(MainConst.UserConst.CLIENTID_USER, user.getClientid());
			userEditor.putString(MainConst.UserConst.TOKEN_USER, user.getToken());
			userEditor.putString(MainConst.UserConst.PLATFORM_USER, user.getPlatform());
			userEditor.putString(MainConst.UserConst.ACCESSTOKEN_USER, user.getAccessToken());
			userEditor.putString(MainConst.UserConst.PROVINCE_USER, user.getProvince());
			userEditor.putString(MainConst.UserConst.CITY_USER, user.getCity());
			userEditor.putString(MainConst.UserConst.UID_USER, user.getUid());
			userEditor.putString(MainConst.UserConst.USERNAME_USER, user.getUserName());
			userEditor.putString(MainConst.UserConst.USERNICKNAME_USER, user.getUserNickname());
			// Boxed Integer fields that are null are stored as 0, except mobileAuth below, whose
			// default is 1.
			userEditor.putInt(MainConst.UserConst.USERTYPE_USER, user.getUserType() == null ? 0 : user.getUserType());
			userEditor.putInt(MainConst.UserConst.USERLEVEL_USER, user.getUserLevel() == null ? 0 : user.getUserLevel());
			userEditor.putString(MainConst.UserConst.OPENID_USER, user.getOpenId());
			userEditor.putString(MainConst.UserConst.EMAIL_USER, user.getEmail());
			userEditor.putInt(MainConst.UserConst.EMAILAUTH_USER, user.getEmailAuth() == null ? 0 : user.getEmailAuth());
			userEditor.putString(MainConst.UserConst.MOBILE_USER, user.getMobile());
			userEditor.putInt(MainConst.UserConst.MOBILEAUTH_USER, user.getMobileAuth() == null ? 1 : user.getMobileAuth());
			userEditor.putString(MainConst.UserConst.QQ_USER, user.getQq());
			// Adds a ".jpg" suffix when it is missing. For example, "face" is stored as
			// "face.jpg", while "face.jpg" and null are stored unchanged.
			if (user.getAvatar() == null || user.getAvatar().endsWith(".jpg")) {
				userEditor.putString(MainConst.UserConst.AVATAR_USER, user.getAvatar());
			} else {
				userEditor.putString(MainConst.UserConst.AVATAR_USER, user.getAvatar() + ".jpg");
			}

			userEditor.putLong(MainConst.UserConst.FEE_USER, user.getFee());
			userEditor.putString(MainConst.UserConst.REGTIME_USER, user.getRegTime());
			userEditor.putString(MainConst.UserConst.VIPSTARTTIME_USER, user.getVipStartTime());
			userEditor.putString(MainConst.UserConst.VIPEXPTIME_USER, user.getVipExpTime());
			userEditor.putString(MainConst.UserConst.CLIENTTYPE_USER, user.getClientType());
			// The login time goes to SpUtils rather than the user file, and only for a non-null
			// user. userLogout therefore does not clear it.
			SpUtils.putLong(context, "loginTime", System.currentTimeMillis());
		} else {
			userEditor.putInt(MainConst.UserConst.ID_USER, 0);
			userEditor.putString(MainConst.UserConst.ANIUUID_USER, "");
			userEditor.putString(MainConst.UserConst.CLIENTID_USER, "");
			userEditor.putString(MainConst.UserConst.TOKEN_USER, "");
			userEditor.putString(MainConst.UserConst.PLATFORM_USER, "");
			userEditor.putString(MainConst.UserConst.ACCESSTOKEN_USER, "");
			userEditor.putString(MainConst.UserConst.PROVINCE_USER, "");
			userEditor.putString(MainConst.UserConst.CITY_USER, "");
			userEditor.putString(MainConst.UserConst.UID_USER, "");
			userEditor.putString(MainConst.UserConst.USERNAME_USER, "");
			userEditor.putString(MainConst.UserConst.USERNICKNAME_USER, "");
			userEditor.putInt(MainConst.UserConst.USERTYPE_USER, 0);
			userEditor.putInt(MainConst.UserConst.USERLEVEL_USER, 0);
			userEditor.putString(MainConst.UserConst.OPENID_USER, "");
			userEditor.putString(MainConst.UserConst.EMAIL_USER, "");
			userEditor.putInt(MainConst.UserConst.EMAILAUTH_USER, 0);
			userEditor.putString(MainConst.UserConst.MOBILE_USER, "");
			userEditor.putInt(MainConst.UserConst.MOBILEAUTH_USER, 0);
			userEditor.putString(MainConst.UserConst.QQ_USER, "");
			userEditor.putString(MainConst.UserConst.AVATAR_USER, "");

			userEditor.putLong(MainConst.UserConst.FEE_USER, 0L);
			userEditor.putString(MainConst.UserConst.REGTIME_USER, "");
			userEditor.putString(MainConst.UserConst.VIPSTARTTIME_USER, "");
			userEditor.putString(MainConst.UserConst.VIPEXPTIME_USER, "");
			userEditor.putString(MainConst.UserConst.CLIENTTYPE_USER, "");
		}
		// commit writes synchronously and returns only after the file is saved, so a getter called
		// right after sees the new values.
		userEditor.commit();
	}

	/**
	 * Removes every key in the user file. After this, getId returns 0, isLoginOn returns false and
	 * getFee returns "".
	 */
	public void userLogout() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor userEditor = userPreferences.edit();
		userEditor.clear();
		userEditor.commit();
	}

	/**
	 * Each getter reopens the same preferences file through the current context, so no field of
	 * this class caches user data.
	 */
	public int getId() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getInt(MainConst.UserConst.ID_USER, 0);
	}

	public String getAniuUid() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.ANIUUID_USER, "");
	}

	public String getToken() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.TOKEN_USER, "");
	}

	public String getAccessToken() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.ACCESSTOKEN_USER, "");
	}

	public String getUserName() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.USERNAME_USER, "");
	}

	public String getUserNickName() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.USERNICKNAME_USER, "");
	}

	public String getUserPic() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.AVATAR_USER, "");
	}

	public int getUserType() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getInt(MainConst.UserConst.USERTYPE_USER, 0);
	}

	public String getPlatform() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.PLATFORM_USER, "");
	}

	/**
	 * Any stored user level other than 0 counts as VIP. A missing key reads as 0, which means not
	 * VIP.
	 */
	public boolean isVIP() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getInt(MainConst.UserConst.USERLEVEL_USER, 0) != 0;
	}

	public String getPhoneNo() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.MOBILE_USER, "");
	}

	/**
	 * Any nonzero mobileAuth counts as verified. Note that a login with a null mobileAuth stores
	 * 1.
	 */
	public boolean getMoblieAuth() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getInt(MainConst.UserConst.MOBILEAUTH_USER, 0) != 0;
	}

	/**
	 * Tells "never stored" apart from zero. The method returns "" when the fee key is absent, for
	 * example after userLogout, and otherwise the stored long as text, such as "0" after a
	 * null-user login.
	 */
	public String getFee() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.contains(MainConst.UserConst.FEE_USER)
				? String.valueOf(userPreferences.getLong(MainConst.UserConst.FEE_USER, 0L)) : "";
	}

	public String getVIPStart() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.VIPSTARTTIME_USER, "");
	}

	public String getVIPEnd() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.VIPEXPTIME_USER, "");
	}

	public String getOpenId() {
		SharedPreferences userPreferences = context.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME,
				Context.MODE_PRIVATE);
		return userPreferences.getString(MainConst.UserConst.OPENID_USER, "");
	}

	/**
	 * Depends only on ID_USER, which both userLoginSuccess branches and userLogout set or clear.
	 */
	public boolean isLoginOn() {
		return getId() != 0;
	}

}
