package com.vo.yunsdk.sdk0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vo.yunsdk.sdk0.log.YunLogManage;
import com.vo.yunsdk.sdk0.log.YunLogService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void capturedLogIsZippedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // log_report in assets/volsdk.properties names this endpoint
        LocalHttp logServer = new LocalHttp(5660).serve("/log/error", 200, "ok");
        try {
            assertTrue(VolManager.getInstance().initSDK(app));
            AtomicReference<String> status = new AtomicReference<>();
            VolManager.getInstance().startDebug(status::set);

            await(() -> shadowOf(app).peekNextStartedService() != null);
            Intent capture = shadowOf(app).getNextStartedService();
            File log = new File(capture.getStringExtra("autolog"));
            Robolectric.buildService(YunLogService.class, capture).create().startCommand(0, 1);
            await(log::exists);

            YunLogManage.getInstance().release();
            String upload = logServer.bodies.poll(10, TimeUnit.SECONDS);
            assertNotNull(upload);
            assertTrue(upload.contains("filename=\"" + log.getName().replace(".log", ".zip") + "\""));
            assertTrue(upload.contains("name=\"module\"\r\n\r\n0401"));
            await(() -> status.get() != null);
            assertEquals("上传日志成功", status.get());
        } finally {
            VolManager.getInstance().release();
            logServer.stop();
        }
    }
}
