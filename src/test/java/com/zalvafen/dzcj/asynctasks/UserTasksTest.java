/*
 * Drives the login, verification-code, account and payment tasks against StubServer without a run
 * helper: each test calls execute and then polls with await until a callback has set the done
 * flag, the error text or a result slot. The phone helper posts straight to the server to play the
 * user's handset, reading the sent SMS code or confirming a QR login, which the app itself never
 * does. Login state is read back from the AppSetting singleton and SigninEntity, which the tasks
 * write on success, so the tests observe shared state rather than return values.
 */
package com.zalvafen.dzcj.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.WxUrlEntity;
import com.zalvafen.dzcj.net.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserTasksTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Base URL from resources, used to build the handset-side sms path.
     */
    private final String server = app.getString(R.string.server_url);
    private final AppSetting setting = AppSetting.getInstance(app);
    /**
     * done and error are reset by hand between steps inside a test; a step that skips the reset
     * would pass on a stale value.
     */
    private String error;
    private boolean done;

    @Before
    public void startServer() {
        StubServer.start();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, idling the main looper between checks so
     * onPostExecute can run; on timeout it returns silently and leaves the following assertions to
     * fail.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** the phone's side: a request the app doesn't make */
    private JSONObject phone(String url, String... params) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        // params alternate key and value, so an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // The reply body is parsed as a JSON object, so a body that is not one throws
        // JSONException.
        return new JSONObject(HttpUtils.postRequest(url, null, map));
    }

    /**
     * Shared by both login attempts in the first test; it only sets done or stores the error.
     */
    private final LoginMobileVerifycodeTask.TaskCallBack loginCallBack = new LoginMobileVerifycodeTask.TaskCallBack() {
        public void afterTaskSuccess() {
            done = true;
        }

        public void afterTaskError(String e) {
            error = e;
        }
    };

    @Test
    public void theVerifyCodeSentIsTheOneTheLoginTakes() throws Exception {
        new GetVerifyCodeTask(app, new GetVerifyCodeTask.TaskCallBack() {
            public void afterTaskSuccess() {
                done = true;
            }

            public void afterTaskError(String e) {
                error = e;
            }
        }).execute("13900000002", "1");
        await(() -> done || error != null);
        assertTrue(error, done);
        // The server returns the code it sent to this number in the data field.
        String code = phone(server + "user/sms", "phone", "13900000002").getString("data");

        // Picks a wrong code that always differs from the real one: 111111 if the sent code is
        // 000000, else 000000.
        new LoginMobileVerifycodeTask(app, loginCallBack).execute("13900000002", code.equals("000000") ? "111111" : "000000", "mac");
        await(() -> error != null);
        assertEquals("验证码错误", error);
        // A failed login must leave AppSetting logged out.
        assertFalse(setting.isLoginOn());

        // Reset because done was already set to true when the verification code was sent.
        done = false;
        new LoginMobileVerifycodeTask(app, loginCallBack).execute("13900000002", code, "mac");
        await(() -> done);
        assertTrue(setting.isLoginOn());
        assertEquals("用户0002", setting.getUserNickName());
        // The token kept in AppSetting and the one in the SigninEntity singleton must agree after
        // login.
        assertEquals(setting.getAccessToken(), SigninEntity.getInstance().getToken());
    }

    @Test
    public void qrLoginWaitsForThePhoneAndKeepsTheUser() throws Exception {
        final WxUrlEntity.WxUrl[] urls = new WxUrlEntity.WxUrl[1];
        new LoginTestTask(app, new LoginTestTask.GetWxURlCallBack() {
            public void afterGetWxURlTaskSuccess(WxUrlEntity.WxUrl data) {
                urls[0] = data;
            }

            public void afterGetWxURlTaskError(String e) {
                error = e;
            }
        }).execute();
        await(() -> urls[0] != null || error != null);
        // The token is the text between the first and second equals signs of the OTT login URL.
        String token = urls[0].getOttLoginUrl().split("=")[1];
        final Bundle[] result = new Bundle[1];
        // The same callbacks serve three requests; only the error one stores its Bundle, so once
        // result[0] is set the later waits key on done instead.
        GetUserInfoTask.GetUserInfoCallBack callBack = new GetUserInfoTask.GetUserInfoCallBack() {
            public void afterGetStockTaskSuccess(Bundle b) {
                done = true;
            }

            public void afterGetStockTaskError(Bundle b) {
                result[0] = b;
            }
        };
        new GetUserInfoTask(app, callBack).execute(token);
        await(() -> result[0] != null);
        // Before the handset confirms, the task answers through the error callback with a waiting
        // message under the error key.
        assertEquals("等待扫码确认", result[0].getString("error"));

        // Posting credentials to the QR code URL plays the phone scanning it; code 0 means the
        // server accepted the confirmation.
        assertEquals(0, phone(urls[0].getWxQrCodeUrl(), "userName", "zhangsan", "password", "zs2026").getInt("code"));
        new GetUserInfoTask(app, callBack).execute(token);
        await(() -> done);
        assertEquals("张三", setting.getUserNickName());
        assertEquals(token, SigninEntity.getInstance().getToken());

        // the user read again by token restores what AppSetting lost
        setting.userLoginSuccess(null);
        done = false;
        new GetUserInfoTask(app, callBack).execute(token);
        await(() -> done);
        assertTrue(setting.isLoginOn());
        assertEquals("13800000001", setting.getPhoneNo());
    }

    @Test
    public void errorPaths() throws Exception {
        final Bundle[] result = new Bundle[1];
        // a malformed phone number gets no code
        new GetVerifyCodeTask(app, new GetVerifyCodeTask.TaskCallBack() {
            public void afterTaskSuccess() {
            }

            public void afterTaskError(String e) {
                error = e;
            }
        }).execute("123", "1");
        await(() -> error != null);
        assertEquals("手机号码格式不正确", error);

        // no session: activation and user info by id are refused, and AppSetting is cleared
        error = null;
        // done is still false in this test, and the wait accepts either callback, so a wrong
        // success fails the assertion instead of running out the wait.
        new CardActiveTask(app, new CardActiveTask.cdkeyCallBack() {
            public void afterGetCDKeyTaskError(String e) {
                error = e;
            }

            public void afterGetCDKeyTaskSuccess(String d) {
                done = true;
            }
        }).execute("123456789012345");
        await(() -> error != null || done);
        assertEquals("请先登录", error);
        // One callback for both outcomes, so the assertions read the error key to tell which one
        // fired.
        GetUserInfoByIdTask.GetUserCallBack byId = new GetUserInfoByIdTask.GetUserCallBack() {
            public void afterGetUserInfoTaskSuccess(Bundle b) {
                result[0] = b;
            }

            public void afterGetUserInfoTaskError(Bundle b) {
                result[0] = b;
            }
        };
        new GetUserInfoByIdTask(app, byId).execute();
        await(() -> result[0] != null);
        assertEquals("用户未登录", result[0].getString("error"));

        // logged in but level 0: the user is kept, the task reports no VIP
        new GetAniuLoginTask(app, new GetAniuLoginTask.GetAniuLoginCallBack() {
            public void afterGetAniuLoginSuccess(Bundle b) {
                done = true;
            }

            public void afterGetAniuLoginError(Bundle b) {
                result[0] = b;
            }
        }).execute("zhangsan", "zs2026");
        // Waits on success only; a failed login would run out the wait and fail later on
        // isLoginOn.
        await(() -> done);
        // Cleared so that the next wait sees the new by-id reply, not the refusal kept from
        // before.
        result[0] = null;
        new GetUserInfoByIdTask(app, byId).execute();
        await(() -> result[0] != null);
        assertEquals("error", result[0].getString("error"));
        assertTrue(setting.isLoginOn());
        assertFalse(setting.isVIP());

        // an order that was never issued
        error = null;
        new GetPayOrderInfoTask(app, new GetPayOrderInfoTask.TaskCallBack() {
            public void afterTaskSuccess(String r) {
            }

            public void afterTaskError(String e) {
                error = e;
            }
        }).execute("VIP0");
        await(() -> error != null);
        assertEquals("订单不存在", error);
    }
}
