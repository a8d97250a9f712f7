/*
 * Drives NavigationBars the way a TV remote does. Touch mode is turned off and the window is given
 * focus, three items are set and reflash is called, and key events then go down and up through the
 * view root. The test expects the first item to be focused, two RIGHT presses to move focus to the
 * third item, whose text becomes LTGRAY, and CENTER to pass index 2 to the listener and to
 * getSelectedIndex. After CENTER the third item's text is 0xFFE43331 and the first item's is
 * LTGRAY.
 */
package com.zalvafen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.NavigationItem;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavigationBarsTest {

    private Activity activity;

    private void press(int keyCode) {
        // through the window's input stages, as a remote's keys come
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idling the main looper runs whatever the key handling posted, so the checks that follow
        // see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView item(NavigationBars bars, int index) {
        // The item view is found by its index used as a view id, so this expects the bars to give
        // item i the id i.
        return (TextView) bars.findViewById(index).findViewById(R.id.navibar_item_tv);
    }

    @Test
    public void keysMoveTheSelection() {
        // Outside touch mode, a focusable view can take focus through keys and requestFocus; in
        // touch mode only views focusable in touch mode can.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        NavigationBars bars = new NavigationBars(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemLayout, "@layout/navi_bars_item").build());
        activity.setContentView(bars);
        List<NavigationItem> items = new ArrayList<NavigationItem>();
        for (String title : new String[] {"要闻", "股市", "基金"}) {
            NavigationItem item = new NavigationItem();
            item.setId("id-" + title);
            item.setTitle(title);
            items.add(item);
        }
        // A one-element array lets the anonymous listener write back the index it receives; -1
        // stays if no click comes.
        final int[] clicked = {-1};
        bars.setItemClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int index) {
                clicked[0] = index;
            }
        });
        bars.setNavigationItems(items);
        bars.reflash();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("股市", item(bars, 1).getText().toString());
        assertTrue(item(bars, 0).isFocused());

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(item(bars, 2).isFocused());
        assertEquals(Color.LTGRAY, item(bars, 2).getCurrentTextColor());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(2, clicked[0]);
        assertEquals(2, bars.getSelectedIndex());
        assertEquals(0xFFE43331, item(bars, 2).getCurrentTextColor());
        assertEquals(Color.LTGRAY, item(bars, 0).getCurrentTextColor());
    }
}
