/*
 * Robolectric tests, run against StubServer, of login, the user pages, VIP purchase and the
 * favourites screen. The class uses ScreenTest's closeAll and await without extending it. Most
 * tests log in through accountLogin, which drives AniuLoginPop on a bare Activity. They then open
 * UserActivity, UserAct or VipActivity to check the shown user, logout, activation-code entry and
 * the pay QR codes. The two FavouriteActivity tests edit StubServer.data() in place and restore it
 * in finally. One counts AsyncTask runs to show that a failed video list is asked for again only
 * while the screen is open; the other measures the grid's slide between columns.
 */
package com.zalvafen.dzcj.ui;

import static com.zalvafen.dzcj.ui.ScreenTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetPayOrderInfoTask;
import com.zalvafen.dzcj.popwindow.AniuLoginPop;
import com.zalvafen.dzcj.utils.DensityUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @After
    public void closeScreens() {
        // Closing the screens left open stops their timers and tasks from running into the next
        // test.
        ScreenTest.closeAll();
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final AppSetting setting = AppSetting.getInstance(app);
    /**
     * Filled by the GetPayOrderInfoTask callback on either success or error; the await waits for
     * it to become non-null.
     */
    private String result;

    @Before
    public void startServer() {
        StubServer.start();
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no pop-up was shown or the latest one was dismissed, so a null after login
        // means the pop-up closed.
        return pop == null || !pop.isShowing() ? null : pop.getContentView();
    }

    /** logs zhangsan in through the account pop-up, checking its empty field and wrong password first */
    private void accountLogin(Activity activity) throws Exception {
        new AniuLoginPop(activity, (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showListPop();
        View pop = popup();
        // The empty-name check answers at once, so its toast is asserted without waiting. The two
        // password attempts go to StubServer and are awaited.
        pop.findViewById(R.id.btn_login).performClick();
        assertEquals("请填写用户名", toast());
        ((EditText) pop.findViewById(R.id.user_name)).setText("zhangsan");
        ((EditText) pop.findViewById(R.id.user_password)).setText("wrong");
        pop.findViewById(R.id.btn_login).performClick();
        await(() -> "用户名或密码错误".equals(toast()));
        // A wrong password must leave the user logged out; the right one must log in and close the
        // pop-up.
        assertFalse(setting.isLoginOn());
        ((EditText) pop.findViewById(R.id.user_password)).setText("zs2026");
        pop.findViewById(R.id.btn_login).performClick();
        await(() -> "登录成功".equals(toast()));
        assertTrue(setting.isLoginOn());
        assertTrue(popup() == null);
    }

    @Test
    public void userActivityShowsTheUserAndLogsOut() throws Exception {
        // A bare Activity is enough to host the login pop-up. The login stays in AppSetting for
        // the UserActivity built next.
        accountLogin(Robolectric.buildActivity(Activity.class).setup().get());
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_order_end)).getText().toString());

        activity.findViewById(R.id.btn_logout).performClick();
        // Logout asks for confirmation in a pop-up. After btn_ok the main looper runs, so the
        // logout completes and the screen is finishing.
        popup().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(setting.isLoginOn());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void userActOpensActivationWhichRefusesTheKey() throws Exception {
        accountLogin(Robolectric.buildActivity(Activity.class).setup().get());
        UserAct activity = Robolectric.buildActivity(UserAct.class).setup().get();
        assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());

        activity.findViewById(R.id.btn_card).performClick();
        View pop = popup();
        GridView keys = (GridView) pop.findViewById(R.id.grid_key);
        EditText card = (EditText) pop.findViewById(R.id.et_search);
        pop.findViewById(R.id.btn_activation).performClick();
        assertEquals("输入的激活码为空或少于15位", toast());
        // keys: 删除 1 2 3 0 4 5 6 清空 7 8 9
        for (int key : new int[] {1, 2, 3, 0, 8, 9, 10}) {
            keys.performItemClick(null, key, key);
        }
        assertEquals("78", card.getText().toString());
        keys.performItemClick(null, 0, 0);
        assertEquals("7", card.getText().toString());
        // Fourteen presses of position 5 make "7" followed by fourteen 5s, 15 digits, so the
        // length check passes.
        for (int i = 0; i < 14; i++) {
            keys.performItemClick(null, 5, 5);
        }
        pop.findViewById(R.id.btn_activation).performClick();
        // The button reads 正在激活 while the code is checked and goes back to 确认激活 once the 激活码无效
        // toast arrives.
        assertEquals("正在激活", ((TextView) pop.findViewById(R.id.btn_queding)).getText().toString());
        await(() -> "激活码无效".equals(toast()));
        assertEquals("确认激活", ((TextView) pop.findViewById(R.id.btn_queding)).getText().toString());
        assertFalse(setting.isVIP());
    }

    @Test
    public void vipActivityShowsThePayQrAndTheOrderStaysUnpaid() throws Exception {
        accountLogin(Robolectric.buildActivity(Activity.class).setup().get());
        VipActivity activity = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.btn_vip);
        assertEquals("立刻成为VIP", button.getText().toString());
        button.performClick();
        ImageView one = (ImageView) popup().findViewById(R.id.vip_one);
        ImageView three = (ImageView) popup().findViewById(R.id.vip_three);
        // Both QR images load asynchronously into the pop-up, so the test waits until each view
        // has a drawable.
        await(() -> one.getDrawable() != null && three.getDrawable() != null);

        // each product's pay QR: an order of its own, unpaid
        String qr = scan(one);
        // Each decoded text must carry order=, and the two products' texts must differ.
        assertTrue(qr, qr.contains("order=") && !qr.equals(scan(three)));
        // The order id after order= is looked up through GetPayOrderInfoTask, and the answer's
        // data.paid must be false.
        new GetPayOrderInfoTask(activity, new GetPayOrderInfoTask.TaskCallBack() {
            public void afterTaskSuccess(String r) {
                result = r;
            }

            public void afterTaskError(String e) {
                result = e;
            }
        }).execute(qr.split("order=")[1]);
        await(() -> result != null);
        assertFalse(new JSONObject(result).getJSONObject("data").getBoolean("paid"));

        // Closing the pay pop-up, then allowing half a second of real time and a looper run, must
        // leave login, VIP state and the button text unchanged.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setting.isLoginOn());
        assertFalse(setting.isVIP());
        assertEquals("立刻成为VIP", button.getText().toString());
    }

    /** the text of the QR code that Glide shows in the view */
    private static String scan(ImageView view) throws Exception {
        Drawable shown = view.getDrawable();
        // Glide may show a TransitionDrawable for its cross-fade; layer 1 is the loaded image, and
        // getCurrent then yields the GlideBitmapDrawable.
        Bitmap bitmap = ((GlideBitmapDrawable) (shown instanceof TransitionDrawable
                ? ((TransitionDrawable) shown).getDrawable(1) : shown).getCurrent()).getBitmap();
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // ZXing turns the ARGB pixels into luminance, binarizes them and decodes the QR code,
        // throwing when none is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
    }

    /** a second of the screens' own work, with the looper's clock standing */
    private static void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give background threads about a second of real time. idle only
        // runs tasks already due, so delayed retries stay pending.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void collectionAsksForAFailedVideoListAgainLaterAndNotOnceClosed() throws Exception {
        AtomicInteger tasks = new AtomicInteger();
        // Each AsyncTask execution bumps the counter and runs on its own thread, so requests can
        // be counted.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasks.incrementAndGet();
            new Thread(task).start();
        });
        JsonObject live = StubServer.data().getAsJsonObject("live");
        // The vod entry is taken out of StubServer's live data. finally puts it back and restores
        // the default executor.
        JsonElement vod = live.remove("vod");
        try {
            HomeFragmentsTest.login(0);
            ActivityController<FavouriteActivity> mine = Robolectric.buildActivity(FavouriteActivity.class).setup();
            settle();
            assertEquals(2, tasks.get()); // the video list and the collection, once each
            // Three seconds of looper time must bring exactly one more task. After destroy, three
            // more seconds must bring none, so the count stays at 3.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(3, tasks.get());
            settle();
            mine.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(3, tasks.get());
        } finally {
            live.add("vod", vod);
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void collectionSlidesAWholeColumnToShowTheNextOne() throws Exception {
        JsonObject collections = StubServer.data().getAsJsonObject("live").getAsJsonObject("collections");
        // User 1001's collection becomes 101, 102, 101, so the grid holds three items even with a
        // repeated id. The old value, if there was one, is restored in finally.
        JsonElement before = collections.remove("1001");
        JsonArray three = new JsonArray();
        three.add(101);
        three.add(102);
        three.add(101);
        collections.add("1001", three);
        try {
            HomeFragmentsTest.login(0);
            FavouriteActivity mine = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
            GridView grid = mine.findViewById(R.id.favourite_videoGride);
            await(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() == 3);
            // one column fits the screen: going right to the second slides the grid by a column and its spacing
            grid.getOnItemSelectedListener().onItemSelected(grid, grid.getChildAt(1), 1, 1);
            // mToXValue is read by reflection from the grid's animation. With a 300 dp column plus
            // 10 px of spacing, the move is minus their sum, to within half a pixel.
            float step = ReflectionHelpers.getField(grid.getAnimation(), "mToXValue");
            assertEquals(-(DensityUtil.dip2px(mine, 300) + 10), step, 0.5f);
        } finally {
            collections.remove("1001");
            if (before != null) {
                collections.add("1001", before);
            }
        }
    }
}
