/*
 * Runs the SDK's update path against StubServer. initSDK compares the version the proxy reports
 * with the one the update host offers, and when the offer is newer it downloads a zip whose files
 * overwrite the config files in the app's files directory. A direct UpdateChecker run with a
 * current version checks the no-update branch.
 */
package com.vo.yunsdk.sdk0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vo.yunsdk.sdk0.download.UpdateChecker;
import com.vo.yunsdk.sdk0.download.UpdateInfo;
import com.vo.yunsdk.sdk0.util.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void initFindsTheNewerVersionAndDownloadsIt() throws Exception {
        StubServer.start();
        // the proxy stand-in reports 2.0.0, the update host offers 2.1.0: its files replace the proxy's config
        File conf = new File(context.getFilesDir(), "saasagent.conf");
        File last = new File(context.getFilesDir(), "vodac.conf");
        File zip = new File(context.getCacheDir(), "vcdeamon_config.zip");
        assertTrue(VolManager.getInstance().initSDK(context));
        try {
            // Polls up to 100 times at 100 ms, about 10 s, until vodac.conf contains 2.1.0 and the
            // zip is gone, so the assertions run after download and unpacking. If time runs out,
            // the loop ends and the assertions below report the state.
            for (int i = 0; i < 100 && !(read(last).contains("2.1.0") && !zip.exists()); i++) {
                Thread.sleep(100);
            }
            assertEquals("# p2p 配置 2.1.0\nlocal_http_port = 5658\n", read(last));
            assertTrue(read(conf), read(conf).startsWith("# 主通道（代理）配置 2.1.0\n"));
            // The downloaded archive is deleted once its files are in place.
            assertFalse(zip.exists());
        } finally {
            // Releases the singleton in finally, so its proxy does not outlive this test even when
            // an assertion fails.
            VolManager.getInstance().release();
        }
    }

    @Test
    public void saysNoUpdateWhenTheVersionIsCurrent() throws Exception {
        StubServer.start();
        // Whichever callback fires completes the future with a labelled string, so a wrong branch
        // shows up in the failure message.
        CompletableFuture<String> answer = new CompletableFuture<>();
        // The current version passed is 2.1.0, the same version the server offers, so onNoUpdate
        // is the expected branch.
        new UpdateChecker(context, "", "100817", "vcdaemon", "2.1.0", "android", SdkUtils.subVersion(), "1",
                new UpdateChecker.UpdateListener() {
                    public void onCheckError(String error) { answer.complete("error " + error); }
                    public void onUpdateAvailable(UpdateInfo info) { answer.complete("update " + info.getUrl()); }
                    public void onNoUpdate(UpdateInfo info) { answer.complete("none " + info.getCurrentVersion()); }
                }).startCheck();
        assertEquals("none 2.1.0", answer.get(10, TimeUnit.SECONDS));
    }

    /**
     * A missing file reads as "", so the polling loop can call contains before the file exists.
     */
    private static String read(File file) throws Exception {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }
}
