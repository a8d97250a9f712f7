/*
 * Robolectric tests for VolPlayer against LocalServer endpoints: a two-segment VOD playlist, a
 * live playlist, and a server on the port ProxyManager reports, which answers /geturl with the
 * live playlist's address and /pullstate with a chosen state code. The listener set in the
 * instance initializer records each callback as a short string, so tests can compare order
 * exactly. tearDown stops playback and the server after every test.
 */
package com.mirono.livesdk.player;

import static com.mirono.livesdk.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mirono.livesdk.LocalServer;
import com.vo.yunsdk.sdk0.proxy.ProxyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class VolPlayerTest {
    /**
     * Two 10-second segments and an end tag, so the expected duration is 10000 + 10000 = 20000 ms.
     */
    private static final String VOD = "#EXTM3U\n#EXTINF:10.0,\na.ts\n#EXTINF:10.0,\nb.ts\n#EXT-X-ENDLIST\n";
    /**
     * Has no end tag, so the player treats it as live, and the test expects duration 0.
     */
    private static final String LIVE = "#EXTM3U\n#EXT-X-MEDIA-SEQUENCE:7\n#EXTINF:2.0,\nc7.ts\n";

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final VolPlayer player = new VolPlayer(RuntimeEnvironment.getApplication());
    private LocalServer server;

    {
        player.setVolMediaPlayerListener(new VolMediaPlayerListener() {
            public void onError(int code, String msg) { events.add("error " + code); }
            public void onInfo(int what, int extra) { events.add("info " + what); }
            public void onCompletion() { events.add("completion"); }
            public void onSeekComplete() { events.add("seek"); }
            public void onPlayShowTime(long time) { events.add("shown"); }
            public void onVideoSizeChanged(int width, int height) { events.add("size " + width + "x" + height); }
        });
    }

    @After
    public void tearDown() {
        player.stopPlay();
        if (server != null) {
            server.stop();
        }
    }

    private void startProxy(String pullstate) throws Exception {
        // Binds to the port ProxyManager reports, so the player's proxy requests reach this
        // server; that port string must parse as an int.
        server = new LocalServer(Integer.parseInt(ProxyManager.GetInstance().getProxyPort()));
        server.serve("/live.m3u8", 200, LIVE)
                .serve("/geturl", 200, server.url("/live.m3u8?za=920"))
                .serve("/pullstate", 200, "<state><name>pull</name><statecode>" + pullstate + "</statecode></state>")
                .serve("/p2p_logout", 200, "logout");
    }

    @Test
    public void playsAUrlAndReportsItsStart() throws Exception {
        server = new LocalServer(0).serve("/vod.m3u8", 200, VOD);
        player.startPlay(server.url("/vod.m3u8"));
        // Status is Preparing right after startPlay, which shows the start returns before playback
        // begins.
        assertEquals(Status.Preparing, player.getCurrentStatus());
        await(() -> player.getCurrentStatus() == Status.Playing);
        // Comparing the whole list also proves that no error or other callback came before
        // Playing.
        assertEquals(List.of("info 3", "shown", "size 1280x720"), events);
        assertEquals(20000, player.getDuration());
    }

    @Test
    public void pauseResumeSeekAndStop() throws Exception {
        server = new LocalServer(0).serve("/vod.m3u8", 200, VOD);
        player.startPlay(server.url("/vod.m3u8"));
        await(() -> player.getCurrentStatus() == Status.Playing);
        // idleFor advances the paused main looper's clock, so three seconds of playback pass
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.pause();
        assertEquals(Status.Pause, player.getCurrentStatus());
        int at = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(at, player.getCurrentPosition());
        player.resume();
        // Seeking to 18000 of 20000 ms leaves 2 s: after 1 s the player is still Playing, and
        // after 2 more it must be Completed.
        player.seekTo(18000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Status.Playing, player.getCurrentStatus());
        assertTrue(events.contains("seek"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Status.Completed, player.getCurrentStatus());
        assertTrue(events.contains("completion"));
        player.stop();
        assertEquals(Status.IDLE, player.getCurrentStatus());
    }

    @Test
    public void playsAChannelThroughTheProxy() throws Exception {
        startProxy("1");
        player.startPlay("tok", "920", IPlayer.WorkType.NORMAL_LIVE, PlayMode.AV);
        await(() -> player.getCurrentStatus() == Status.Playing);
        // requests keeps URIs in arrival order, so the first take is the address lookup and the
        // second is the playlist fetch.
        String geturl = server.requests.take();
        assertTrue(geturl, geturl.startsWith("/geturl?token=tok&packname=") && geturl.endsWith("&cid=920&worktype=2"));
        String source = server.requests.take();
        assertTrue(source, source.startsWith("/live.m3u8?za=920&zq=") && source.contains("&zr="));
        assertEquals(0, player.getDuration());
        player.stopPlay();
        // stopPlay on a proxied channel must send p2p_logout with the same token, cid and
        // worktype; await polls because that request arrives later.
        await(() -> server.requests.contains("/p2p_logout?token=tok&packname=com.zalvafen.dzcj&cid=920&worktype=2"));
    }

    @Test
    public void aStopBeforeTheAddressArrivesStaysStopped() throws Exception {
        startProxy("1");
        player.startPlay("tok", "920", IPlayer.WorkType.NORMAL_LIVE, PlayMode.AV);
        // The stop comes before /geturl is answered, and the later answer must not restart
        // playback.
        player.stopPlay();
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/geturl")));
        // Half a second of real time plus a looper idle gives any late callback from the address
        // reply time to run before the status is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Status.IDLE, player.getCurrentStatus());
    }

    @Test
    public void errorsAreReportedToTheListener() throws Exception {
        // No server exists yet in this test, so nothing answers on the proxy port, and error 33002
        // is expected.
        player.startPlay("tok", "920", IPlayer.WorkType.VOD, PlayMode.VIDEO);
        await(() -> events.contains("error 33002"));
        assertEquals(Status.Error, player.getCurrentStatus());

        server = new LocalServer(0);
        // An HttpServer with no context answers every path with an error status, and this case
        // must produce 33003.
        player.startPlay(server.url("/gone.m3u8"));
        await(() -> events.contains("error 33003"));

        player.stopPlay();
        player.startPlay("");
        assertTrue(events.contains("error 33001"));

        player.stopPlay();
        // State code 2 instead of 1 is expected to end in error 33004.
        startProxy("2");
        player.startPlay("tok", "920", IPlayer.WorkType.NORMAL_LIVE, PlayMode.AV);
        await(() -> events.contains("error 33004"));
        assertEquals(Status.Error, player.getCurrentStatus());
    }
}
