/*
 * Robolectric tests for WukongSDK's UDP service. A loopback DatagramSocket acts as the phone: it
 * sends UdpMsg packets to UdpServer.PORT and reads the replies, while SDKService is built by hand
 * from the intent that start() records. A shadow of InputManagerGlobal delivers injected key
 * events to the focused activity on the main looper. The tests cover device-name replies, key
 * forwarding, video control through the registered callback, video start and stop notices, and
 * releasing the port on destroy.
 */
package com.torvizo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.torvizo.sdk.impl.SDKService;
import com.torvizo.sdk.impl.UdpMsg;
import com.torvizo.sdk.impl.UdpServer;
import com.torvizo.sdk.video.VideoControlCallback;
import com.torvizo.sdk.video.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUiAutomation;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WukongSDKTest.ShadowInputDispatch.class)
public class WukongSDKTest {

    /**
     * The system's input dispatcher, which Robolectric lacks: an injected event is dispatched
     * to the focused window on the main thread while the injecting thread waits.
     */
    @Implements(InputManagerGlobal.class)
    public static class ShadowInputDispatch {
        /**
         * Blocks the calling thread until the posted dispatch has run, returning false if it has
         * not run within 5 s; a call made on the main thread itself can only time out, because the
         * posted runnable cannot run while that thread waits.
         */
        @Implementation
        protected boolean injectInputEvent(final InputEvent event, int mode) throws InterruptedException {
            final CountDownLatch done = new CountDownLatch(1);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    ShadowUiAutomation.injectInputEvent(event);
                    done.countDown();
                }
            });
            return done.await(5, TimeUnit.SECONDS);
        }
    }

    public static class KeyActivity extends Activity {
        /**
         * Records every key before normal dispatch, so the test sees both the down event and the
         * up event.
         */
        final List<KeyEvent> keys = new ArrayList<KeyEvent>();

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            keys.add(event);
            return super.dispatchKeyEvent(event);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<SDKService> service;
    private final DatagramSocket phone;

    public WukongSDKTest() throws Exception {
        phone = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // The 50 ms timeout turns each receive into a short poll, so the main looper can be idled
        // between tries.
        phone.setSoTimeout(50);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        phone.close();
        // The video callback is static SDK state, so it is cleared to keep one test's callback out
        // of the next test.
        WukongSDK.registerVideoControlCallback(null);
    }

    private void start(String deviceName) {
        WukongSDK.start(app, deviceName, true);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SDKService.class.getName(), started.getComponent().getClassName());
        // For the arguments passed here the intent must carry SUPPORT_FLAGS 3; 0 would mean the
        // extra is missing.
        assertEquals(3, started.getIntExtra(WukongSDK.SUPPORT_FLAGS, 0));
        // Robolectric only records started services, so the service is created and given one start
        // command here.
        service = Robolectric.buildService(SDKService.class, started).create().startCommand(0, 1);
    }

    private void send(int operation, int param1, int param2) throws Exception {
        UdpMsg msg = UdpMsg.obtain();
        msg.setOperation(operation);
        msg.setParam1(param1);
        msg.setParam2(param2);
        byte[] data = msg.toByteArray();
        phone.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), UdpServer.PORT));
    }

    /** Waits for the next datagram to the phone, letting the main looper run meanwhile; null if none comes. */
    private UdpMsg receive() throws Exception {
        byte[] buffer = new byte[2048];
        // 40 tries at about 50 ms each bound the wait to roughly two seconds.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                phone.receive(packet);
                return UdpMsg.fromByteArray(packet.getAddress(), packet.getPort(), buffer);
            } catch (SocketTimeoutException e) {
                // nothing yet
            }
        }
        return null;
    }

    @Test
    public void startListensAndAnswersDiscoveryWithTheDeviceName() throws Exception {
        start("客厅电视");
        // Three bytes that are not a UdpMsg go first; the reply that follows shows the server
        // keeps serving after bad input.
        phone.send(new DatagramPacket(new byte[]{1, 2, 3}, 3, InetAddress.getByName("127.0.0.1"), UdpServer.PORT));
        send(2080, 0, 0);
        UdpMsg reply = receive();
        assertEquals(2080, reply.getOperation());
        assertEquals("客厅电视", new String(reply.getPayload(), "UTF-8"));
    }

    @Test
    public void keyFromThePhoneReachesTheFocusedActivity() throws Exception {
        KeyActivity activity = Robolectric.buildActivity(KeyActivity.class).setup().get();
        start(null);
        // A single message carrying a key code is expected to become a down event followed by an
        // up event.
        send(2081, KeyEvent.KEYCODE_DPAD_LEFT, 0);
        // Idles the main looper between sleeps so the posted dispatch can run while the injecting
        // thread waits on its latch.
        for (int i = 0; i < 100 && activity.keys.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, activity.keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, activity.keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, activity.keys.get(1).getAction());
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, activity.keys.get(1).getKeyCode());
    }

    @Test
    public void videoControlGoesToTheCallbackAndIsAnsweredWithItsVideoInfo() throws Exception {
        final List<Integer> seeks = new ArrayList<Integer>();
        WukongSDK.registerVideoControlCallback(new VideoControlCallback() {
            public VideoInfo onCurrentVideoInfoRequest() {
                // Position is 0 until a seek arrives and then the first seek's value, so 120 in
                // the reply shows that onSeek ran before the info was requested.
                return new VideoInfo("财经早班车", "", 600, seeks.isEmpty() ? 0 : seeks.get(0),
                        VideoInfo.RESOLUTION.NOT_SUPPORTED, 0, "0", VideoInfo.STATUS.PLAYING,
                        100, 50, 0, 0, null, 2);
            }
            public void onPlay() { }
            public void onPause() { }
            public void onSeek(int position) { seeks.add(position); }
            public void onVolumeChange(int volume) { }
            public void onEpisodeSelect(int index) { }
            public void onResolutionChange(VideoInfo.RESOLUTION resolution) { }
        });
        start("客厅电视");
        send(2117, 10502, 120);
        UdpMsg reply = receive();
        assertEquals(2117, reply.getOperation());
        String json = new String(reply.getPayload(), "UTF-8");
        assertTrue(json, json.contains("\"title\":\"财经早班车\"") && json.contains("\"position\":120"));
        assertEquals(1, seeks.size());
    }

    @Test
    public void videoStartAndStopReachThePhone() throws Exception {
        start("客厅电视");
        // One 2080 exchange comes first; the notices sent afterwards are expected at this same
        // socket.
        send(2080, 0, 0);
        assertNotNull(receive());
        WukongSDK.notifyVideoStarted();
        assertEquals(2118, receive().getOperation());
        WukongSDK.notifyVideoStopped();
        assertEquals(2119, receive().getOperation());
    }

    @Test
    public void destroyStopsTheServer() throws Exception {
        start(null);
        send(2080, 0, 0);
        // With start(null) the reply carries 智能电视, so a null name falls back to that default.
        assertEquals("智能电视", new String(receive().getPayload(), "UTF-8"));
        service.destroy();
        service = null;
        send(2080, 0, 0);
        // After destroy nothing answers, so receive runs out of tries.
        assertEquals(null, receive());
        // Binding the port again succeeds only if destroy released it; close then frees it for the
        // next test.
        new DatagramSocket(UdpServer.PORT).close();
    }
}
