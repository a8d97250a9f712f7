/*
 * Stand-in for the ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer), a native video player
 * that can't be had here. It renders nothing. prepareAsync reads the source on a background thread:
 * an HLS playlist (#EXTINF segment lengths; #EXT-X-ENDLIST marks a video on demand, whose duration
 * is their sum; without it the stream is live and has no duration) or any other reachable file.
 * An unreachable source reports an error. The clock then drives the states the callers wait for:
 * prepared, started, paused, seek complete, and completion at the end of a video on demand.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;
    public static final int SDL_FCC_RV = SDL_FCC_RV32;
    public static final int IJK_LOG_DEBUG = 3;
    /**
     * Every source reports a fixed 1280 by 720 size once prepared, through onVideoSizeChanged,
     * getVideoWidth and getVideoHeight. ijkplayer instead reports the size of the video it
     * decodes.
     */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private String source;
    private volatile boolean prepared;
    private boolean playing;
    private boolean looping;
    private long duration;
    private long position;
    private long startedAt;
    private long cachedBytes;
    private int generation;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    /**
     * No native library is loaded here, unlike ijkplayer, which loads its native libraries on the
     * first call. native_profileBegin and native_setLogLevel below are empty as well.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_setLogLevel(int level) {
    }

    /**
     * Options are ignored in this stub, so no format, codec or player option changes how it
     * behaves. ijkplayer passes them on to its native player.
     */
    public void setOption(int category, String name, String value) {
    }

    public void setOption(int category, String name, long value) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (source != null) {
            throw new IllegalStateException("setDataSource in state " + (prepared ? "prepared" : "initialized"));
        }
        if (path == null || path.length() == 0) {
            throw new IOException("empty data source");
        }
        source = path;
    }

    @Override
    public void prepareAsync() {
        if (source == null) {
            throw new IllegalStateException("prepareAsync without a data source");
        }
        final int gen = generation;
        final String url = source;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] read = null;
                try {
                    read = open(url);
                } catch (IOException e) {
                    read = null;
                }
                final long[] result = read;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (result == null) {
                            if (onError != null) {
                                onError.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            }
                            return;
                        }
                        duration = result[0];
                        cachedBytes = result[1];
                        prepared = true;
                        if (onPrepared != null) {
                            onPrepared.onPrepared(IjkMediaPlayer.this);
                        }
                        if (onVideoSizeChanged != null) {
                            onVideoSizeChanged.onVideoSizeChanged(IjkMediaPlayer.this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    /** Reads the source: its duration in ms (0 for a live stream) and its byte count. */
    private static long[] open(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            double seconds = 0;
            boolean playlist = false, ended = false;
            long bytes = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                bytes += line.length() + 1;
                line = line.trim();
                if (line.startsWith("#EXTM3U")) {
                    playlist = true;
                } else if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(8);
                    int comma = value.indexOf(',');
                    seconds += Double.parseDouble(comma < 0 ? value : value.substring(0, comma));
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                }
            }
            return new long[] {playlist && ended ? Math.round(seconds * 1000) : 0, bytes};
        } finally {
            in.close();
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        // Rendering start and a 100 percent buffer are reported at once on every start, including
        // a resume after pause. ijkplayer reports them only as frames actually render and data
        // actually buffers.
        if (onInfo != null) {
            onInfo.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        if (onBufferingUpdate != null) {
            onBufferingUpdate.onBufferingUpdate(this, 100);
        }
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        if (duration <= 0) {
            return;
        }
        final int gen = generation;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || !playing || getCurrentPosition() < duration) {
                    return;
                }
                if (looping) {
                    position = 0;
                    startedAt = SystemClock.uptimeMillis();
                    scheduleCompletion();
                    return;
                }
                position = duration;
                playing = false;
                if (onCompletion != null) {
                    onCompletion.onCompletion(IjkMediaPlayer.this);
                }
            }
        }, Math.max(0, duration - getCurrentPosition()));
    }

    @Override
    public void pause() {
        if (playing) {
            position = getCurrentPosition();
            playing = false;
            generation++;
        }
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        position = duration > 0 ? Math.max(0, Math.min(msec, duration)) : 0;
        startedAt = SystemClock.uptimeMillis();
        generation++;
        if (playing) {
            scheduleCompletion();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void reset() {
        generation++;
        source = null;
        prepared = false;
        playing = false;
        duration = position = cachedBytes = 0;
    }

    @Override
    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onSeekComplete = null;
        onVideoSizeChanged = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) {
            return position;
        }
        long now = position + SystemClock.uptimeMillis() - startedAt;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /**
     * The count comes from the source's text read once in prepareAsync: each line's character
     * count plus one. It is not the bytes of video that ijkplayer has cached.
     */
    public long getVideoCachedBytes() {
        return cachedBytes;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? VIDEO_HEIGHT : 0;
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * The volume is ignored here, whereas ijkplayer applies it to its audio output.
     */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }
}
