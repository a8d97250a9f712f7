/*
 * Drives the VolManager singleton with the local proxy on port 5656. The tests cover init with and
 * without a callback, the live, play, time-shift and recording URLs, relaying a clip through the
 * proxy, release, and a start that fails because the port is already bound. The same instance is
 * used by every test, so the @After hook releases it after each one. releaseStopsTheProxy releases
 * twice (in the test and again in the hook), so release has to accept a repeated call.
 */
package com.vo.yunsdk.sdk0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.vo.yunsdk.sdk0.proxy.ProxyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class VolManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final VolManager sdk = VolManager.getInstance();

    @After
    public void release() {
        // Runs even after a failed test, so no started proxy holds port 5656 into the next test.
        sdk.release();
    }

    @Test
    public void initStartsTheProxyAndCallsBackWithSuccess() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean result = new AtomicBoolean();
        // The latch and AtomicBoolean carry the callback's result safely to the test thread, even
        // if the callback runs on another thread.
        sdk.initSDK(context, ok -> {
            result.set(ok);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(result.get());
        // 2.0.0 is the version the proxy reports once init succeeds.
        assertEquals("2.0.0", ProxyManager.GetInstance().getProxyInfo().getVersion());
    }

    @Test
    public void liveUrlIsAProxyAddressForTheChannel() {
        assertTrue(sdk.initSDK(context));
        String url = sdk.getLiveUrlWithPredownload("920", "tok");
        // The live address is nested in single quotes inside the proxy's play.ts URL, with za
        // carrying the channel and zs the token.
        assertTrue(url, url.startsWith("http://127.0.0.1:5656/play.ts?url='http://127.0.0.1:5656/vlive?"));
        // ub is 3 for live, 6 for time shift and 5 for recording, so each builder can be told
        // apart by it.
        assertTrue(url, url.contains("za=920") && url.contains("&zs=tok") && url.contains("&ub=3&"));
    }

    @Test
    public void playUrlPassesThroughTheProxy() throws Exception {
        LocalHttp source = new LocalHttp(0).serve("/clip.ts", 200, "TS-DATA");
        try {
            assertTrue(sdk.initSDK(context));
            String url = sdk.getPlayUrl(source.url("/clip.ts"));
            assertTrue(url, url.startsWith("http://127.0.0.1:5656/play?url='" + source.url("/clip.ts") + "'"));
            // Reading through the proxy must return the source body unchanged, after which the
            // proxy's pull state reads statecode 1.
            try (InputStream in = new URL(url).openStream()) {
                assertEquals("TS-DATA", new String(in.readAllBytes(), "UTF-8"));
            }
            assertEquals("1", ProxyManager.GetInstance().getPullstate().getStatecode());
        } finally {
            source.stop();
        }
    }

    @Test
    public void timeShiftAndRecordingUrlsComeFromTheProxy() {
        assertTrue(sdk.initSDK(context));
        String shift = sdk.getTimeShiftUrl("920", "tok", 1000L);
        assertTrue(shift, shift.startsWith("http://127.0.0.1:5656/play?url='http://127.0.0.1:5656/vlive?za=920&zs=tok"));
        // Time shift has only a start time, so endtime is 0; the recording URL below carries both
        // bounds.
        assertTrue(shift, shift.contains("starttime=1000&endtime=0&zq=") && shift.contains("&ub=6&"));
        String rec = sdk.getLiveRecUrl("920", "tok", 1000L, 2000L);
        assertTrue(rec, rec.contains("starttime=1000&endtime=2000&zq=") && rec.contains("&ub=5&"));
    }

    @Test
    public void releaseStopsTheProxy() {
        assertTrue(sdk.initSDK(context));
        sdk.release();
        // After release the proxy info is null, and URL builders throw IllegalStateException
        // instead of returning an address.
        assertNull(ProxyManager.GetInstance().getProxyInfo());
        try {
            sdk.getPlayUrl("http://127.0.0.1/x.ts");
            fail("URLs are refused after release");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void failedProxyStartLeavesItsErrorCode() throws Exception {
        // Holding port 5656 first makes the proxy's own start fail, so initSDK returns false.
        LocalHttp portTaken = new LocalHttp(5656);
        try {
            assertFalse(sdk.initSDK(context));
            String code = sdk.getErrorCode();
            assertNotNull(code);
            // The code must be digits, then the fixed SDKA0I02001F segment, then a non-empty
            // suffix.
            assertTrue(code, code.matches("\\d+-SDKA0I02001F-.+"));
        } finally {
            portTaken.stop();
        }
    }
}
