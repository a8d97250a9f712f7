/*
 * Tests the one-stock video list fragment and the full-screen PlayerActivity against StubServer,
 * moving the main looper's clock to reach video ends, seek delays and retry timers. host() puts
 * the fragment into a bare Activity. The fragment plays its list in turn and passes the current
 * address and position to PlayerActivity in an Intent. OneStockFragment.playDuration is static and
 * shared between the two. The player leaves -1 there after playing to the end, or the position
 * when left by back, and the fragment reads it on resume to choose what plays next. Tests that
 * blank a video's syContentId in the server data restore it in finally.
 */
package com.zalvafen.dzcj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvafen.dzcj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OneStockPlayerTest {

    @After
    public void closeScreens() {
        ScreenTest.closeAll();
    }

    /**
     * The server base address from resources; each playUrl below is built on it.
     */
    private final String server = RuntimeEnvironment.getApplication().getString(R.string.server_url);

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times, 50 ms apart, about ten seconds, running main-looper tasks between
        // checks, then asserts the condition once more so a timeout fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static void idle(long seconds) {
        // Moves the looper clock forward and runs every task due in that span, with no real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // null until some toast has shown; otherwise the text of the latest one, read from its
        // custom view's text id.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** OneStockFragment in a plain host, added as HomeActivity adds its fragments */
    private static ActivityController<Activity> host() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        OneStockFragment fragment = OneStockFragment.newInstance();
        fragment.attachActivity(host.get());
        // commitNow adds the fragment synchronously, so its views are in the host when this
        // returns.
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void oneStockListsVideosPlaysThemInTurnAndOpensThePlayer() throws Exception {
        ActivityController<Activity> host = host();
        Activity activity = host.get();
        ListView list = (ListView) activity.findViewById(R.id.one_stock_list);
        await(() -> "炒股一条：看懂均线".equals(text(activity, R.id.one_stock_title)));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("日期：2026-12-01", text(activity, R.id.one_stock_date));
        assertEquals("播放次数：121", text(activity, R.id.one_stock_count));
        View loading = activity.findViewById(R.id.loading_player);
        // The loading sign goes once the first video renders.
        await(() -> loading.getVisibility() == View.GONE);

        // the second video has only a sy content id; the loading sign goes when it renders
        loading.setVisibility(View.VISIBLE);
        list.performItemClick(null, 1, 1);
        await(() -> "炒股一条：成交量的秘密".equals(text(activity, R.id.one_stock_title)) && loading.getVisibility() == View.GONE);
        // its 02:48 end moves on to the third
        loading.setVisibility(View.VISIBLE);
        // 170 seconds passes the second video's 02:48, that is 168 s, so its completion fires and
        // the third video starts.
        idle(170);
        await(() -> "炒股一条：止损与止盈".equals(text(activity, R.id.one_stock_title)) && loading.getVisibility() == View.GONE);

        // Ten more seconds of play make the position passed on at least 10000 ms.
        idle(10);
        activity.findViewById(R.id.player_frame_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("playUrl").endsWith("/hls/vod/cc103.m3u8"));
        assertTrue(next.getIntExtra("position", 0) >= 10000);

        // back from a player that played to the end, after the last video comes the first
        OneStockFragment.playDuration = -1;
        // Pausing and resuming runs the fragment's return-from-player path, which reads
        // playDuration.
        host.pause().resume();
        await(() -> "炒股一条：看懂均线".equals(text(activity, R.id.one_stock_title)));
    }

    @Test
    public void oneStockSkipsAVideoWhosePlayAddressIsGone() throws Exception {
        Activity activity = host().get();
        await(() -> "炒股一条：看懂均线".equals(text(activity, R.id.one_stock_title)));
        // the server drops the second video's content after the list was read
        JsonObject second = StubServer.data().getAsJsonObject("stocks").getAsJsonArray("videos").get(1).getAsJsonObject();
        // An empty syContentId makes the address request for the second video fail; the fragment
        // toasts and moves on to the third.
        second.addProperty("syContentId", "");
        try {
            ((ListView) activity.findViewById(R.id.one_stock_list)).performItemClick(null, 1, 1);
            await(() -> "视频播放地址获取失败".equals(toast()));
            await(() -> "炒股一条：止损与止盈".equals(text(activity, R.id.one_stock_title)));
        } finally {
            // Put back so later tests find the second video playable again.
            second.addProperty("syContentId", "sy102");
        }
    }

    @Test
    public void playerPlaysSeeksPausesAndCompletes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("playUrl", server + "hls/vod/cc101.m3u8").putExtra("position", 60000);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The player is ready once its loading layout is gone.
        await(() -> activity.findViewById(R.id.video_loading_layout).getVisibility() == View.GONE);

        // right: ten seconds on from the resumed position, sought half a second after the last press
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_ui_progress).getVisibility());
        // Resumed at 60000 ms, one right press shows 60 + 10 = 70 s, that is 00:01:10, against a
        // total of 192 s.
        assertEquals("00:01:10", text(activity, R.id.current_progress));
        assertEquals("00:03:12", text(activity, R.id.totoal_progress));
        // Both real time and the looper clock pass the half second, and only then is the seek's
        // effect checked.
        Thread.sleep(550);
        idle(1);

        // centre pauses: half a minute later the position has not moved
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // Thirty looper seconds pass while paused; one left press from the unmoved 70 s then shows
        // 60 s, that is 00:01:00.
        idle(30);
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals("00:01:00", text(activity, R.id.current_progress));
        Thread.sleep(550);
        idle(1);

        // Centre resumes; 140 s from about 60 s passes the 192 s end, so completion toasts,
        // finishes the screen and leaves -1 in playDuration.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        idle(140);
        assertEquals("播放完成", toast());
        assertTrue(activity.isFinishing());
        assertEquals(-1, OneStockFragment.playDuration);
    }

    @Test
    public void playerLeftWhileItsCodeIsAskedForStaysQuiet() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                .putExtra("playUrl", server + "hls/vod/cc101.m3u8");
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        await(() -> player.get().findViewById(R.id.video_loading_layout).getVisibility() == View.GONE);
        // the share code is asked for 3 s into playback; back comes before it is answered
        idle(3);
        player.get().finish();
        // Destroys the screen while the request is in flight; the following second of sleeps and
        // looper work lets any answer land after destroy, and the test passes only if nothing
        // throws.
        player.pause().stop().destroy();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playerRetriesAFailedAddressAndBackKeepsThePosition() throws Exception {
        JsonObject second = StubServer.data().getAsJsonObject("stocks").getAsJsonArray("videos").get(1).getAsJsonObject();
        // With the content id blank, opening the sy102 address fails.
        second.addProperty("syContentId", "");
        PlayerActivity activity;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
                    .putExtra("playUrl", server + "hls/vod/sy102.m3u8");
            activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
            // the first try and its one retry fail
            for (int i = 0; i < 2; i++) {
                Thread.sleep(500);
                idle(1);
            }
            // After both failures the loading layout still shows.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.video_loading_layout).getVisibility());
        } finally {
            // Restored before the 30 s check, so that check's attempt finds the address again.
            second.addProperty("syContentId", "sy102");
        }
        // the 30 s check plays it again
        idle(30);
        await(() -> activity.findViewById(R.id.video_loading_layout).getVisibility() == View.GONE);

        // After 5 s of play, back stores the position, at least 5000 ms, in playDuration.
        idle(5);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(OneStockFragment.playDuration >= 5000);
    }
}
