/*
 * Tests ConnectivityDetector, which waits for the network to come up and pings an address before
 * reporting to its listener. The wifi helper sets mobile to disconnected and wifi to a given state
 * on the shadow ConnectivityManager, then broadcasts CONNECTIVITY_ACTION so the detector reacts.
 * Reports are appended to a string, so each test checks both which callback ran and how many
 * times. A listening loopback port reports connected. A refused port, a lost network or a long
 * wait without a connection reports no connectivity.
 */
package com.zalvafen.tv189.comlib.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityDetectorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager network =
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
    /**
     * Appended to, never replaced, so a double report such as "connected connected " fails the
     * equality check.
     */
    private final StringBuilder reports = new StringBuilder();
    private final ConnectivityDetector.OnFinishListener listener = new ConnectivityDetector.OnFinishListener() {
        @Override
        public void onConnected() {
            reports.append("connected ");
        }

        @Override
        public void onNoConnectivity() {
            reports.append("none ");
        }
    };

    private void wifi(NetworkInfo.DetailedState state, NetworkInfo.State simple) {
        // Mobile is always set to disconnected, so only the wifi state decides the outcome.
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, simple));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void waitForReport() throws InterruptedException {
        for (int i = 0; i < 100 && reports.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void reportsTheNetworkOnceItConnects() throws Exception {
        // Port 0 lets the system pick a free port. The socket listens for the whole test, so the
        // ping's connect succeeds.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            wifi(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
            ConnectivityDetector.newInstance(app)
                    .setPingAddress("127.0.0.1:" + server.getLocalPort(), 2000).startDetect(listener);
            shadowOf(Looper.getMainLooper()).idle();
            // While wifi is only connecting, nothing has been reported yet.
            assertEquals("", reports.toString());

            wifi(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
            // The ping runs off the main thread, so waiting needs real sleeps as well as idling
            // the looper.
            waitForReport();
            assertEquals("connected ", reports.toString());
        }
    }

    @Test
    public void reportsNoConnectivityWhenLostRefusedOrTimedOut() throws Exception {
        wifi(NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING);
        ConnectivityDetector.newInstance(app).startDetect(listener);
        // Going from connecting to disconnected reports "none" at once, without any ping.
        wifi(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("none ", reports.toString());

        int closedPort;
        // Opening and then closing a socket gives a port that nothing listens on, so the ping is
        // refused.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = s.getLocalPort();
        }
        wifi(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        // Cleared before each case so earlier reports don't count.
        reports.setLength(0);
        ConnectivityDetector.newInstance(app).setPingAddress("127.0.0.1:" + closedPort, 2000).startDetect(listener);
        waitForReport();
        assertEquals("none ", reports.toString());

        wifi(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        reports.setLength(0);
        ConnectivityDetector.newInstance(app).startDetect(listener);
        // With the network down from the start, nothing is reported after 9 seconds of looper
        // time, but "none" has been reported by 12 seconds. The wait limit therefore lies between
        // those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("", reports.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("none ", reports.toString());
    }
}
