package com.mirono.livesdk;

import static com.mirono.livesdk.LocalServer.await;
import static org.junit.Assert.assertEquals;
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
            await(() -> inited.get() != null);
            assertTrue(inited.get());
            assertEquals("2.0.0", ProxyManager.GetInstance().getProxyInfo().getVersion());
        } finally {
            VolManager.getInstance().release();
        }
    }

    @Test
    public void pushesTheCameraToAChannelAndStops() throws Exception {
        LocalServer proxy = new LocalServer(Integer.parseInt(ProxyManager.GetInstance().getProxyPort()));
        proxy.serve("/transport", 200, "6100")
                .serve("/geturl", 200, proxy.url("/transport?za=920&zs=tok"))
                .serve("/p2p_logout", 200, "logout");
        List<Integer> responses = new CopyOnWriteArrayList<>();
        try {
            pusher.startCameraPush(new SurfaceView(context));
            pusher.startPusher("tok", 920, new VolLivePusher.LivePusherCallBack() {
                public void onLivePusherResponse(int code) { responses.add(code); }
                public void onLivePusherError() {}
                public void onLivePusherSuccess() {}
                public void onLivePusherDelay() {}
                public void onLivePusherException(int status, String info) {}
            });
            await(() -> !responses.isEmpty());
            assertEquals(List.of(920), responses);
            assertEquals("6100", pusher.transPort);
            String geturl = proxy.requests.take();
            assertTrue(geturl, geturl.startsWith("/geturl?token=tok&packname=") && geturl.endsWith("&cid=920&worktype=0"));

            pusher.setAudioToogle(false);
            assertEquals(0, LiveNative.audioToogle);
            pusher.setAudioToogle(true);
            assertEquals(1, LiveNative.audioToogle);

            pusher.stopPusher(920, "tok");
            pusher.stopCameraPush();
            await(() -> proxy.requests.contains("/p2p_logout?token=tok&packname=com.zalvafen.dzcj&cid=920&worktype=1"));
        } finally {
            proxy.stop();
        }
    }
}
