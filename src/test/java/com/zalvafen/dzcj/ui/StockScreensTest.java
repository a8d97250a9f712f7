/*
 * Robolectric tests of the stock search and favourites screens, using ScreenTest's helpers against
 * StubServer. type taps a code on StockTYDataAct's number grid and waits until the result list
 * holds only matching stocks. An item click opens a dialog, and its buttons, found through
 * dialogButton, open the description or add and remove a favourite. A favourite added in
 * StockTYDataAct is then read back and deleted in StockMineAct.
 */
package com.zalvafen.dzcj.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.StockInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StockScreensTest extends ScreenTest {

    /** the number keyboard: 删除 1 2 3 0 4 5 6 清空 7 8 9 */
    private static final String KEYS = "-1230456c789";

    /**
     * Each character is clicked at its grid position, so "600" clicks positions 7, 4 and 4. The
     * search field must then show the code, and the list is awaited until matchOnly holds.
     */
    private static ListView type(StockTYDataAct activity, String code) throws Exception {
        GridView keys = (GridView) activity.findViewById(R.id.grid_keyboard);
        EditText search = (EditText) activity.findViewById(R.id.et_search);
        for (char c : code.toCharArray()) {
            keys.performItemClick(null, KEYS.indexOf(c), KEYS.indexOf(c));
        }
        assertEquals(code, search.getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.lv_stock);
        await(() -> list.getAdapter() != null && matchOnly(list, code));
        return list;
    }

    /**
     * True only when the adapter has at least one item and each item's code starts with the typed
     * code, so an empty or stale list keeps await polling.
     */
    private static boolean matchOnly(ListView list, String code) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (!((StockInfo) list.getAdapter().getItem(i)).getStockCode().startsWith(code)) {
                return false;
            }
        }
        return list.getAdapter().getCount() > 0;
    }

    /** the item's dialog: 查看个股, and 收藏/删除自选股 */
    private static TextView dialogButton(int id) {
        // The latest dialog is the one opened by the last item click, so it must be fetched after
        // that click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void typesACodeSeesTheMatchesAndOpensOnesDescription() throws Exception {
        login(true);
        StockTYDataAct activity = Robolectric.buildActivity(StockTYDataAct.class).setup().get();
        ListView list = type(activity, "600");
        // For "600", StubServer's data gives two matches, the second being 招商银行.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("招商银行", ((StockInfo) list.getAdapter().getItem(1)).getStockName());

        // Position 1 is 招商银行; for a VIP user, its dialog's tv_check leads to StockDescAct.
        list.performItemClick(null, 1, 1);
        dialogButton(R.id.tv_check).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("StockDescAct", started(activity));

        // After tv_del_all, a 9 at grid position 11 is typed, and the list must then empty because
        // no stock matches.
        activity.findViewById(R.id.tv_del_all).performClick();
        ((GridView) activity.findViewById(R.id.grid_keyboard)).performItemClick(null, KEYS.indexOf('9'), 0);
        await(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theDescriptionWantsALoginAndThenVip() throws Exception {
        // No login here, so the first check must send the user to UserLoginActivity.
        StockTYDataAct activity = Robolectric.buildActivity(StockTYDataAct.class).setup().get();
        ListView list = type(activity, "000001");
        list.performItemClick(null, 0, 0);
        dialogButton(R.id.tv_check).performClick();
        assertEquals("UserLoginActivity", started(activity));

        // The first start was consumed by started, so after a non-VIP login the same click must
        // now lead to VIPIntroAct.
        login(false);
        list.performItemClick(null, 0, 0);
        dialogButton(R.id.tv_check).performClick();
        assertEquals("VIPIntroAct", started(activity));
    }

    @Test
    public void addsAStockListsItWithItsQuoteAndChartAndDeletesIt() throws Exception {
        login(true);
        StockTYDataAct data = Robolectric.buildActivity(StockTYDataAct.class).setup().get();
        type(data, "600000").performItemClick(null, 0, 0);
        // Before the stock is added, tv_del offers 收藏自选股; clicking it adds 600000 and is confirmed
        // by a toast.
        assertEquals("收藏自选股", dialogButton(R.id.tv_del).getText().toString());
        dialogButton(R.id.tv_del).performClick();
        await(() -> "添加自选股成功".equals(toast()));

        StockMineAct mine = Robolectric.buildActivity(StockMineAct.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.lv_my_stock);
        await(() -> list.getAdapter() != null);
        // The new StockMineAct lists only the stock just added, at 10.35 with a change of 0.17.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("浦发银行", ((TextView) row.findViewById(R.id.item_tv_my_stock_name)).getText().toString());
        assertEquals("10.35", ((TextView) row.findViewById(R.id.item_tv_my_new_price)).getText().toString());
        assertEquals("0.17", ((TextView) row.findViewById(R.id.item_tv_my_float_price)).getText().toString());
        GridView charts = (GridView) mine.findViewById(R.id.gv_s_pic);
        assertEquals(1, charts.getAdapter().getCount());
        // the day's chart image, drawn by the stand-in for the stock
        ImageView chart = (ImageView) charts.getAdapter().getView(0, null, charts).findViewById(R.id.iv_s_pic);
        // The chart loads asynchronously, so the wait lasts until it is a bitmap 120 pixels wide.
        await(() -> chart.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth() == 120);
        assertEquals(120, ((BitmapDrawable) chart.getDrawable()).getBitmap().getWidth());

        list.performItemClick(null, 0, 0);
        dialogButton(R.id.tv_del).performClick();
        // The count is checked straight after the click, so the row must leave the adapter before
        // the delete toast arrives.
        assertEquals(0, list.getAdapter().getCount());
        await(() -> "删除自选股成功".equals(toast()));

        // A fresh StockMineAct, with no favourites left, reports 您还没有自选股 by toast.
        Robolectric.buildActivity(StockMineAct.class).setup();
        await(() -> "您还没有自选股".equals(toast()));
        assertEquals("您还没有自选股", toast());
    }
}
