/*
 * Tests the debug log capture. ShellUtil must finish commands with very long output, and
 * startDebug must start YunLogService, whose capture ends on its own, zips the log, uploads it and
 * reports the status to the callback. StubServer.start() lets the test read back the recorded log
 * entry and the uploaded zip.
 */
package com.vo.yunsdk.sdk0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vo.yunsdk.sdk0.log.YunLogService;
import com.vo.yunsdk.sdk0.util.ShellUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /**
     * Polls every 50 ms, seconds*20 times, idling the main looper between polls, and fails if the
     * condition never holds.
     */
    private static void await(int seconds, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The capture's commands run through ShellUtil; one that writes more than a pipe holds still ends. */
    @Test
    public void shellCommandWithLongOutputEndsWithAllOfIt() throws Exception {
        // supplyAsync with a 30 s get bounds the call, so a hang in exec fails the test instead of
        // blocking it; each command prints 1 to 40000, the second command to stderr.
        ShellUtil.ShellResult result = CompletableFuture.supplyAsync(() -> ShellUtil.getInstance()
                .exec(new String[]{"seq 1 40000", "seq 1 40000 >&2"})).get(30, TimeUnit.SECONDS);
        assertEquals(0, result.getReturnCode());
        assertTrue(result.getSuccessMsg().endsWith("\n40000\n") && result.getErrorMsg().endsWith("\n40000\n"));
    }

    @Test
    public void captureEndsAfterItsDurationAndItsZipReachesTheLogServer() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            assertTrue(VolManager.getInstance().initSDK(app));
            AtomicReference<String> status = new AtomicReference<>();
            VolManager.getInstance().startDebug(status::set);

            // The looper is idled until startDebug's service intent appears.
            await(10, () -> shadowOf(app).peekNextStartedService() != null);
            Intent capture = shadowOf(app).getNextStartedService();
            // The autolog extra holds the path of the log file the capture writes.
            File log = new File(capture.getStringExtra("autolog"));
            Robolectric.buildService(YunLogService.class, capture).create().startCommand(0, 1);

            // the capture's 60 s, then its zip and upload, all by itself
            await(90, () -> status.get() != null);
            assertEquals("上传日志成功", status.get());
            // The zip is named after the log file, with .log replaced by .zip, so a.log becomes
            // a.zip.
            String zipName = log.getName().replace(".log", ".zip");
            try (InputStream in = new URL("http://log.example/log/error").openStream()) {
                String kept = new String(in.readAllBytes(), "UTF-8");
                assertTrue(kept, kept.contains("\"file\":\"" + zipName + "\"") && kept.contains("\"module\":\"0401\""));
            }
            try (ZipInputStream zip = new ZipInputStream(new URL("http://log.example/log/file/" + zipName).openStream())) {
                assertEquals(log.getName(), zip.getNextEntry().getName());
                String lines = new String(zip.readAllBytes(), "UTF-8");
                // Some line after the first must start with a two-digit month-day, a time with
                // milliseconds, and then I/.
                assertTrue(lines, lines.matches("(?s).*\n\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} I/.*"));
            }
        } finally {
            VolManager.getInstance().release();
        }
    }
}
