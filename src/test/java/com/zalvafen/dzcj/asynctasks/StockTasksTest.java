/*
 * Runs each stock task with execute, blocks on its future, then drains the main looper so
 * onPostExecute delivers into the shared result or error fields, and asserts on what StubServer
 * replied. The run helper clears both fields first, so each assertion sees only the latest task's
 * outcome, and myCodes builds on run to read the watch list. addListWithQuoteAndDelete leans on
 * server state: the second add is refused because the first succeeded, and the delete is checked
 * by listing again. A server is started before every test.
 */
package com.zalvafen.dzcj.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.NewMyStockListAdapter;
import com.zalvafen.dzcj.beans.MyStockDetailInfoEntity;
import com.zalvafen.dzcj.beans.MySelfStockBean;
import com.zalvafen.dzcj.beans.StockDetailBean;
import com.zalvafen.dzcj.beans.StockDetailEntity;
import com.zalvafen.dzcj.beans.StockEntity;
import com.zalvafen.dzcj.beans.StockGraphInfoEntity;
import com.zalvafen.dzcj.beans.StockSearchBean;
import com.zalvafen.dzcj.beans.StockSearchInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The stock requests through their tasks against the server stand-in (and its Sina quotes). */
@RunWith(RobolectricTestRunner.class)
public class StockTasksTest {

    /**
     * The Robolectric application, passed to every task and used to resolve the expected error
     * strings from resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /** What the last callback handed over: the data, or the error text. */
    private Object result;
    private String error;

    @Before
    public void startServer() {
        // Every request below goes to the server started here, and the assertions depend on its
        // canned stocks and on what earlier steps in the same test changed.
        StubServer.start();
    }

    /** Runs the task to its end and delivers onPostExecute. */
    private void run(AsyncTask<Object, Void, ?> task, Object... args) throws Exception {
        // Cleared so that a callback that never fires shows up as null rather than as a value left
        // over from an earlier run.
        result = null;
        error = null;
        // get blocks the test thread until doInBackground returns, or throws TimeoutException
        // after ten seconds; at this point onPostExecute has only been posted to the main looper,
        // not yet run.
        task.execute(args).get(10, TimeUnit.SECONDS);
        // Idling the paused main looper runs the posted onPostExecute, which is what fills result
        // or error.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> myCodes() throws Exception {
        // The list fetched here reflects whatever earlier adds and deletes in the same test left
        // on the server.
        run(new GetMyStockTask(app, new GetMyStockTask.TaskCallBack() {
            public void afterTaskSuccess(MySelfStockBean bean) { result = bean; }
            public void afterTaskError(String e) { error = e; }
        }));
        List<String> codes = new ArrayList<String>();
        // Casts without a null check, so an error callback here surfaces as a NullPointerException
        // rather than as a failed assertion.
        for (MySelfStockBean.DataBean stock : ((MySelfStockBean) result).getData()) {
            codes.add(stock.getCode());
        }
        return codes;
    }

