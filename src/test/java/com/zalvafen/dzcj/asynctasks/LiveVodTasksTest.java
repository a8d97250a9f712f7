/*
 * Runs the live, guide, schedule, VOD, play-status and collection AsyncTasks against StubServer,
 * then checks what reaches their callbacks, in places playing the returned addresses in
 * IjkMediaPlayer. Every callback appends to one list, so assertions read it by arrival order, and
 * await polls the main looper until the expected count is reached. Failures are forced with an
 * unknown id "none", an empty collection, or a Context whose server_url points at local port 9.
 */
package com.zalvafen.dzcj.asynctasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.MainConst;
import com.zalvafen.dzcj.beans.CcVodPlayStreamEntity;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity.LiveScheduleInfo;
import com.zalvafen.dzcj.beans.LiveStreamEntity;
import com.zalvafen.dzcj.beans.MyCollectEntity;
import com.zalvafen.dzcj.beans.ProgramEntity;
import com.zalvafen.dzcj.beans.SyVodPlayStreamEntity;
import com.zalvafen.dzcj.beans.VodSubVideoEntity;
import com.zalvafen.dzcj.beans.VodVideoEntity;
import com.zalvafen.dzcj.utils.CommonUtil;
import com.zalvafen.dzcj.utils.UtilOfTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LiveVodTasksTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /** Results the callbacks hand over, in order. */
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void startServer() {
        // Runs before each test, so each test starts with the server running.
        StubServer.start();
    }

    /**
     * Each round sleeps 50 ms and then idles the main looper, so posted callbacks run; it gives up
     * after 200 rounds, about 10 s. The assertEquals fails, printing the list, if too few or too
     * many results arrived.
     */
    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && results.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(results.toString(), count, results.size());
    }

    /** Opens an address on the player stand-in; its duration in ms once prepared (0: live). */
    private long play(String url) throws Exception {
        // The anonymous listener can only capture effectively final locals, so the flag sits in a
        // one-element array that it can still set.
        final boolean[] prepared = new boolean[1];
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                prepared[0] = true;
            }
        });
        player.setDataSource(url);
        player.prepareAsync();
        // Preparing completes through the main looper, so it is idled in the same 10 s loop as
        // await.
        for (int i = 0; i < 200 && !prepared[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(url, prepared[0]);
        // The tests expect 0 for live playlists and 1800000 ms (30 minutes) for the episode.
        return player.getDuration();
    }

    @Test
    public void liveStreamAddressIsALivePlaylist() throws Exception {
        new GetLiveStreamTask(app, new GetLiveStreamTask.GetLiveStremCallBack() {
            public void afterGetProgramTaskSuccess(LiveStreamEntity.LiveStreamInfoEntity info) {
                results.add(info);
            }

            public void afterGetProgramTaskError(String info) {
                results.add(info);
            }
        }).execute();
        await(1);
        LiveStreamEntity.LiveStreamInfoEntity info = (LiveStreamEntity.LiveStreamInfoEntity) results.get(0);
        // Both the high-quality and low-quality addresses must prepare and report duration 0.
        assertEquals(0, play(info.getHighQuality()));
        assertEquals(0, play(info.getLowQuality()));
    }

    @Test
    public void todaysGuideAndScheduleFollowTheClock() throws Exception {
        new GetProgramTask(app, new GetProgramTask.GetProgramCallBack() {
            public void afterGetProgramTaskSuccess(ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> ary) {
                results.add(ary);
            }

            public void afterGetProgramTaskError(String error) {
                results.add(error);
            }
        }).execute();
        await(1);
        // "HH:mm" compares correctly as text because it is zero-padded 24-hour time: "09:30" sorts
        // before "10:00".
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        int current = 0;
        for (ProgramEntity.ProgramInfoEntity.ContentEntity programme
                : (ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity>) results.get(0)) {
            // Every programme in the guide must carry today's standard date.
            assertEquals(CommonUtil.getStandardDate(), programme.getPrgDateStr());
            // The start is inclusive and the end exclusive, so a programme ending exactly now is
            // not current. Exactly one programme must cover the present minute.
            if (programme.getPrgStartTime().compareTo(now) <= 0 && now.compareTo(programme.getPrgEndTime()) < 0) {
                current++;
            }
        }
        assertEquals(1, current);

        // This callback appends three lists, so after the guide at index 0, today is at 1,
        // yesterday at 2 and the day before yesterday at 3.
        new GetLiveScheduleListTask(app, new GetLiveScheduleListTask.LiveScheduleCallBack() {
            public void afterLiveScheduleTaskSuccess(ArrayList<LiveScheduleInfo> today,
                    ArrayList<LiveScheduleInfo> yesterday, ArrayList<LiveScheduleInfo> beforeYesterday) {
                results.add(today);
                results.add(yesterday);
                results.add(beforeYesterday);
            }

            public void afterLiveScheduleTaskError(String info) {
                results.add(info);
            }
        }).execute();
        await(4);
        int live = 0;
        for (LiveScheduleInfo entry : (ArrayList<LiveScheduleInfo>) results.get(1)) {
            // Exactly one of today's entries must give type 1 from getLiveTypeByTime.
            live += UtilOfTime.getLiveTypeByTime(entry.getStarttime(), entry.getEndtime()) == 1 ? 1 : 0;
        }
        assertEquals(1, live);
        for (LiveScheduleInfo entry : (ArrayList<LiveScheduleInfo>) results.get(3)) {
            // Every entry from the day before yesterday must give type 0.
            assertEquals(0, UtilOfTime.getLiveTypeByTime(entry.getStarttime(), entry.getEndtime()));
        }
    }

    @Test
    public void vodListThenOneVideosEpisodesByMonth() throws Exception {
        new GetVideoListTask(app, new GetVideoListTask.GetVideoCallBack() {
            public void afterGetProgramTaskSuccess(ArrayList<VodVideoEntity.VideoInfoEntity> vodList) {
                results.add(vodList);
            }

            public void afterGetProgramTaskError(String error) {
                results.add(error);
            }
        }).execute();
        await(1);
        VodVideoEntity.VideoInfoEntity video = ((ArrayList<VodVideoEntity.VideoInfoEntity>) results.get(0)).get(0);
        assertEquals("价值投资入门", video.getPackageName());

        new GetVodChildListTask(app, new GetVodChildListTask.GetVideoChildListCallBack() {
            public void afterGetProgramTaskSuccess(String result) {
                results.add(result);
            }

            public void afterGetProgramTaskError(String error) {
                results.add(error);
            }
        }).execute("" + video.getprgId());
        await(2);
        // The child-list callback delivers raw JSON, which is decoded here.
        VodSubVideoEntity episodes = new Gson().fromJson((String) results.get(1), VodSubVideoEntity.class);
        assertEquals(3, episodes.getData().getContent().size());
        // Of the three episodes, the first month listed for 2026 is "11", and two episodes fall in
        // month "10".
        assertEquals("11", episodes.getAllMonths("2026").get(0).getMonth());
        assertEquals(2, episodes.getSingleMonth("2026", "10").size());
    }

    @Test
    public void episodePlayAddressIsThatVideo() throws Exception {
        // Both stream tasks get the same episode id, so two differently shaped responses must
        // yield one address.
        new GetSyVodPlayStreamTask(app, new GetSyVodPlayStreamTask.GetSyVodPlayStreamCallBack() {
            public void afterGetSyVodPlayStreamTaskSuccess(SyVodPlayStreamEntity entity) {
                results.add(entity.getPlayUrl());
            }

            public void afterGetSyVodPlayStreamTaskError(String error) {
                results.add(error);
            }
        }).execute("v101-2");
        new GetCcVodPlayStreamTask(app, new GetCcVodPlayStreamTask.GetCcVodPlayStreamCallBack() {
            public void afterGetCcVodPlayStreamTaskSuccess(CcVodPlayStreamEntity entity) {
                results.add(entity.getVideo().getCopy().get(0).getPlayurl());
            }

            public void afterGetCcVodPlayStreamTaskError(String info) {
                results.add(info);
            }
        }).execute("v101-2");
        await(2);
        // The two tasks may finish in either order, but comparing them for equality makes the
        // order irrelevant.
        assertEquals(results.get(0), results.get(1));
        // 1800000 ms is a 30-minute episode.
        assertEquals(1800000, play((String) results.get(0)));
    }

    @Test
    public void playStatusTellsWhetherTheChannelIsOnAir() throws Exception {
        new CheckPlayStatusTask(app, new CheckPlayStatusTask.CheckPlayStatusCallBack() {
            public void afterCheckPlayStatusTaskError(String msg) {
                results.add(msg);
            }

            public void afterCheckPlayStatusSuccess(String msg) {
                results.add(msg);
            }
        }).execute();
        await(1);
        JsonObject status = new Gson().fromJson((String) results.get(0), JsonObject.class);
        assertTrue(status.get("play").getAsBoolean());
    }

    @Test
    public void collectedVideoIsInMyCollection() throws Exception {
        // Stores user id 7 in the user preferences file before collecting; commit writes it
        // synchronously, so the value is in place before the task starts.
        app.getSharedPreferences(MainConst.UserConst.USER_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putInt(MainConst.UserConst.ID_USER, 7).commit();
        new GetCollectTask(app, new GetCollectTask.GetMyCollectCallBack() {
            public void afterGetMyCollectTaskSuccess(String result) {
                results.add("collected");
            }

            public void afterGetMyCollectTaskError(String info) {
                results.add(info);
            }
        }).execute("102");
        await(1);
        assertEquals("collected", results.get(0));
        // The list callback appends the collection at index 1, after "collected".
        new GetMyCollectTask(app, myCollect()).execute("1", "20");
        await(2);
        ArrayList<MyCollectEntity.DataEntity.ContentEntity> mine = (ArrayList<MyCollectEntity.DataEntity.ContentEntity>) results.get(1);
        // The collection holds one entry, whose prgId is "12".
        assertEquals(1, mine.size());
        assertEquals("12", mine.get(0).getPrgId());
    }

    /**
     * Shared callback, used by both collection tests, that appends the list on success or the
     * message on error.
     */
    private GetMyCollectTask.GetMyCollectCallBack myCollect() {
        return new GetMyCollectTask.GetMyCollectCallBack() {
            public void afterGetMyCollectTaskSuccess(ArrayList<MyCollectEntity.DataEntity.ContentEntity> ary) {
                results.add(ary);
            }

            public void afterGetMyCollectTaskError(String error) {
                results.add(error);
            }
        };
    }

    @Test
    public void unknownEpisodeAndEmptyCollectionAreNoResult() throws Exception {
        // With the unknown id "none", both stream tasks call their error callbacks with the same
        // message.
        new GetSyVodPlayStreamTask(app, new GetSyVodPlayStreamTask.GetSyVodPlayStreamCallBack() {
            public void afterGetSyVodPlayStreamTaskSuccess(SyVodPlayStreamEntity entity) {
                results.add(entity);
            }

            public void afterGetSyVodPlayStreamTaskError(String error) {
                results.add(error);
            }
        }).execute("none");
        new GetCcVodPlayStreamTask(app, new GetCcVodPlayStreamTask.GetCcVodPlayStreamCallBack() {
            public void afterGetCcVodPlayStreamTaskSuccess(CcVodPlayStreamEntity entity) {
                results.add(entity);
            }

            public void afterGetCcVodPlayStreamTaskError(String info) {
                results.add(info);
            }
        }).execute("none");
        await(2);
        assertEquals("视频播放地址获取失败", results.get(0));
        assertEquals("视频播放地址获取失败", results.get(1));
        // an empty collection is the collect_fail branch, which calls the error callback
        GetMyCollectTask task = new GetMyCollectTask(app, myCollect());
        task.execute("1", "20");
        // get() blocks for doInBackground's JSONObject, whose "error" field already holds
        // collect_fail before any callback runs.
        assertEquals(app.getString(R.string.collect_fail), task.get().getString("error"));
        // The error callback runs only once the main looper is idled, adding the message at index
        // 2.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.collect_fail), results.get(2));
    }

    @Test
    public void unreachableServerIsEachTasksFailure() throws Exception {
        final Resources base = app.getResources();
        // Overrides only server_url, to local port 9; every other string goes to the real
        // resources, so error messages still resolve.
        final Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.server_url ? "http://127.0.0.1:9/" : base.getString(id);
            }
        };
        // The wrapper hands the altered Resources to each task built with it.
        Context offline = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
        // Each task is awaited before the next starts, so results 0 to 4 line up with live stream,
        // guide, schedule, play status and collect.
        new GetLiveStreamTask(offline, new GetLiveStreamTask.GetLiveStremCallBack() {
            public void afterGetProgramTaskSuccess(LiveStreamEntity.LiveStreamInfoEntity info) {
                results.add(info);
            }

            public void afterGetProgramTaskError(String info) {
                results.add(info);
            }
        }).execute();
        await(1);
        new GetProgramTask(offline, new GetProgramTask.GetProgramCallBack() {
            public void afterGetProgramTaskSuccess(ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> ary) {
                results.add(ary);
            }

            public void afterGetProgramTaskError(String error) {
                results.add(error);
            }
        }).execute();
        await(2);
        new GetLiveScheduleListTask(offline, new GetLiveScheduleListTask.LiveScheduleCallBack() {
            public void afterLiveScheduleTaskSuccess(ArrayList<LiveScheduleInfo> today,
                    ArrayList<LiveScheduleInfo> yesterday, ArrayList<LiveScheduleInfo> beforeYesterday) {
                results.add(today);
            }

            public void afterLiveScheduleTaskError(String info) {
                results.add(info);
            }
        }).execute();
        await(3);
        new CheckPlayStatusTask(offline, new CheckPlayStatusTask.CheckPlayStatusCallBack() {
            public void afterCheckPlayStatusTaskError(String msg) {
                results.add(msg);
            }

            public void afterCheckPlayStatusSuccess(String msg) {
                results.add(msg);
            }
        }).execute();
        await(4);
        new GetCollectTask(offline, new GetCollectTask.GetMyCollectCallBack() {
            public void afterGetMyCollectTaskSuccess(String result) {
                results.add(result);
            }

            public void afterGetMyCollectTaskError(String info) {
                results.add(info);
            }
        }).execute("101");
        await(5);
        // The first three messages come from string resources, and the last two are compared as
        // literals.
        assertEquals(app.getString(R.string.error_play_fail), results.get(0));
        assertEquals(app.getString(R.string.error_playprogram_fail), results.get(1));
        assertEquals(app.getString(R.string.error_playlivelist_fail), results.get(2));
        assertEquals("检测是否直播失败", results.get(3));
        assertEquals("收藏失败", results.get(4));
    }
}
