/*
 * Shared base for the Robolectric screen tests. Before each test it starts StubServer, clears the
 * SigninEntity singleton and adds the shadow of each MediaPlayer created to players. After each
 * test it drives the open activities through to destroyed. In between, subclasses build activities
 * and call login to put user 1001 into both SigninEntity and AppSetting. They poll with await
 * until asynchronous work lands, then read back toasts, started activities and player state;
 * playable and surfaceReady prepare a video before a screen starts it.
 */
package com.zalvafen.dzcj.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.WxUserInfo;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** What the main screens' tests share: the stand-in, waiting, the toast, a login, the player stand-in. */
public abstract class ScreenTest {

    protected final Context app = RuntimeEnvironment.getApplication();
    protected final AppSetting setting = AppSetting.getInstance(app);
    /** the media players the screens create, newest last */
    protected final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

    /**
     * setCreateListener is static on ShadowMediaPlayer, so it is set again before each test to
     * point at this instance's own players list.
     */
    @Before
    public void startServer() {
        StubServer.start();
        SigninEntity.getInstance().clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void closeScreens() {
        closeAll();
    }

    /** closes the screens a test left open, so their timers and tasks don't outlive it */
    static void closeAll() {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Stages are walked from most to least active. A resumed activity is paused, stopped and
        // destroyed, a paused one is stopped and destroyed, and stopped or created ones are only
        // destroyed, so the callbacks keep Android's order.
        for (Stage stage : new Stage[] {Stage.RESUMED, Stage.PAUSED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                if (stage == Stage.RESUMED) {
                    host.callActivityOnPause(activity);
                }
                if (stage == Stage.RESUMED || stage == Stage.PAUSED) {
                    host.callActivityOnStop(activity);
                }
                host.callActivityOnDestroy(activity);
            }
        }
    }

    /**
     * Checks before the first sleep, then tries up to 200 times with 50 ms of real time and a
     * main-looper run each, about 10 s in all. On timeout it returns quietly, so the caller's next
     * assertion fails instead.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Null when no toast has been shown.
     */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /** zhangsan (1001) logged in, as a login stores him */
    void login(boolean vip) {
        SigninEntity.getInstance().setUID("1001");
        SigninEntity.getInstance().setmNickName("张三");
        // userLevel is 1 when vip is true and 0 otherwise.
        setting.userLoginSuccess(new Gson().fromJson("{\"id\":1001,\"uid\":\"1001\",\"userNickname\":\"张三\",\"avatar\":\"\","
                + "\"userLevel\":" + (vip ? 1 : 0) + "}", WxUserInfo.class));
    }

    static String started(Activity activity) {
        // getNextStartedActivity consumes the intent, so a second call sees only later starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The greedy regex drops everything up to the last dot, so ".ui.StockDescAct" becomes
        // "StockDescAct".
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** the address plays on the player stand-in; the video surface is there */
    static void playable(String url, int seconds) {
        // The duration is in milliseconds, so 30 seconds becomes 30000, and the preparation delay
        // is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
    }

    static void surfaceReady(Activity activity) {
        SurfaceView video = (SurfaceView) activity.findViewById(R.id.videoview);
        // Each callback registered on the video view's fake holder is told the surface was
        // created.
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
    }

    boolean playing(String url) {
        // Only the newest player counts; an older player still playing the URL gives false.
        ShadowMediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && DataSource.toDataSource(url).equals(last.getDataSource())
                && last.getState() == ShadowMediaPlayer.State.STARTED;
    }
}
