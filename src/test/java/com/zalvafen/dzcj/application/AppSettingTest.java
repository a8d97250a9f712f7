/*
 * Checks AppSetting's login state with users that Gson decodes from server-style JSON. Logging in
 * sets the login flag and profile fields, and logging out or logging in with null clears them. A
 * user with neither avatar nor level is still accepted.
 */
package com.zalvafen.dzcj.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zalvafen.dzcj.beans.WxUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    @Test
    public void keepsALoggedInUserAndClearsItOnLogout() {
        AppSetting setting = AppSetting.getInstance(RuntimeEnvironment.getApplication());
        WxUserInfo user = new Gson().fromJson("{\"id\":7,\"userNickname\":\"小明\",\"userLevel\":2,"
                + "\"mobile\":\"13800000000\",\"avatar\":\"face\"}", WxUserInfo.class);

        setting.userLoginSuccess(user);
        assertTrue(setting.isLoginOn());
        // userLevel 2 is enough for isVIP to be true.
        assertTrue(setting.isVIP());
        assertEquals("小明", setting.getUserNickName());
        // The stored picture is the avatar value with ".jpg" appended: "face" becomes "face.jpg".
        assertEquals("face.jpg", setting.getUserPic());
        // mobileAuth missing from the server's user counts as authenticated
        assertTrue(setting.getMoblieAuth());

        setting.userLogout();
        assertFalse(setting.isLoginOn());
        assertFalse(setting.isVIP());
        assertEquals("", setting.getUserNickName());

        setting.userLoginSuccess(user);
        // Logging in with null acts as a logout; it is not ignored.
        setting.userLoginSuccess(null);
        assertFalse(setting.isLoginOn());
    }

    @Test
    public void keepsAUserWithoutAnAvatar() {
        AppSetting setting = AppSetting.getInstance(RuntimeEnvironment.getApplication());
        // The JSON carries only id and nickname, and login must still succeed.
        setting.userLoginSuccess(new Gson().fromJson("{\"id\":8,\"userNickname\":\"小红\"}", WxUserInfo.class));
        assertTrue(setting.isLoginOn());
        assertEquals("小红", setting.getUserNickName());
    }
}
