/*
 * Checks that XHttpClient delivers asynchronous request results to a RequestCallBack, against a
 * local stub server started before each test. The callback stores the request URL from onStart,
 * the body from onSuccess and the message from onFailure in fields. awaitCallBack polls until body
 * or failure is set, and runs the main looper each time because the callbacks are delivered there.
 */
package com.zalvafen.tv189.comlib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalvafen.dzcj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class XHttpClientTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String server = app.getString(R.string.server_url);
    private String body;
    private String failure;
    private String startedUrl;

    private final RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onStart() {
            // Records the URL the client actually used, for comparison with the one passed in.
            startedUrl = getRequestUrl();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            body = responseInfo.result;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            failure = msg;
        }
    };

    @Before
    public void startServer() {
        StubServer.start();
    }

    private void awaitCallBack() throws InterruptedException {
        // Up to 100 rounds of 50 ms, about five seconds. idle runs callbacks posted to the paused
        // main looper; without it, body and failure would stay null.
        for (int i = 0; i < 100 && body == null && failure == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getHandsTheBodyToTheCallBack() throws Exception {
        String url = server + "Internet?ac=writelog";
        XHttpClient.getInstance(app).doGet(url, callBack);
        awaitCallBack();
        // The started URL equals the full URL passed in, so doGet uses it as given.
        assertEquals(url, startedUrl);
        assertNull(failure);
        // The stub answers writelog with code 0 followed by its stored logs.
        assertTrue(body, body.startsWith("{\"code\":0,\"logs\":[\"start,splash,20260101080000\""));
    }

    @Test
    public void httpErrorReachesOnFailure() throws Exception {
        XHttpClient.getInstance(app).doGetExcute(server + "missing", callBack);
        awaitCallBack();
        assertNull(body);
        // A missing path gives a 404, and the failure message begins with that status code.
        assertTrue(failure, failure.startsWith("404"));
    }
}
