/*
 * Tests the hot-news pager and the TV player it opens, on top of ScreenTest's app, player and wait
 * helpers. The pager test pages items by type and waits for prefetching to settle before switching
 * type. It then plays the clicked item. The player tests build TVPlayActivity from a PlayItem
 * intent, give it window focus and a ready surface, and check seeking, playing after recreation,
 * and the failure dialog for an unknown id.
 */
package com.zalvafen.dzcj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.HotMessage;
import com.zalvafen.dzcj.beans.PlayItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HotNewsTest extends ScreenTest {

    /** the grid of the page shown */
    private static GridView page(HotMesActivity activity) {
        // The grid is a private field of the pager's adapter, so it is read by reflection rather
        // than from the view tree.
        return ReflectionHelpers.getField(((ViewPager) activity.findViewById(R.id.vp_view)).getAdapter(), "mGridView");
    }

    private static String title(GridView grid, int position) {
        return ((HotMessage.Content) grid.getAdapter().getItem(position)).getTitle();
    }

    /**
     * Focus and a ready surface are both given before the test waits for playback.
     */
    private TVPlayActivity play(Intent intent) {
        TVPlayActivity activity = Robolectric.buildActivity(TVPlayActivity.class, intent).setup().windowFocusChanged(true).get();
        surfaceReady(activity);
        return activity;
    }

    @Test
    public void pagesHotNewsByTypeSwitchesOnTheBarAndPlaysAnItem() throws Exception {
        HotMesActivity activity = Robolectric.buildActivity(HotMesActivity.class).setup().get();
        TextView pages = (TextView) activity.findViewById(R.id.indextv);
        await(() -> "1/2".equals(pages.getText().toString()));
        // The first type shows page 1 of 2 with ten items on it.
        assertEquals(10, page(activity).getAdapter().getCount());
        assertEquals("今日热点第1条", title(page(activity), 0));
        // page 2 is fetched ahead (more than once as the pager settles): let those answers land first
        int[] seen = {0, 0};
        // Returns only once mDownload is at least 2 and has stayed the same for six polls in a
        // row. For example, the readings 1, 2, 2, 2, 2, 2, 2, 2 finish on the eighth poll. Any
        // change resets the count to 0.
        await(() -> {
            int download = ReflectionHelpers.getField(activity, "mDownload");
            seen[1] = download >= 2 && download == seen[0] ? seen[1] + 1 : 0;
            seen[0] = download;
            return seen[1] > 5;
        });

        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.naviBar_content_lyt);
        // The second bar item switches to a type with a single item, so the indicator reads "1/1".
        bar.getChildAt(1).findViewById(R.id.navibar_item_tv).performClick();
        await(() -> "1/1".equals(pages.getText().toString()));
        GridView grid = page(activity);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("上市公司公告速览", title(grid, 0));

        // The click goes to the image inside the item view; it starts the player with the item's
        // intent, which is then played.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_movie_img).performClick();
        Intent intent = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        String url = app.getString(R.string.server_url) + "hls/vod/g1.m3u8";
        // The URL is made playable before the screen starts, so the player opening it succeeds.
        playable(url, 190);
        play(intent);
        await(() -> playing(url));
        assertTrue(playing(url));
    }

    @Test
    public void thePlayedTimeGoesOnAfterASeek() throws Exception {
        String url = app.getString(R.string.server_url) + "hls/vod/g1.m3u8";
        playable(url, 190);
        TVPlayActivity activity = play(playItem("g1"));
        await(() -> playing(url));
        // The latest player in the list is the one this screen made. The 1.5 s delay is subtracted
        // from the 5 s of clock below, leaving 3.5 s; 63.5 s is shown as "00:01:03".
        players.get(players.size() - 1).setSeekDelay(1500); // a seek over the network takes a moment
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 60 s on from where it was, then 3.5 s more of playing
        assertEquals("00:01:03", ((TextView) activity.findViewById(R.id.tv_play_start)).getText().toString());
    }

    @Test
    public void aRecreatedScreenPlaysOnItsRestoredPlayer() throws Exception {
        String url = app.getString(R.string.server_url) + "hls/vod/g1.m3u8";
        playable(url, 190);
        // recreate() destroys the activity and builds it again from its saved state before focus
        // is given and the surface is made ready.
        TVPlayActivity activity = Robolectric.buildActivity(TVPlayActivity.class, playItem("g1")).setup()
                .recreate().windowFocusChanged(true).get();
        surfaceReady(activity);
        await(() -> playing(url));
        assertTrue(playing(url));
        // A true return shows the restored screen still handles the seek key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
    }

    @Test
    public void anItemTheServerDoesNotHaveShowsTheFailureDialog() throws Exception {
        // An id the server has no video for leads to the failure dialog, and its first button
        // finishes the activity.
        TVPlayActivity activity = play(playItem("none"));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_message) != null);
        assertEquals("视频加载失败",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_prompt_1).performClick();
        assertTrue(activity.isFinishing());
    }

    /** TVPlayActivity's intent for the item of this id, as the hot-news grid hands it on */
    private Intent playItem(String id) {
        PlayItem item = new PlayItem();
        item.setId(id);
        Bundle extras = new Bundle();
        extras.putParcelable("play_item", item);
        return new Intent(app, TVPlayActivity.class).putExtras(extras);
    }
}
