/*
 * Opens MainActivity under Robolectric with a playable live address registered. It checks the live
 * playback, the schedule panel, the live interaction list, the title bar's index and own-stock
 * lists, and which screen each button starts. Expected values are read from StubServer.data(), the
 * JSON the server answers from. That data lasts beyond a single test, so tests that change it put
 * it back in a finally block. channel() runs before every test, so the free channel is already set
 * when open() builds the activity.
 */
package com.zalvafen.dzcj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.LiveInteractEntity.LiveInteractBean;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity.LiveScheduleInfo;
import com.zalvafen.dzcj.beans.MarketIndexEntity;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.fragment.LiveScheduleFragment;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.SystemConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ScreenTest {

    /** the address GetLivePlayInfoTask puts in place of the channel's m3u8 */
    private static final String LIVE = "http://live.example/live/gplz_f-600k/playlist.m3u8";

    @Before
    public void channel() {
        playable(LIVE, 60);
        // the free channel, chosen before the main screen opens (the schedule reads it on attach)
        SigninEntity.getInstance().setmLiveId(SystemConfig.LIVE_ID_FREE);
    }

    private MainActivity open() {
        // The activity gets window focus, and surfaceReady() is called on it before any test looks
        // at playback.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true).get();
        surfaceReady(activity);
        return activity;
    }

    @Test
    public void playsTheChannelAndShowsTodaysScheduleUntilIdle() throws Exception {
        MainActivity activity = open();
        // Playback starts asynchronously; await polls until the player reports the LIVE address.
        await(() -> playing(LIVE));
        assertTrue(playing(LIVE));

        View schedule = activity.findViewById(R.id.main_liveschedule_contentview);
        // The schedule panel starts hidden, and the playback button shows it.
        assertEquals(View.GONE, schedule.getVisibility());
        activity.findViewById(R.id.main_btn_live_playback).performClick();
        assertEquals(View.VISIBLE, schedule.getVisibility());
        // The fragment is found by the tag the activity adds it under, and its private
        // listViewToday is read by reflection.
        LiveScheduleFragment fragment = (LiveScheduleFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("mLiveScheduleFragment");
        ListView today = ReflectionHelpers.getField(fragment, "listViewToday");
        await(() -> today.getAdapter() != null);
        JsonArray programmes = StubServer.data().getAsJsonObject("live").getAsJsonArray("programmes");
        // Today's list has one row per programme in the server data, in the same order, as the
        // matching first title shows.
        assertEquals(programmes.size(), today.getAdapter().getCount());
        assertEquals(programmes.get(0).getAsJsonObject().get("title").getAsString(),
                ((LiveScheduleInfo) today.getAdapter().getItem(0)).getTitle());

        // Advancing the looper clock 15 seconds with no input hides the panel again; idleFor runs
        // the delayed tasks due in that span without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, schedule.getVisibility());
    }

    @Test
    public void aDayOfOneProgrammeShowsItsSchedule() throws Exception {
        JsonObject live = StubServer.data().getAsJsonObject("live");
        JsonArray programmes = live.getAsJsonArray("programmes");
        // Swaps in a one-element array to reach the one-programme day; the original array is kept
        // so finally can put it back.
        JsonArray first = new JsonArray();
        first.add(programmes.get(0));
        live.add("programmes", first);
        try {
            MainActivity activity = open();
            activity.findViewById(R.id.main_btn_live_playback).performClick();
            LiveScheduleFragment fragment = (LiveScheduleFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("mLiveScheduleFragment");
            ListView today = ReflectionHelpers.getField(fragment, "listViewToday");
            await(() -> today.getAdapter() != null);
            assertEquals(1, today.getAdapter().getCount());
        } finally { // the stand-in's data outlives the test
            live.add("programmes", programmes);
        }
    }

    @Test
    public void showsTheLiveInteractionAndKeepsPollingIt() throws Exception {
        ListView list = (ListView) open().findViewById(R.id.main_live_interact_list);
        await(() -> list.getAdapter() != null);
        // newest first, without the type 4 entries
        assertEquals("券商股能否持有？", ((LiveInteractBean) list.getAdapter().getItem(0)).getContent());
        // Only two rows are shown, though the interact data holds type 4 entries as well.
        assertEquals(2, list.getAdapter().getCount());

        JsonArray interact = StubServer.data().getAsJsonObject("msg").getAsJsonArray("interact");
        // deepCopy leaves entry 1 unchanged when the content is replaced; only the copy is
        // appended, and finally removes that copy.
        JsonObject question = interact.get(1).getAsJsonObject().deepCopy();
        question.addProperty("content", "新能源还能追吗？");
        interact.add(question);
        try {
            // Five looper seconds let the polling fetch again; the new question is newest, so it
            // must be the first of three rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            await(() -> list.getAdapter().getCount() == 3);
            assertEquals("新能源还能追吗？", ((LiveInteractBean) list.getAdapter().getItem(0)).getContent());
        } finally { // the stand-in's list outlives the test
            interact.remove(question);
        }
    }

    @Test
    public void titleShowsIndicesAndMyStocksAndTheButtonsOpenTheScreens() throws Exception {
        login(false);
        // Adds stock 600036 for id 1001 through the app's own HTTP actions, so the own-stock list
        // has a row to show.
        new HttpActions(app).getAddMyStock("1001", "600036");
        try {
            titleAndButtons(open());
        } finally { // the stand-in's lists outlive the test
            new HttpActions(app).getDelMyStock("1001", "600036");
        }
    }

    private void titleAndButtons(MainActivity activity) throws Exception {
        ListView indices = (ListView) activity.findViewById(R.id.fragment_title_stock_listview);
        ListView mine = (ListView) activity.findViewById(R.id.fragment_title_optionalstock_listview);
        await(() -> indices.getAdapter() != null && mine.getAdapter() != null);
        // The first index name need only appear somewhere in the server's indices JSON, so this
        // check does not depend on the adapter's order.
        assertTrue(StubServer.data().getAsJsonObject("stocks").getAsJsonArray("indices").toString()
                .contains(((MarketIndexEntity.MarketIndexBean) indices.getAdapter().getItem(0)).getIndexName()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_title_optionalstock_listview_content).getVisibility());
        assertEquals("张三", ((TextView) activity.findViewById(R.id.fragment_title_user_nickname)).getText().toString());

        // Parallel arrays: buttons[i] must start screens[i]; both the my-account button and the
        // user-info view lead to UserPersionalAct.
        int[] buttons = {R.id.main_btn_ty_data, R.id.main_btn_study, R.id.main_btn_my_stocks, R.id.main_btn_myaccount,
                R.id.fragment_title_userinfo_view, R.id.fragment_title_user_news, R.id.fragment_title_optionalstock_add};
        String[] screens = {"StockTYDataAct", "StockLearnAct", "StockMineAct", "UserPersionalAct", "UserPersionalAct",
                "MsgAct", "VIPIntroAct"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started(activity));
        }
    }

    @Test
    public void notLoggedInTheUsersButtonsOpenTheLogin() throws Exception {
        MainActivity activity = open();
        // Logged out, the news button is hidden, and each button in the loop below leads to the
        // login screen.
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_title_user_news).getVisibility());
        for (int button : new int[] {R.id.main_btn_my_stocks, R.id.main_btn_myaccount, R.id.fragment_title_userinfo_view,
                R.id.fragment_title_optionalstock_add}) {
            activity.findViewById(button).performClick();
            assertEquals("UserLoginActivity", started(activity));
        }
    }
}
