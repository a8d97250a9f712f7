/*
 * Exercises the splash and home activities against the local HTTP server. It covers licence
 * failure, live playback, menu switching, the update pop-up, the QR code, the ticker, the
 * remote-control callback, exit on a second back press, and the border line and no-live settings.
 * The static helpers here (await, field, toast, popup) are also imported by the fragment tests.
 * Static HomeActivity state such as liveUrl, PLAY_TYPE and canLivePlay outlives each activity, so
 * the last test resets what it changes.
 */
package com.zalvafen.dzcj.ui;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvizo.sdk.impl.SDKService;
import com.torvizo.sdk.impl.VideoControlClient;
import com.torvizo.sdk.video.VideoInfo;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.widget.AutoScrollTextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void closeScreens() {
        ScreenTest.closeAll();
    }

    @Before
    public void startServer() {
        StubServer.start();
    }

    /** lets the clock run (100 ms a step, up to 90 s) until the condition holds */
    static void await(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 900 && !met; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(100, MILLISECONDS);
            met = condition.call();
        }
        assertTrue(met);
    }

    /**
     * Reads a private field by name; getDeclaredField only sees fields declared on the object's
     * own runtime class, not inherited ones.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Latest toast text, or null before any toast; the fragment tests import this helper as well.
     */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void splashFailsTheLicenceAndGoesHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent it found, since a lambda may not
        // assign a local variable.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(HomeActivity.needExit);
    }

    @Test
    public void homePlaysLiveAndSwitchesMenus() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Playback begins asynchronously after setup, so the player is polled through its private
        // field.
        await(() -> ((IjkMediaPlayer) field(home, "mainVideoPlayer")).isPlaying());
        assertEquals(HomeActivity.PLAY_TYPE_ONLINE, HomeActivity.PLAY_TYPE);
        assertTrue(HomeActivity.liveUrl, HomeActivity.liveUrl.startsWith("http://"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_ui).getVisibility());
        // the left menu switches fragments
        RadioGroup menu = (RadioGroup) home.findViewById(R.id.menu);
        // Menu children are indexed by the HomeActivity MENU_FLAG constants, so the flag doubles
        // as the child position.
        menu.getChildAt(HomeActivity.MENU_FLAG_ECONOMICS).performClick();
        await(() -> home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof ProgramFragment);
        menu.getChildAt(HomeActivity.MENU_FLAG_SELECT_SHOW).performClick();
        await(() -> home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavouriteFragment);
        assertFalse(home.isHideFragment());
        // Hides the fragment again so the centre key opens the right-hand menu rather than acting
        // on the fragment.
        home.hideFragment();
        // the right menu: the low quality plays
        String high = HomeActivity.liveUrl;
        home.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        await(() -> home.findViewById(R.id.right_menu_layout).getVisibility() == View.VISIBLE);
        ((RadioGroup) home.findViewById(R.id.right_menu)).getChildAt(1).performClick();
        // Picking the second quality must change the static liveUrl at once; the new stream is
        // then awaited.
        assertFalse(high.equals(HomeActivity.liveUrl));
        await(() -> ((IjkMediaPlayer) field(home, "mainVideoPlayer")).isPlaying());
    }

    @Test
    public void homeShowsTickerCodeUpdateAndRemoteThenBackTwiceExits() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Checked without waiting, so the SDK service must be started during setup itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SDKService.class.getName(), service.getComponent().getClassName());
        // the update pop-up offers the newer version, the QR code shows, the ticker has the indices
        await(() -> popup() != null);
        assertTrue(((TextView) popup().findViewById(R.id.ver_title)).getText().toString().startsWith("3.3.0"));
        // Waits on the private flag before looking at the image, since the drawable is set only
        // after the code request completes.
        await(() -> (Boolean) field(home, "codeRequestState"));
        ImageView code = (ImageView) home.findViewById(R.id.home_code);
        await(() -> code.getDrawable() != null);
        assertEquals(View.VISIBLE, code.getVisibility());
        assertNotNull(code.getDrawable());
        AutoScrollTextView ticker = (AutoScrollTextView) home.findViewById(R.id.tv_auto_scroll);
        await(() -> !ticker.getDetailEntitys().isEmpty());
        assertEquals("上证指数", ticker.getDetailEntitys().get(0).getTitle());
        // the phone remote asks what plays: the programme on air now
        VideoInfo info = VideoControlClient.getInstance().getCallback().onCurrentVideoInfoRequest();
        assertNotNull(info);
        // back twice exits
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and keeps the activity; the second finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出示例应用", toast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    /**
     * Returns null both when no pop-up has been shown and when the latest one has been dismissed.
     */
    static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return pop == null || !pop.isShowing() ? null : pop.getContentView();
    }

    @Test
    public void borderLineTwoPlaysThroughTheProxyAndNoLiveHidesIt() throws Exception {
        // Edits the server's live JSON in place, so the next request the app makes sees the new
        // values.
        JsonObject border = StubServer.data().getAsJsonObject("msg").getAsJsonObject("channels")
                .getAsJsonObject("800302").getAsJsonObject("border");
        try {
            // line 2: the streaming SDK's proxy address of channel 920 (its stand-in has no live source)
            border.addProperty("line", 2);
            // Clears the static URL left by earlier activities, so the wait below sees only the
            // URL this activity computes.
            HomeActivity.liveUrl = null;
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            await(() -> HomeActivity.liveUrl != null);
            assertTrue(HomeActivity.liveUrl, HomeActivity.liveUrl.startsWith("http://127.0.0.1:5656/play.ts?")
                    && HomeActivity.liveUrl.contains("za=920"));
            home.finish();
            // With onLive at 0, the live menu entry and the right-hand menu are hidden once the
            // main UI appears.
            border.addProperty("onLive", 0);
            HomeActivity noLive = Robolectric.buildActivity(HomeActivity.class).setup().get();
            await(() -> !HomeActivity.canLivePlay && noLive.findViewById(R.id.main_ui).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, ((RadioGroup) noLive.findViewById(R.id.menu)).getChildAt(0).getVisibility());
            assertEquals(View.GONE, noLive.findViewById(R.id.right_menu_layout).getVisibility());
        } finally {
            // Restores the JSON fields and the static flag, because both outlive this test and the
            // next test would otherwise start without live play.
            border.addProperty("line", 0);
            border.addProperty("onLive", 1);
            HomeActivity.canLivePlay = true;
        }
    }
}
