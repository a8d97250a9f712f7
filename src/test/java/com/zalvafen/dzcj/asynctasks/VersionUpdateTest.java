/*
 * Runs CheckVersionTask and UpdateTask against StubServer with every callback writing into one
 * concurrent map under its own key, so await counts entries rather than flags and several tasks
 * can be in flight at once. Downloads land as dzcj.apk under the appStorage directory of the app
 * cache and report progress through the shared horizontal ProgressBar.
 */
package com.zalvafen.dzcj.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.net.SystemConfig;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The update check finds the newer version and its package downloads with progress. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A concurrent map because callbacks put entries on the main looper while await reads the
     * size; each test waits for the total it expects, so keys must be distinct.
     */
    private final Map<String, Object> results = new ConcurrentHashMap<>();
    private final ProgressBar progress = new ProgressBar(app, null, android.R.attr.progressBarStyleHorizontal);

    /**
     * Polls for up to about ten seconds, then asserts the exact count and prints the map on
     * mismatch, so extra results fail it as well as missing ones.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(results.toString(), count, results.size());
    }

    private void check() {
        new CheckVersionTask(app, new CheckVersionTask.TaskCallBack() {
            public void afterTaskSuccess(JSONObject data) { results.put("data", data); }
            public void afterTaskError(String msg) { results.put("checkError", msg); }
        }).execute();
    }

    private void download(String path, String key) {
        new UpdateTask(app, progress, new UpdateTask.TaskCallBack() {
            public void afterTaskSuccess(String msg) { results.put(key, msg); }
            public void afterTaskError(String error) { results.put(key, error); }
        }).execute(path, "dzcj");
    }

    @Test
    public void findsTheNewerVersionAndDownloadsIt() throws Exception {
        StubServer.start();
        check();
        await(1);
        JSONObject data = (JSONObject) results.get("data");
        assertEquals("3.3.0", data.getString("version"));
        assertEquals("1", data.getString("upgradFlag"));

        download(data.getString("appPath"), "download");
        await(2);
        assertEquals(app.getString(R.string.success_update_download), results.get("download"));
        // The served package is 20000 bytes; the full file length and progress at 100 together
        // show the download completed.
        assertEquals(20000, new File(app.getCacheDir() + "/appStorage", "dzcj.apk").length());
        assertEquals(100, progress.getProgress());
    }

    @Test
    public void failedChecksAndDownloadsAreReported() throws Exception {
        StubServer.start();
        // An unrecognised channel id makes the check fail; the setter is static, so finally
        // restores the configured id for later tests.
        HttpActions.setCHANNELID("000000");
        try {
            check();
            await(1);
        } finally {
            HttpActions.setCHANNELID(SystemConfig.CHANNEL_ID);
        }
        assertEquals(app.getString(R.string.error_update_check), results.get("checkError"));

        // Both downloads run at once; await(3) counts their two results plus the check error
        // already in the map.
        download("", "noPath");
        download("http://update.example/dzcj/version/download/dzcj-9.9.9.apk", "missing");
        await(3);
        assertEquals(app.getString(R.string.error_update_path), results.get("noPath"));
        assertEquals(app.getString(R.string.error_update_download), results.get("missing"));
        assertEquals(0, progress.getProgress());
    }
}
