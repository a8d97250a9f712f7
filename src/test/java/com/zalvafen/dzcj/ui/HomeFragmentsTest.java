/*
 * Drives the screens opened from the home menu: programmes, selected shows, stock search and my
 * stocks, and the account tiles. It also covers the detail, favourite and other activities those
 * screens start. Before each test the user is logged out and a fresh HomeActivity is awaited until
 * its main UI shows. Tests log in at level 0 or 1 mid-way to pass the login and VIP checks. Tests
 * that edit the server's JSON restore it in a finally block, because that data is shared by later
 * tests.
 */
package com.zalvafen.dzcj.ui;

import static com.zalvafen.dzcj.ui.HomeActivityTest.await;
import static com.zalvafen.dzcj.ui.HomeActivityTest.field;
import static com.zalvafen.dzcj.ui.HomeActivityTest.popup;
import static com.zalvafen.dzcj.ui.HomeActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.beans.WxUserInfo;
import com.zalvafen.dzcj.provider.FavouriteProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalTime;
import java.util.ArrayList;

import stubserver.StubServer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/** The screens the home menu opens, hosted by HomeActivity, and the activities they start. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentsTest {

    private ActivityController<HomeActivity> homeController;
    private HomeActivity home;

    @Before
    public void startHome() throws Exception {
        StubServer.start();
        AppSetting.getInstance(RuntimeEnvironment.getApplication()).userLogout();
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        home = homeController.get();
        await(() -> home.findViewById(R.id.main_ui).getVisibility() == View.VISIBLE);
    }

    /**
     * Hides any open fragment and logs out before closing, so the next test's HomeActivity starts
     * from the plain state.
     */
    @After
    public void leaveHome() {
        home.hideFragment();
        AppSetting.getInstance(RuntimeEnvironment.getApplication()).userLogout();
        ScreenTest.closeAll();
    }

    /** user 1001 of the stand-in; a VIP level is set here by the test alone (billing stays unpaid) */
    static void login(int level) {
        AppSetting.getInstance(RuntimeEnvironment.getApplication()).userLoginSuccess(new Gson().fromJson(
                "{\"id\":1001,\"userName\":\"zhangsan\",\"avatar\":\"a\",\"userLevel\":" + level + "}", WxUserInfo.class));
    }

    /**
     * Clicks the left-menu child at this position; the MENU_FLAG constants are used as positions.
     */
    private void menu(int index) {
        ((RadioGroup) home.findViewById(R.id.menu)).getChildAt(index).performClick();
    }

    /** a list of the shown fragment once its adapter is set, else null */
    private ListView list(int id) {
        ListView list = (ListView) home.findViewById(id);
        return list == null || list.getAdapter() == null ? null : list;
    }

    /**
     * One programme entry for the server's "programmes" array; every slot gets the same host.
     */
    private static JsonObject slot(String start, String end, String title) {
        JsonObject slot = new JsonObject();
        slot.addProperty("start", start);
        slot.addProperty("end", end);
        slot.addProperty("title", title);
        slot.addProperty("host", "李明");
        return slot;
    }

    @Test
    public void programmesReplayAPastOneAndSwitchBackToLive() throws Exception {
        JsonObject live = StubServer.data().getAsJsonObject("live");
        JsonArray programmes = live.getAsJsonArray("programmes");
        // an ended programme and the one on air, laid around the clock (not within a minute of midnight)
        LocalTime now = LocalTime.now().withNano(0);
        JsonArray today = new JsonArray();
        today.add(slot("00:00:00", now.minusMinutes(1).withSecond(0).toString() + ":00", "早间财经"));
        today.add(slot(now.minusMinutes(1).withSecond(0) + ":00", "23:59:59", "股市直播"));
        live.add("programmes", today);
        try {
            menu(HomeActivity.MENU_FLAG_ECONOMICS);
            await(() -> list(R.id.lv_program) != null && list(R.id.lv_program).getCount() == 2);
            ListView list = (ListView) home.findViewById(R.id.lv_program);
            // not logged in, then not VIP: the pop-ups
            list.performItemClick(null, 0, 0);
            assertEquals("您还没有登录！", ((TextView) popup().findViewById(R.id.base_title)).getText().toString());
            login(0);
            list.performItemClick(null, 0, 0);
            assertEquals("您还不是VIP！", ((TextView) popup().findViewById(R.id.base_title)).getText().toString());
            // the ended programme replays, the one on air switches back to live
            login(1);
            list.performItemClick(null, 0, 0);
            // Replay URLs contain "/hls/vod/replay-", and PLAY_TYPE 2 is the replay type.
            await(() -> String.valueOf(field(home, "currentPlayUrl")).contains("/hls/vod/replay-"));
            assertEquals(2, HomeActivity.PLAY_TYPE);
            assertTrue((String) field(home, "currentPlayUrl"), ((String) field(home, "currentPlayUrl")).contains("/hls/vod/replay-"));
            assertTrue(home.isHideFragment());
            // The replay hides the fragment, so the menu is clicked again and the list reloaded
            // before the live slot is clicked.
            menu(HomeActivity.MENU_FLAG_ECONOMICS);
            await(() -> list(R.id.lv_program) != null && list(R.id.lv_program).getCount() == 2);
            list(R.id.lv_program).performItemClick(null, 1, 1);
            assertEquals("已为您切换至直播", toast());
            assertEquals(HomeActivity.PLAY_TYPE_ONLINE, HomeActivity.PLAY_TYPE);
            assertEquals(HomeActivity.liveUrl, field(home, "currentPlayUrl"));
        } finally {
            live.add("programmes", programmes);
        }
    }

    @Test
    public void vodOpensDetailPlaysAnEpisodeAndCollectsIt() throws Exception {
        login(0);
        menu(HomeActivity.MENU_FLAG_SELECT_SHOW);
        // The grid's first child is a row holding two tiles; the test waits until both are laid
        // out before clicking the first.
        await(() -> home.findViewById(R.id.videoGride) != null
                && ((ViewGroup) ((ViewGroup) home.findViewById(R.id.videoGride)).getChildAt(0)).getChildCount() == 2);
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.videoGride)).getChildAt(0)).getChildAt(0).performClick();
        // DetailActivity is started for a result, carrying the package id of the clicked tile.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101, open.getIntExtra("packageId", 0));
        assertTrue(home.isHideFragment());

        // one video's episodes: those of its latest month (November: one of three)
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        GridView episodes = (GridView) detail.findViewById(R.id.detail_episodeGrid);
        await(() -> episodes.getAdapter() != null);
        assertEquals("价值投资入门", ((TextView) detail.findViewById(R.id.detail_title)).getText().toString());
        assertEquals(1, episodes.getAdapter().getCount());
        // collect it: then my collection lists it
        detail.findViewById(R.id.detail_btn_collect).performClick();
        assertTrue(FavouriteProvider.getInstance(detail).isFavourited("101"));
        // play: a VIP's picked episode (11月5日, the third) plays on the home screen
        detail.findViewById(R.id.detail_btn_play).performClick();
        assertEquals("您还不是VIP！", ((TextView) popup().findViewById(R.id.base_title)).getText().toString());
        login(1);
        episodes.performItemClick(null, 0, 0);
        await(() -> detail.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals(HomeActivity.PLAY_TYPE_JINGXUAN, HomeActivity.PLAY_TYPE);
        // Pauses and resumes home, as returning from DetailActivity would, before the episode's
        // URL is checked.
        homeController.pause().resume();
        await(() -> ((IjkMediaPlayer) field(home, "mainVideoPlayer")).isPlaying());
        assertTrue((String) field(home, "currentPlayUrl"), ((String) field(home, "currentPlayUrl")).endsWith("/hls/vod/v101-3.m3u8"));

        FavouriteActivity mine = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        GridView grid = (GridView) mine.findViewById(R.id.favourite_videoGride);
        // Waits for both the adapter count and the private video list. The click below needs the
        // loaded list to find the id it passes on.
        await(() -> grid.getAdapter().getCount() == 1 && !((ArrayList<?>) field(mine, "mVideoInfos")).isEmpty());
        grid.performItemClick(null, 0, 0);
        assertEquals(11, shadowOf(mine).getNextStartedActivity().getIntExtra("prgid", 0));
    }

    /**
     * Text of a TextView on the home screen, found by id.
     */
    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void searchAStockOnTheKeyboardAddItSeeItsQuoteAndDeleteIt() throws Exception {
        // My stocks without a login only shows a toast and leaves the fragment hidden.
        menu(HomeActivity.MENU_FLAG_STOCK);
        assertEquals("您还未登录，请先登录后查看！", toast());
        assertTrue(home.isHideFragment());
        login(0);
        // search: 600, 0, 0 on the keyboard
        menu(HomeActivity.MENU_FLAG_TY_DATA);
        await(() -> home.findViewById(R.id.grid_stock_key) != null);
        GridView keys = (GridView) home.findViewById(R.id.grid_stock_key);
        for (int key : new int[] {8, 14, 14}) {
            // Each click passes a view the adapter builds for that position, so the handler has a
            // real item view to read.
            keys.performItemClick(keys.getAdapter().getView(key, null, keys), key, key);
        }
        assertEquals("60000", text(R.id.et_stock_search));
        // The five typed digits must narrow the search result list to one stock.
        await(() -> list(R.id.lv_stock) != null && list(R.id.lv_stock).getCount() == 1);
        // its detail, and add it to my stocks
        list(R.id.lv_stock).performItemClick(null, 0, 0);
        await(() -> home.findViewById(R.id.tv_stock_detial) != null);
        assertEquals("浦发银行 600000", text(R.id.tv_stock_detial));
        // past the first two pictures a stock's pictures are for VIPs
        list(R.id.lv_stock_title).performItemClick(null, 2, 2);
        assertEquals("您还不是VIP！", ((TextView) popup().findViewById(R.id.base_title)).getText().toString());
        // The add button's label turns to the delete label only after the add request succeeds, so
        // both labels are awaited.
        await(() -> "加入自选".equals(text(R.id.bt_add_stock)));
        home.findViewById(R.id.bt_add_stock).performClick();
        await(() -> "删除自选".equals(text(R.id.bt_add_stock)));
        assertEquals("添加成功", toast());
        // my stocks list it, with its quote
        menu(HomeActivity.MENU_FLAG_STOCK);
        await(() -> list(R.id.lv_my_stock) != null && list(R.id.lv_my_stock).getCount() == 1);
        assertEquals("1", text(R.id.tv_my_stock_total));
        ListView mine = list(R.id.lv_my_stock);
        // Waits until the row's price is no longer "0.00", which shows the quote request has
        // filled it in.
        await(() -> mine.getChildCount() == 1
                && !"0.00".equals(((TextView) mine.getChildAt(0).findViewById(R.id.item_tv_my_new_price)).getText().toString()));
        // open it from there and delete it
        mine.performItemClick(null, 0, 0);
        // Opening the stock from my stocks must show the delete label, as it is already held.
        // Deleting it brings the total back to "0".
        await(() -> home.findViewById(R.id.bt_add_stock) != null && "删除自选".equals(text(R.id.bt_add_stock)));
        home.findViewById(R.id.bt_add_stock).performClick();
        await(() -> "加入自选".equals(text(R.id.bt_add_stock)));
        menu(HomeActivity.MENU_FLAG_STOCK);
        await(() -> home.findViewById(R.id.tv_my_stock_total) != null && "0".equals(text(R.id.tv_my_stock_total)));
    }

    @Test
    public void accountTilesOpenTheirScreensWhenLoggedIn() throws Exception {
        // The first tile needs a login, while the second opens InteractNewsActivity without one.
        menu(HomeActivity.MENU_FLAG_ACCOUNT);
        await(() -> home.findViewById(R.id.page2_item1) != null);
        home.findViewById(R.id.page2_item1).performClick();
        assertEquals("您还未登录，请先登录后查看！", toast());
        home.findViewById(R.id.page2_item2).performClick();
        assertEquals(InteractNewsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        login(0);
        // Tiles and screens are parallel arrays: the tile at each index must start the activity at
        // the same index.
        int[] tiles = {R.id.page2_item1, R.id.page2_item5, R.id.page2_item8};
        Class<?>[] screens = {UserActivity.class, VipActivity.class, FavouriteActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
