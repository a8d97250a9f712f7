/*
 * Robolectric tests for VolLivePusher. Starting the SDK must bring up the proxy, a 640x360 dp
 * landscape screen must give ratio 1, and a two-channel push must report each channel, then a
 * pushing state once bytes reach the transport port, then a push state of "0" after stopping. Each
 * test that starts the SDK releases VolManager in finally, so later tests do not see a running
 * SDK.
 */
package com.mirono.livesdk;

import static com.mirono.livesdk.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.SurfaceView;

import com.mirono.livesdk.util.LiveNative;
import com.vo.yunsdk.sdk0.VolManager;
import com.vo.yunsdk.sdk0.proxy.ProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolLivePusherTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final VolLivePusher pusher = new VolLivePusher(context);

    @Test
    public void initSDKStartsTheProxy() throws Exception {
        AtomicReference<Boolean> inited = new AtomicReference<>();
        pusher.initSDK(context, inited::set);
        try {
            // inited stays null until the init callback runs, which is what await polls for; the
            // stored value then says whether init succeeded.
            await(() -> inited.get() != null);
            assertTrue(inited.get());
            assertEquals("2.0.0", ProxyManager.GetInstance().getProxyInfo().getVersion());
        } finally {
            VolManager.getInstance().release();
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void aLandscapeSixteenByNineScreenIsRatioOne() {
        // 640x360 dp is a 16:9 landscape shape, and the test expects it to map to the ratio value
        // 1.
        assertEquals(1, pusher.getVideoWidthHeightRatio());
    }

    @Test
    public void pushesTwoChannelsToTheirTransportsAndReportsThePushState() throws Exception {
        AtomicReference<Boolean> inited = new AtomicReference<>();
        pusher.initSDK(context, inited::set);
        List<String> events = new CopyOnWriteArrayList<>();
        VolLivePusher.LivePusherCallBack callBack = new VolLivePusher.LivePusherCallBack() {
            public void onLivePusherResponse(int code) { events.add("channel " + code); }
            public void onLivePusherError() { events.add("failed"); }
            public void onLivePusherSuccess() { events.add("pushing"); }
            public void onLivePusherDelay() { events.add("timed out"); }
            public void onLivePusherException(int status, String info) {}
        };
        try {
            await(() -> inited.get() != null);
            pusher.startCameraPush(new SurfaceView(context));
            pusher.startPusher("tok", 920, callBack);
            await(() -> events.contains("channel 920"));
            // transPort holds a port number as a string; it is kept here to check that the second
            // channel gets a different port.
            String first = pusher.transPort;
            pusher.startPusher("tok", 1001, callBack);
            await(() -> events.contains("channel 1001"));
            assertNotEquals(first, pusher.transPort);

            // the device's encoder sends to the transport (the stand-in encoder sends nothing)
            try (Socket encoder = new Socket("127.0.0.1", Integer.parseInt(pusher.transPort))) {
                // Any bytes written to the transport port count as encoder output here, and
                // writing them is what makes the pushing event appear.
                encoder.getOutputStream().write(new byte[188]);
                await(() -> events.contains("pushing"));
            }
            // subList checks only the first three events, so later events, such as a timed-out
            // report, do not break this order check.
            assertEquals(List.of("channel 920", "channel 1001", "pushing"), events.subList(0, 3));

            pusher.setAudioToogle(false);
            // The test reads the static LiveNative.audioToogle directly: false must store 0 and
            // true must store 1.
            assertEquals(0, LiveNative.audioToogle);
            pusher.setAudioToogle(true);
            assertEquals(1, LiveNative.audioToogle);

            pusher.stopPusher(920, "tok");
            pusher.stopPusher(1001, "tok");
            pusher.stopCameraPush();
            // After both channels and the camera are stopped, the proxy's push state code must
            // become "0"; await polls because the change is not immediate.
            await(() -> "0".equals(ProxyManager.GetInstance().getPushstate().getStatecode()));
        } finally {
            VolManager.getInstance().release();
        }
    }
}