    @Test
    public void addListWithQuoteAndDelete() throws Exception {
        AddMyStockTask.TaskCallBack added = new AddMyStockTask.TaskCallBack() {
            public void afterTaskSuccess(boolean success) { result = success; }
            public void afterTaskError(String e) { error = e; }
        };
        // Adding the same code twice: the first call succeeds and the second is refused with the
        // server's message through afterTaskError.
        run(new AddMyStockTask(app, added), "600036");
        assertEquals(true, result);
        run(new AddMyStockTask(app, added), "600036");
        assertEquals("已经收藏", error);

        List<String> codes = myCodes();
        assertTrue(codes.toString(), codes.contains("600036"));
        // result still holds the MySelfStockBean from the myCodes call, so the adapter gets the
        // same list whose order codes mirrors, and row indexes both.
        List<MySelfStockBean.DataBean> mine = ((MySelfStockBean) result).getData();
        int row = codes.indexOf("600036");
        // The name comes straight from the list data, while the price fields are filled later by
        // updateView; the loop below treats 0.00 as not yet filled.
        NewMyStockListAdapter adapter = new NewMyStockListAdapter(app, mine, R.layout.item_my_stock);
        View view = adapter.getView(row, null, new ListView(app));
        assertEquals("招商银行", ((TextView) view.findViewById(R.id.item_tv_my_stock_name)).getText());
        adapter.updateView(view, row);
        TextView price = (TextView) view.findViewById(R.id.item_tv_my_new_price);
        // updateView fills the price asynchronously, so this polls up to 200 times at 50 ms, about
        // ten seconds, idling the main looper each time until the text leaves 0.00.
        for (int i = 0; i < 200 && "0.00".equals(price.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("34.88", price.getText().toString());
        assertEquals("-0.91", ((TextView) view.findViewById(R.id.item_tv_my_float_price)).getText());

        // Removal is confirmed by listing the stocks again, not only by the callback.
        run(new DeleteMyStockTask(app, new DeleteMyStockTask.TaskCallBack() {
            public void afterTaskSuccess(boolean success) { result = success; }
            public void afterTaskError(String e) { error = e; }
        }), "600036");
        assertEquals(true, result);
        assertFalse(myCodes().contains("600036"));
    }

    @Test
    public void searchByFirstDigitsAndEmptySearch() throws Exception {
        // The prefix 60 must match exactly these three codes, in this order, each with its current
        // price from the search reply.
        run(new NewLikeStockInfoByCodeTask(app, new NewLikeStockInfoByCodeTask.TaskCallBack() {
            public void afterTaskSuccess(StockSearchBean bean) { result = bean; }
            public void afterTaskError(String e) { error = e; }
        }), "60");
        List<String> found = new ArrayList<String>();
        for (StockSearchBean.DataBean stock : ((StockSearchBean) result).getData()) {
            found.add(stock.getCode() + " " + stock.getName() + " " + stock.getTFastStockData().getCPrice());
        }
        assertEquals("[600000 浦发银行 10.35, 600036 招商银行 34.88, 601318 中国平安 48.00]", found.toString());

        // The older search task given an empty code reports error_not_stock_code and never calls
        // afterTaskSuccess, so result stays null from run's reset.
        run(new LikeStockInfoByCodeTask(app, new LikeStockInfoByCodeTask.TaskCallBack() {
            public void afterTaskSuccess(ArrayList<StockSearchInfo> stocks) { result = stocks; }
            public void afterTaskError(String e) { error = e; }
        }), "");
        assertNull(result);
        assertEquals(app.getString(R.string.error_not_stock_code), error);
    }

    @Test
    public void oneStockDetailAndGraph() throws Exception {
        run(new GetStockDetailByCodeTask(app, new GetStockDetailByCodeTask.TaskCallBack() {
            public void afterTaskSuccess(MyStockDetailInfoEntity detail) { result = detail; }
            public void afterTaskError(String e) { error = e; }
        }), "600000");
        MyStockDetailInfoEntity detail = (MyStockDetailInfoEntity) result;
        assertEquals("浦发银行", detail.getTitle());
        // The figures are consistent with one another: a change of 0.17 on a previous price of
        // 10.18 gives 1.67 percent.
        assertEquals(10.35f, detail.getNewPrice(), 0.001);
        assertEquals(0.17f, detail.getPriceFloat(), 0.001);
        assertEquals(1.67f, detail.getOptionFloat(), 0.001);
        assertEquals(523441, detail.getVolume());

        // The graph list starts with a latest-quote entry for the code and ends with the stock's
        // report item, so both ends are checked.
        run(new GetStockGraphInfoByCodeTask(app, new GetStockGraphInfoByCodeTask.TaskCallBack() {
            public void afterTaskSuccess(ArrayList<StockGraphInfoEntity.DataEntity> data) { result = data; }
            public void afterTaskError(String e) { error = e; }
        }), "600000");
        @SuppressWarnings("unchecked")
        List<StockGraphInfoEntity.DataEntity> graphs = (List<StockGraphInfoEntity.DataEntity>) result;
        assertEquals("最新报价", graphs.get(0).getTitle());
        assertEquals("600000", graphs.get(0).getStockCode());
        assertEquals("浦发银行：2026年第三季度报告", graphs.get(graphs.size() - 1).getContent());
    }

    @Test
    public void marketIndicesWithTheirQuotes() throws Exception {
        // With argument 1 the server returns three entries, and the returned DataEntity is passed
        // unchanged into GetStockDetailTask below.
        run(new GetStockTask(app, new GetStockTask.GetStockCallBack() {
            public void afterGetStockTaskSuccess(StockEntity.DataEntity data) { result = data; }
            public void afterGetStockTaskError(String e) { error = e; }
        }), "1");
        StockEntity.DataEntity indices = (StockEntity.DataEntity) result;
        // Three content entries go in, so the detail task must return three quotes in the same
        // order.
        assertEquals(3, indices.getContent().size());

        run(new GetStockDetailTask(app, new GetStockDetailTask.GetStockDetailCallBack() {
            public void afterGetStockDetailTaskSuccess(ArrayList<StockDetailEntity> details) { result = details; }
            public void afterGetStockDetailTaskError(String e) { error = e; }
        }), indices);
        @SuppressWarnings("unchecked")
        List<StockDetailEntity> quotes = (List<StockDetailEntity>) result;
        assertEquals(3, quotes.size());
        assertEquals("上证指数", quotes.get(0).getTitle());
        // Each row is checked on a different field, so number, change and percentage parsing are
        // all covered across the three quotes.
        assertEquals(3061.45f, quotes.get(0).getNumber(), 0.001);
        assertEquals(-30.64f, quotes.get(1).getNumberFloat(), 0.001);
        assertEquals(0.55f, quotes.get(2).getNumberFloatPercent(), 0.001);
    }

    @Test
    public void errorPaths() throws Exception {
        // server error code: the server's message is passed on
        run(new AddMyStockTask(app, new AddMyStockTask.TaskCallBack() {
            public void afterTaskSuccess(boolean success) { result = success; }
            public void afterTaskError(String e) { error = e; }
        }), "999999");
        assertEquals("没有该股票", error);

        // a reply with no graph data
        run(new GetStockGraphInfoByCodeTask(app, new GetStockGraphInfoByCodeTask.TaskCallBack() {
            public void afterTaskSuccess(ArrayList<StockGraphInfoEntity.DataEntity> data) { result = data; }
            public void afterTaskError(String e) { error = e; }
        }), "999999");
        assertEquals(app.getString(R.string.error_my_stock_data_not_find), error);

        // Sina's empty quote for an unknown code: the error callback runs
        run(new GetStockDetailByCodeTask(app, new GetStockDetailByCodeTask.TaskCallBack() {
            public void afterTaskSuccess(MyStockDetailInfoEntity detail) { result = detail; }
            public void afterTaskError(String e) { error = e; }
        }), "999999");
        // result is checked as well, since the success callback must not fire alongside the error.
        assertNull(result);
        assertEquals(app.getString(R.string.error_market_fail), error);

        // an unknown code in the quote service's own reply
        run(new NewGetStockDetailByCodeTask(app, new NewGetStockDetailByCodeTask.TaskCallBack() {
            public void afterTaskSuccess(StockDetailBean detail) { result = detail; }
            public void afterTaskError(String e) { error = e; }
        }), "999999");
        assertEquals(app.getString(R.string.error_market_fail), error);
    }
}
