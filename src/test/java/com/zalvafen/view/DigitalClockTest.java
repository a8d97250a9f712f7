/*
 * Checks under Robolectric that the hour-minute and weekday clocks, once attached to a window by
 * setContentView, show the time as a morning or afternoon prefix plus 12-hour hh:mm and the
 * weekday as 星期 plus a day character. Each expected string is built from both a timestamp taken
 * before the attach and one taken after it, so a minute or a day that turns over during the attach
 * still passes.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockTest {

    private static String time(Date now) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        // An hour of day of 12 or more takes 下午, and hh gives 12 for noon, so 12:05 is expected as
        // 下午12:05.
        return (c.get(Calendar.HOUR_OF_DAY) >= 12 ? "下午" : "上午") + new SimpleDateFormat("hh:mm").format(now);
    }

    private static String weekday(Date now) {
        Calendar c = Calendar.getInstance();
        c.setTime(now);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday gives index 0, which is
        // 日.
        return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
    }

    @Test
    public void clocksShowTheTimeAndWeekdayOnceShown() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DigitalClock_hour_min clock = new DigitalClock_hour_min(activity);
        DigitalClock_weekday day = new DigitalClock_weekday(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(clock);
        root.addView(day);
        Date before = new Date();
        activity.setContentView(root);
        Date after = new Date();

        String shown = clock.getText().toString();
        assertTrue(shown, shown.equals(time(before)) || shown.equals(time(after)));
        shown = day.getText().toString();
        assertTrue(shown, shown.equals(weekday(before)) || shown.equals(weekday(after)));
    }
}
