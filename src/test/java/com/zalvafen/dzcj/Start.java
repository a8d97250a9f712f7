package com.zalvafen.dzcj;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvafen.dzcj.beans.StockDetailEntity;
import com.zalvafen.dzcj.ui.SplashActivity;
import com.zalvafen.dzcj.widget.AutoScrollTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start: the host's part. Starts the server stand-in, launches SplashActivity under
 * Robolectric, lets time run, follows each activity it starts and prints the activity and the
 * text on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            Intent next = null;
            // up to 70 s of the clock: the home ticker's first quotes come after 60 s
            for (int i = 0; i < 140 && next == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(500, MILLISECONDS);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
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
