/*
 * Robolectric tests, run against StubServer, of PointpalmBusinessActivity's pay QR codes and
 * payment polling, VIPIntroAct's buy button, StockDescAct as reached through GetStockDescTask, and
 * UpdateAct's version check and download. This class's await fails the test when its condition
 * never holds. The pay-screen tests read the screen's task fields by reflection to follow its
 * requests across errors and destruction. describe runs the description task on a host activity
 * and returns the intent it starts. Tests that change StubServer.data() restore it in finally.
 */
package com.zalvafen.dzcj.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetStockDescTask;
import com.zalvafen.dzcj.beans.StockViaSina;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The VIP pay and intro screens, the stock description and the app update screen. */
@RunWith(RobolectricTestRunner.class)
public class VipStockDescUpdateTest {

    @After
    public void closeScreens() {
        ScreenTest.closeAll();
    }

    @Before
    public void startServer() {
        StubServer.start();
    }

    /**
     * Checks once, then up to 200 more times with a 50 ms real sleep and a looper run in between,
     * about 10 s in all, and then asserts the condition held.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        boolean met = condition.call();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.call();
        }
        assertTrue(met);
    }

    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void payScreenShowsBothQrCodesAndStaysUnpaid() throws Exception {
        Activity activity = Robolectric.buildActivity(PointpalmBusinessActivity.class).setup().get();
        ImageView one = activity.findViewById(R.id.activity_pointpalm_business_wx_oneyear);
        ImageView three = activity.findViewById(R.id.activity_pointpalm_business_wx_threeyear);
        await(() -> one.getDrawable() != null && three.getDrawable() != null);
        // the first poll asks the user's VIP state (not logged in here); unpaid, the next poll waits 5 s
        await(() -> activity.isFinishing() || shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0);
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_pointpalm_business_contentview).getVisibility());
    }

    @Test
    public void payScreenLeftWhileAPollIsOutStaysQuiet() throws Exception {
        ActivityController<PointpalmBusinessActivity> pay = Robolectric.buildActivity(PointpalmBusinessActivity.class).setup();
        // The poll task field is set asynchronously, so it is awaited before being read.
        await(() -> ReflectionHelpers.getField(pay.get(), "mGetWXOrderPayResultTask") != null);
        AsyncTask<?, ?, ?> poll = ReflectionHelpers.getField(pay.get(), "mGetWXOrderPayResultTask");
        // the user backs out before the first poll is answered; its answer comes to a closed screen
        pay.pause().stop().destroy();
        // The poll must still reach FINISHED within the wait, although the screen is already
        // destroyed.
        await(() -> poll.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void aFailedQrCodeRequestIsMadeAgainLaterAndNotOnceClosed() throws Exception {
        ActivityController<PointpalmBusinessActivity> pay = Robolectric.buildActivity(PointpalmBusinessActivity.class).setup();
        Object first = ReflectionHelpers.getField(pay.get(), "mWXOrderPayQRcodeTask");
        // The error handler does not replace the QR task at once; five seconds of looper time
        // later, a new task is in the field.
        pay.get().afterWXPayQrcodeError("获取二维码失败");
        assertSame(first, ReflectionHelpers.getField(pay.get(), "mWXOrderPayQRcodeTask"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Object second = ReflectionHelpers.getField(pay.get(), "mWXOrderPayQRcodeTask");
        assertNotSame(first, second);
        // After a second error the screen is destroyed, and five more seconds must leave the
        // second task in place.
        pay.get().afterWXPayQrcodeError("获取二维码失败");
        pay.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertSame(second, ReflectionHelpers.getField(pay.get(), "mWXOrderPayQRcodeTask"));
    }

    @Test
    public void vipIntroOpensThePayScreen() {
        Activity activity = Robolectric.buildActivity(VIPIntroAct.class).setup().get();
        View buy = activity.findViewById(R.id.btn_vip);
        assertEquals(View.VISIBLE, buy.getVisibility());
        buy.performClick();
        // Clicking btn_vip must start the pay screen, compared by full class name.
        assertEquals(PointpalmBusinessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The one-element array lets the lambda keep the intent it consumed. The method returns null
     * when the task answered with a toast instead of starting a screen.
     */
    private static Intent describe(Activity host, String code) throws Exception {
        StockViaSina stock = new StockViaSina();
        stock.setsCode(code);
        stock.setsName("浦发银行");
        stock.setCurrentPrice(10.35f);
        stock.setYesterdayClosePrice(10.18f);
        new GetStockDescTask(host).execute(stock);
        Intent[] started = new Intent[1];
        // A toast left over from earlier would also end this wait, so calls are ordered so that
        // only the unknown code shows one.
        await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null || toast() != null);
        return started[0];
    }

    @Test
    public void stockDescriptionShowsTheStocksTips() throws Exception {
        Activity host = Robolectric.buildActivity(VIPIntroAct.class).setup().get();
        Intent intent = describe(host, "600000");
        Activity activity = Robolectric.buildActivity(StockDescAct.class, intent).setup().get();
        assertEquals("浦发银行", ((TextView) activity.findViewById(R.id.tv_s_name)).getText().toString());
        assertEquals("(600000)", ((TextView) activity.findViewById(R.id.tv_s_code)).getText().toString());
        // The change is the current price minus yesterday's close as set in describe: 10.35 -
        // 10.18 = 0.17.
        assertEquals("0.17", ((TextView) activity.findViewById(R.id.tv_s_change)).getText().toString());
        assertEquals("浦发银行 最新报价", ((TextView) activity.findViewById(R.id.tv_s_content)).getText().toString());
        assertEquals(4, ((ListView) activity.findViewById(R.id.lv_stock_tips)).getAdapter().getCount());

        // 999999 is not in the data, so no screen starts and 没有该股票 is toasted.
        assertEquals(null, describe(host, "999999"));
        assertEquals("没有该股票", toast());
    }

    @Test
    public void stockDescriptionOpensForAStockWithNoTips() throws Exception {
        Activity host = Robolectric.buildActivity(VIPIntroAct.class).setup().get();
        JsonObject stocks = StubServer.data().getAsJsonObject("stocks");
        JsonArray graphs = stocks.getAsJsonArray("graphs");
        // The graphs list is emptied only for this describe call. It goes back before StockDescAct
        // is built from the returned intent.
        stocks.add("graphs", new JsonArray());
        Intent intent;
        try {
            intent = describe(host, "600000");
        } finally {
            stocks.add("graphs", graphs);
        }
        Activity activity = Robolectric.buildActivity(StockDescAct.class, intent).setup().get();
        assertEquals("浦发银行", ((TextView) activity.findViewById(R.id.tv_s_name)).getText().toString());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_stock_tips)).getAdapter().getCount());
    }

    @Test
    public void updateFindsTheNewerVersionAndDownloadsItWithProgress() throws Exception {
        UpdateAct activity = Robolectric.buildActivity(UpdateAct.class).setup().get();
        activity.findViewById(R.id.ll_check_update).performClick();
        View update = activity.findViewById(R.id.ll_update);
        // The update panel appears once the check finds a newer version, 3.3.0.
        await(() -> update.getVisibility() == View.VISIBLE);
        assertEquals("发现新版本 3.3.0", ((TextView) activity.findViewById(R.id.activity_update_title)).getText().toString());

        activity.findViewById(R.id.activity_update_update).performClick();
        Intent[] install = new Intent[1];
        // After the download, an ACTION_VIEW intent points at the file. The file must hold 20000
        // bytes, the bar must stand at 100 and the screen must be finishing.
        await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(20000, new File(install[0].getData().getPath()).length());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.activity_update_progtessbar)).getProgress());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateSaysWhenNoNewerVersion() throws Exception {
        // Setting the installed version to 3.3.0, the newest one offered, must produce the 已经是最新版本
        // toast and leave ll_update hidden.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "3.3.0";
        UpdateAct activity = Robolectric.buildActivity(UpdateAct.class).setup().get();
        activity.findViewById(R.id.ll_check_update).performClick();
        await(() -> toast() != null);
        assertEquals("已经是最新版本", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_update).getVisibility());
    }
}
