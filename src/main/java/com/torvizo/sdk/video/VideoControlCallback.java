package com.torvizo.sdk.video;

/**
 * Registered by the app through WukongSDK.registerVideoControlCallback; the
 * remote's video-control requests are handed to it.
 */
public interface VideoControlCallback {

    VideoInfo onCurrentVideoInfoRequest();

    void onPlay();

    void onPause();

    void onSeek(int position);

    void onVolumeChange(int volume);

    void onEpisodeSelect(int index);

    void onResolutionChange(VideoInfo.RESOLUTION resolution);
}
