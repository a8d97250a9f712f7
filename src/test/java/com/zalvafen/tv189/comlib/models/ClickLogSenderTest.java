/*
 * Checks that ClickLogSender keeps click logs it failed to upload and sends them through a later
 * sender. The test's FlushExecutor turns each log into an "action,extra" line and posts the lines
 * to a local stub server as a writelog call through XHttpClient. A failed post returns false, so
 * the logs stay stored. The host is a static setting on XHttpClient, so the order matters: a bad
 * path for the first sender, then the real server for the second.
 */
package com.zalvafen.tv189.comlib.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.zalvafen.dzcj.R;
import com.zalvafen.tv189.comlib.models.LogBatchSendExecutor.FlushExecutor;
import com.zalvafen.tv189.comlib.models.LogSender.LogData;
import com.zalvafen.tv189.comlib.net.HttpComParams;
import com.zalvafen.tv189.comlib.net.XHttpClient;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClickLogSenderTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String server = app.getString(R.string.server_url);
    /**
     * uploads counts attempts and sent counts successful posts. Both are atomic because flush runs
     * off the test thread.
     */
    private final AtomicInteger uploads = new AtomicInteger();
    private final AtomicInteger sent = new AtomicInteger();
    /**
     * Body of the last successful post, read only after sent reaches 1.
     */
    private String lastReply;

    /** Uploads the logs as the app's writelog call, one line each. */
    private final FlushExecutor<View, String, String> upload = new FlushExecutor<View, String, String>() {
        @Override
        public boolean flush(List<LogData<View, String, String>> logs) {
            uploads.incrementAndGet();
            StringBuilder lines = new StringBuilder();
            for (LogData<View, String, String> log : logs) {
                lines.append(log.action).append(',').append(log.extra).append('\n');
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter(Arrays.<NameValuePair>asList(
                    new BasicNameValuePair(HttpComParams.AC.AC, HttpComParams.AC.WRITELOG),
                    new BasicNameValuePair(HttpComParams.KEY.LOG, lines.toString())));
            try {
                // postSync blocks until the reply arrives. An HttpException, such as a 404 for the
                // missing path, becomes false, which tells the sender the batch was not sent.
                lastReply = XHttpClient.getInstance(app).postSync(params, null).result;
                sent.incrementAndGet();
                return true;
            } catch (HttpException e) {
                return false;
            }
        }
    };

    /**
     * Polls up to 100 times at 50 ms each, about five seconds, then asserts the exact value, so a
     * count past the target fails too.
     */
    private static void await(AtomicInteger counter, int value) throws InterruptedException {
        for (int i = 0; i < 100 && counter.get() < value; i++) {
            Thread.sleep(50);
        }
        assertEquals(value, counter.get());
    }

    @Test
    public void keepsUnsentLogsAndSendsThemLater() throws Exception {
        StubServer.start();
        // the first upload fails (no such path): the click stays stored
        XHttpClient.setURL_HOST(server + "missing/");
        // Cache size 1 and delay 0 make the single click go to the executor at once, without
        // waiting for more logs or a timer.
        ClickLogSender first = new ClickLogSender(app).setExecutor(upload).setCacheSize(1).setDelay(0);
        first.init();
        first.sendLog(new View(app), "click", "home");
        await(uploads, 1);
        // The sender is destroyed before the second sender runs, so the stored log has to outlive
        // it.
        first.destory();
        assertEquals(0, sent.get());

        // a new sender finds it in the database and sends it to the server
        XHttpClient.setURL_HOST(server);
        ClickLogSender second = new ClickLogSender(app).setExecutor(upload);
        // The second sender never received the click; whatever it flushes must come from storage.
        second.flush();
        await(sent, 1);
        // The stub's reply ends with the logged lines as a JSON array. Ending in "click,home"
        // shows the stored log reached the server in the executor's line format.
        assertTrue(lastReply, lastReply.endsWith("\"click,home\"]}"));
    }
}
