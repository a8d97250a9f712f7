package com.zalvafen.dzcj;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zalvafen.dzcj.beans.StockDetailEntity;
import com.zalvafen.dzcj.ui.SplashActivity;
import com.zalvafen.dzcj.widget.AutoScrollTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * The start: the host's part. Starts the server stand-in, launches SplashActivity under
 * Robolectric, lets time run, follows each activity it starts and prints the activity and the
 * text on its screen. It creates and starts each service the program starts, hands the input
 * events the program injects to the window in front, and with -Dstart.seconds=N keeps the
 * program running N seconds in real time, printing the focused view as it changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Start.InputDispatcher.class)
public class Start {

    /**
     * The device's input dispatcher: an event the program injects (Instrumentation.sendKeySync) goes,
     * on the main thread, to the window in front, whose ViewRootImpl dispatches it as on the device,
     * the arrows moving the focus when no view takes them.
     */
    @Implements(value = InputManagerGlobal.class, isInAndroidSdk = false)
    public static class InputDispatcher extends ShadowInputManagerGlobal {
        @Implementation
        protected boolean injectInputEvent(final InputEvent event, int mode) {
            return new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    front().getViewRootImpl().dispatchInputEvent(event);
                }
            });
        }
    }

    /** the window in front, the last focusable one, which alone has the window focus, as the device gives it */
    private static View front() {
        View front = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                front = window;
            }
        }
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.hasWindowFocus() != (window == front)) {
                window.getViewRootImpl().windowFocusChanged(window == front);
            }
        }
        return front;
    }

    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private int startId;
    private View focus;

    @Test
    public void start() throws Exception {
        StubServer.start();
        long end = System.currentTimeMillis() + 1000 * Long.getLong("start.seconds", 0);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            Intent next = null;
            // 70 s of the clock (the home ticker's first quotes come after 60 s), then real time up to the end
            for (int i = 0; next == null && (i < 140 || System.currentTimeMillis() < end); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(i < 140 ? 500 : 20, MILLISECONDS);
                startServices();
                printFocus();
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null || i == 139) {
                    System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
                    print(activity.getWindow().getDecorView());
                }
            }
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** creates each service the program starts, once, and hands it each start as the device does */
    private void startServices() throws Exception {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
            }
            System.out.println("-- service: " + name);
            services.get(name).withIntent(intent).startCommand(0, ++startId);
        }
    }

    private void printFocus() {
        View now = front().findFocus();
        if (now != focus) {
            focus = now;
            System.out.println("-- focus: " + (now == null ? null : now.getClass().getSimpleName()
                    + ((now.getId() >>> 24) == 0 ? "" : " " + now.getResources().getResourceEntryName(now.getId()))
                    + (now instanceof TextView ? " " + ((TextView) now).getText() : "")));
        }
    }

    private static void print(View view) {
        if (!view.isShown() || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof AutoScrollTextView) {
            for (StockDetailEntity stock : ((AutoScrollTextView) view).getDetailEntitys()) {
                System.out.println("   " + stock.getTitle() + " " + stock.getNumber() + " " + stock.getNumberFloat()
                        + " " + stock.getNumberFloatPercent() + "%");
            }
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
