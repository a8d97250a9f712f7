/*
 * Tests the interaction and my-message screens, which list messages in a ViewPager of ListViews
 * and let a logged-in user withdraw their own. The class does not extend ScreenTest. It starts
 * StubServer before each test, closes the screens afterwards through ScreenTest.closeAll, and
 * polls with ScreenTest.await. login() runs the account login task and waits for its success
 * callback. After each delete, the test compares serverMsgs(), the user's messages read over HTTP
 * in server order, with shown(), the ids read off the pager's first page.
 */
package com.zalvafen.dzcj.ui;

import static com.zalvafen.dzcj.ui.ScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetAniuLoginTask;
import com.zalvafen.dzcj.beans.Msg;
import com.zalvafen.dzcj.beans.MsgEntity;
import com.zalvafen.dzcj.net.HttpActions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {

    @After
    public void closeScreens() {
        ScreenTest.closeAll();
    }

    /**
     * The application context, used for the login task, HttpActions and AppSetting.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by the login task's success callback and polled by await; JUnit builds a new instance
     * for each test, so it starts false every time.
     */
    private boolean loggedIn;

    @Before
    public void startServer() {
        StubServer.start();
    }

    /** zhangsan logs in through the account login task; the stand-in hands out his messages under his open id */
    private void login() throws Exception {
        // The task runs asynchronously, and its error callback does nothing, so a failed login
        // shows only as loggedIn never turning true.
        new GetAniuLoginTask(app, new GetAniuLoginTask.GetAniuLoginCallBack() {
            public void afterGetAniuLoginSuccess(Bundle bundle) {
                loggedIn = true;
            }

            public void afterGetAniuLoginError(Bundle bundle) {
            }
        }).execute("zhangsan", "zs2026");
        await(() -> loggedIn);
        assertTrue(AppSetting.getInstance(app).isLoginOn());
    }

    private List<String> serverMsgs() throws Exception {
        List<String> ids = new ArrayList<>();
        // Asks for open id wx1001's messages with the fixed argument 80, and keeps only their ids,
        // in the server's order.
        for (Msg msg : new Gson().fromJson(new HttpActions(app).getMyMsg("wx1001", "80"), MsgEntity.class).getData().getContent()) {
            ids.add(msg.getId());
        }
        return ids;
    }

    private static List<String> shown(ViewPager pager) {
        // Only the pager's first child is read, so the result covers a single page; the 1/1 checks
        // confirm there is just one.
        ListView list = (ListView) pager.getChildAt(0);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((Msg) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    @Test
    public void interactListShowsEveryoneAndMyQuestionsAskForALogin() throws Exception {
        InteractNewsActivity activity = Robolectric.buildActivity(InteractNewsActivity.class).setup().get();
        TextView pages = (TextView) activity.findViewById(R.id.activity_interactnews_pages);
        // The page counter is filled once loading ends, so empty text means the list is not there
        // yet.
        await(() -> pages.getText().length() > 0);
        assertEquals("1/1", pages.getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_interactnews_viewpager);
        assertEquals(3, ((ListView) pager.getChildAt(0)).getAdapter().getCount());

        // Logged out, choosing own questions opens a popup, and focus and the page count stay on
        // the tab for everyone's questions.
        activity.findViewById(R.id.activity_interactnews_my_question).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertTrue(activity.findViewById(R.id.activity_interactnews_interact).hasFocus());
        assertEquals("1/1", pages.getText().toString());
    }

    @Test
    public void loggedInInteractStartsOnMyQuestionsAndWithdrawsOne() throws Exception {
        login();
        InteractNewsActivity activity = Robolectric.buildActivity(InteractNewsActivity.class).setup().get();
        TextView pages = (TextView) activity.findViewById(R.id.activity_interactnews_pages);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_interactnews_viewpager);
        await(() -> pages.getText().length() > 0);
        assertEquals("1/1", pages.getText().toString());
        List<String> before = serverMsgs();
        // Logged in, the screen opens on the user's own questions, and its rows match the server's
        // list in order.
        assertEquals(before, shown(pager));

        // Withdraws the last row; with four ids a, b, c, d the server should keep a, b, c.
        delete(pager, before.size() - 1);
        List<String> after = before.subList(0, before.size() - 1);
        assertEquals(after, serverMsgs());
        // Runs the pending main-thread work so the list has refreshed before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(after, shown(pager));
        assertEquals("1/1", pages.getText().toString());
    }

    @Test
    public void twoWithdrawalsInARowRemoveBothQuestions() throws Exception {
        login();
        JsonArray all = StubServer.data().getAsJsonObject("msg").getAsJsonArray("messages");
        // Adds three more messages for wx1001, ids w7 to w9, so there are rows enough for two
        // withdrawals.
        for (int i = 7; i < 10; i++) {
            // Gson's fromJson parses leniently, which is why the unquoted names and values here
            // are accepted.
            all.add(new Gson().fromJson("{id:w" + i + ",uid:wx1001,content:q" + i + ",insertTime:'2026-12-17 09:00:00'}", JsonObject.class));
        }
        InteractNewsActivity activity = Robolectric.buildActivity(InteractNewsActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_interactnews_viewpager);
        await(() -> ((TextView) activity.findViewById(R.id.activity_interactnews_pages)).getText().length() > 0);
        List<String> before = serverMsgs();
        // Rows 0 and 1 are withdrawn, so the expected list drops the first two server ids.
        List<String> after = before.subList(2, before.size());
        // the second is confirmed before the first's answer is in
        for (int row = 0; row < 2; row++) {
            ((ListView) pager.getChildAt(0)).performItemClick(null, row, row);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        }
        // Waits on the list itself, not a toast, since both answers toast and only the latest
        // toast can be read.
        await(() -> after.equals(shown(pager)));
        assertEquals(after, serverMsgs());
        assertEquals(after, shown(pager));
    }

    /** confirms the delete of a row and waits for the stand-in's answer */
    private static void delete(ViewPager pager, int row) throws Exception {
        ((ListView) pager.getChildAt(0)).performItemClick(null, row, row);
        // The row click opens a confirm dialog; pressing its yes button sends the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // Polls until the latest toast carries the withdrawn text, read from the text view of the
        // toast's custom layout.
        await(() -> ShadowToast.getLatestToast() != null && "留言已撤回".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString()));
        assertEquals("留言已撤回",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void myMessagesListAndDeleteOne() throws Exception {
        login();
        List<String> before = serverMsgs();
        MyMsgActivity activity = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        TextView pages = (TextView) activity.findViewById(R.id.my_msg_pages);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.my_message_viewPager);
        await(() -> pages.getText().length() > 0);
        // fewer messages than a page still make one page
        assertEquals("1/1", pages.getText().toString());
        assertEquals(before, shown(pager));

        // the last row, not the first: the list must drop the message that was deleted
        int last = before.size() - 1;
        delete(pager, last);
        // A copy, so removing from it leaves before intact; gone keeps the removed id for the
        // final check.
        List<String> after = new ArrayList<>(before);
        String gone = after.remove(last);
        assertEquals(after, serverMsgs());
        assertEquals(after, shown(pager));
        assertEquals("1/1", pages.getText().toString());
        assertFalse(shown(pager).contains(gone));
    }
}
