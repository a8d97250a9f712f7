/*
 * Drives the login, message, user-centre and stock-learning screens under Robolectric and checks
 * views, toasts, the login state in setting, and the screen each click starts. The login tests
 * play both sides of a login. The phone() helper posts the requests a phone would send to the
 * login host. The test then feeds the resulting redirect URLs straight into the login WebView's
 * client, the way the page's own navigation would reach it. The login state is checked after every
 * redirect, so a refused redirect must leave it off.
 */
package com.zalvafen.dzcj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.net.HttpUtils;
import com.zalvafen.view.MyImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginAndUserScreensTest extends ScreenTest {

    /**
     * The same number goes into the code request, the sms read and the redirect, so the code read
     * back belongs to the number the redirect carries.
     */
    private static final String PHONE = "13800000001";

    /** the phone's side of a login: requests the app doesn't make */
    private static String phone(String path, String... params) throws Exception {
        // Params come as name, value pairs, so ("phone", PHONE) gives one map entry; the count
        // must be even.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // Returns the response body as a string, which callers parse as JSON or search with a
        // regex.
        return HttpUtils.postRequest("http://login.example/" + path, null, map);
    }

    /** the login screen and its WebView's client, which the page's redirects reach */
    private UserLoginActivity loginScreen() {
        // setup() takes the activity through create, start and resume, so the WebView has already
        // been told its first URL when this returns.
        return Robolectric.buildActivity(UserLoginActivity.class).setup().get();
    }

    private static WebView page(UserLoginActivity activity) {
        // Reads the private webView2 field by reflection; every login test depends on that field
        // name.
        return ReflectionHelpers.getField(activity, "webView2");
    }

    private static WebViewClient client(UserLoginActivity activity) {
        // Calling this client's callbacks directly is how the tests simulate the page's
        // navigation, since Robolectric's WebView renders nothing.
        return shadowOf(page(activity)).getWebViewClient();
    }

    @Test
    public void logsInByThePhonesVerifyCodeAndRefusesAWrongOne() throws Exception {
        UserLoginActivity activity = loginScreen();
        // The screen must have opened the login page before any redirect is simulated.
        assertEquals("http://login.example/ottlogin/myott", shadowOf(page(activity)).getLastLoadedUrl());
        phone("user/verifyCode", "phone", PHONE);
        // The server issued a code for the number in the previous request; the data field of the
        // sms answer gives that code back.
        String code = new JSONObject(phone("user/sms", "phone", PHONE)).getString("data");
        // Picks a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        // A redirect carrying the wrong code must toast an error, start no screen and leave the
        // user logged out.
        client(activity).shouldOverrideUrlLoading(page(activity), "http://login.example/ottlogin/weixinLoginForAniu?code=" + wrong + "&phone=" + PHONE);
        await(() -> "验证码错误".equals(toast()));
        assertNull(started(activity));
        assertFalse(setting.isLoginOn());

        // The right code finishes the login screen, starts MainActivity and stores the nickname
        // the server returned.
        client(activity).shouldOverrideUrlLoading(page(activity), "http://login.example/ottlogin/weixinLoginForAniu?code=" + code + "&phone=" + PHONE);
        await(() -> activity.isFinishing());
        assertEquals("MainActivity", started(activity));
        assertTrue(setting.isLoginOn());
        assertEquals("张三", setting.getUserNickName());
    }

    @Test
    public void logsInByTheWeChatQrCodeOnceThePhoneConfirmsItsUuid() throws Exception {
        UserLoginActivity activity = loginScreen();
        // Fetches the login page as the phone would, and finds the QR code URL in it; group 1 is
        // the token at its end.
        Matcher qr = Pattern.compile("https://open.weixin.qq.com/connect/qrcode/(\\w+)")
                .matcher(phone("ottlogin/myott"));
        assertTrue(qr.find());
        // Reporting that URL as a loaded resource is what makes the screen fill its QR image.
        client(activity).onLoadResource(page(activity), qr.group());
        assertNotNull(((ImageView) activity.findViewById(R.id.qrcode_img2)).getDrawable());

        // The same redirect is sent twice, once before the phone confirms the token and once
        // after.
        String redirect = "http://login.example/ottlogin/weixinLoginForAniu?code=" + qr.group(1);
        client(activity).shouldOverrideUrlLoading(page(activity), redirect);
        // Unconfirmed, the token yields only a waiting toast, with no login.
        await(() -> "等待扫码确认".equals(toast()));
        assertFalse(setting.isLoginOn());

        // The phone confirms the token with account credentials; only after this does the repeated
        // redirect log in.
        phone("user/scan", "token", qr.group(1), "userName", "zhangsan", "password", "zs2026");
        client(activity).shouldOverrideUrlLoading(page(activity), redirect);
        await(() -> activity.isFinishing());
        assertEquals("MainActivity", started(activity));
        assertTrue(setting.isLoginOn());
    }

    @Test
    public void msgActShowsTheLabelAndQrImagesItIsHanded() throws Exception {
        MsgAct activity = Robolectric.buildActivity(MsgAct.class).setup().get();
        LinearLayout images = (LinearLayout) activity.findViewById(R.id.msg_qrcode_content);
        // The QR entries arrive asynchronously, so the count is read only once the container has
        // children.
        await(() -> images.getChildCount() > 0);
        assertEquals("手机扫码，与主播互动", ((TextView) activity.findViewById(R.id.msg_label)).getText().toString());
        assertEquals(2, images.getChildCount());
        assertEquals("掌上点金", ((TextView) images.getChildAt(0).findViewById(R.id.msg_qrcode_title)).getText().toString());
        // The first entry carries a title view; the second carries its image in a MyImageView.
        assertTrue(images.getChildAt(1).findViewById(R.id.msg_qrcode_img) instanceof MyImageView);
    }

    @Test
    public void userCentreShowsTheUserAndOpensItsLinks() throws Exception {
        login(true);
        UserPersionalAct activity = Robolectric.buildActivity(UserPersionalAct.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.fragment_title_user_nickname)).getText().toString());
        // Parallel arrays: clicking links[i] must start screens[i]; the news and all-messages
        // links both lead to InteractNewsActivity.
        int[] links = {R.id.ll_my_id, R.id.ll_vip, R.id.ll_my_news, R.id.ll_all_msg, R.id.ll_set, R.id.main_btn_study};
        String[] screens = {"UserAct", "VIPIntroAct", "InteractNewsActivity", "InteractNewsActivity", "UpdateAct", "StockLearnAct"};
        for (int i = 0; i < links.length; i++) {
            activity.findViewById(links[i]).performClick();
            assertEquals(screens[i], started(activity));
        }
        // The history link starts no screen and only toasts.
        activity.findViewById(R.id.ll_history).performClick();
        assertEquals("敬请期待", toast());

        // After userLoginSuccess(null) the same link starts UserLoginActivity instead of UserAct,
        // so the login is checked on each click, not only when the screen was built.
        setting.userLoginSuccess(null);
        activity.findViewById(R.id.ll_my_id).performClick();
        assertEquals("UserLoginActivity", started(activity));
    }

    @Test
    public void stockLearnShowsItsPageAndOpensTheOtherTabs() throws Exception {
        login(false);
        StockLearnAct activity = Robolectric.buildActivity(StockLearnAct.class).setup().get();
        // With this login iv_jianshe shows and btn_vip is hidden.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.iv_jianshe).getVisibility());
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.btn_vip).getVisibility());
        int[] tabs = {R.id.main_btn_ty_data, R.id.main_btn_my_stocks, R.id.main_btn_myaccount};
        String[] screens = {"StockTYDataAct", "StockMineAct", "UserPersionalAct"};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(screens[i], started(activity));
        }
        // The playback button starts no screen; it finishes this one.
        activity.findViewById(R.id.main_btn_live_playback).performClick();
        assertTrue(activity.isFinishing());
    }
}
