/*
 * Starts four async checks against StubServer, each writing its outcome into one shared map under
 * its own success or error key. runAll waits until four keys exist. With the default channel the
 * success values are checked; with channel "000000" each task's error callback is expected. The
 * channel id lives in static HttpActions state, so it is restored in finally.
 */
package com.zalvafen.dzcj.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.zalvafen.dzcj.beans.BorderShowDataBean;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.SystemConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The splash ad, border, home code and ignore-auth checks against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppChecksTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One key per callback, so a size of 4 means all four tasks have reported.
     */
    private final Map<String, Object> results = new ConcurrentHashMap<>();

    private void runAll() throws InterruptedException {
        StubServer.start();
        new ChannelAdTask(app, new ChannelAdTask.ShowAdCallBack() {
            public void afterShowAdTaskError(String msg) { results.put("adError", msg); }
            public void afterShowAdTaskSuccess(String json) { results.put("ad", json); }
        }).execute();
        new CheckShowBorderTask(app, new CheckShowBorderTask.ShowBorderCallBack() {
            public void afterShowBorderTaskSuccess(String json) { results.put("border", json); }
            public void afterShowBorderTaskError(String msg) { results.put("borderError", msg); }
        }).execute();
        new GetCodeTask(app, new GetCodeTask.GetWxURlCallBack() {
            public void afterGetWxURlTaskSuccess(String url) { results.put("code", url); }
            public void afterGetWxURlTaskError(String msg) { results.put("codeError", msg); }
        }).execute();
        new IgnoreAuthTask(app, new IgnoreAuthTask.TaskCallBack() {
            public void afterTaskError() { results.put("authError", true); }
            public void afterTaskSuccess(boolean success) { results.put("auth", success); }
        }).execute();
        // Idles the main looper so the tasks' posted callbacks can run, for up to 200 × 50 ms,
        // about 10 s.
        for (int i = 0; i < 200 && results.size() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The map's contents are the failure message, which shows which tasks did not report.
        assertEquals(results.toString(), 4, results.size());
    }

    @Test
    public void readsTheChannelSettings() throws Exception {
        runAll();
        JSONObject ad = new JSONObject((String) results.get("ad")).getJSONObject("data");
        assertTrue(ad.getBoolean("enabled"));
        assertEquals("http://pic01.example/ad/splash.png", ad.getString("imgUrl"));
        assertEquals(3, ad.getInt("adSecond"));

        // The code "00" marks a border result, and its data is read as text and decoded into
        // BorderShowDataBean with Gson.
        JSONObject border = new JSONObject((String) results.get("border"));
        assertEquals("00", border.getString("code"));
        BorderShowDataBean show = new Gson().fromJson(border.getString("data"), BorderShowDataBean.class);
        assertEquals(1, show.getOnLive());
        assertEquals(0, show.getLine());

        assertEquals("http://share.example/qrcode/home.png?channelid=800302", results.get("code"));
        // the licence stand-in never lets the device off: success true, on which the splash sets needExit
        assertEquals(true, results.get("auth"));
    }

    @Test
    public void anUnknownChannelGetsEachTasksError() throws Exception {
        // A static channel id changes every task in this run. finally restores
        // SystemConfig.CHANNEL_ID, so later tests see the default even if runAll fails.
        HttpActions.setCHANNELID("000000");
        try {
            runAll();
        } finally {
            HttpActions.setCHANNELID(SystemConfig.CHANNEL_ID);
        }
        assertEquals("检测欢迎页广告失败", results.get("adError"));
        assertEquals("检测是否遮盖首页两边广告失败", results.get("borderError"));
        assertEquals("获取微信URL失败", results.get("codeError"));
        assertEquals(true, results.get("authError"));
        // The auth task takes only its error path; no success value was recorded.
        assertFalse(results.containsKey("auth"));
    }
}
