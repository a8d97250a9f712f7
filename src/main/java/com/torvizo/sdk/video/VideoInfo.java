/*
 * Set once by the constructor and given no getters. UdpServer turns it into JSON with Gson, which
 * reads the private fields, so the field names become the JSON keys the remote receives.
 */
package com.torvizo.sdk.video;

/**
 * What is playing now, as the app tells it to the remote (times in seconds).
 */
public class VideoInfo {

    public enum RESOLUTION {
        /**
         * NOT_SUPPORTED is the only constant, so fromFlag currently maps every flag to
         * NOT_SUPPORTED.
         */
        NOT_SUPPORTED(0);

        private final int flag;

        RESOLUTION(int flag) {
            this.flag = flag;
        }

        /**
         * Searches the constants one by one; an unknown flag falls back to NOT_SUPPORTED instead
         * of null.
         */
        public static RESOLUTION fromFlag(int flag) {
            for (RESOLUTION r : values()) {
                if (r.flag == flag) {
                    return r;
                }
            }
            return NOT_SUPPORTED;
        }
    }

    public enum STATUS {
        PLAYING
    }

    private String title;
    private String subTitle;
    private int duration;
    private int position;
    private RESOLUTION resolution;
    private int resolutionFlags;
    private String videoId;
    private STATUS status;
    private int maxVolume;
    private int volume;
    private int episodeCount;
    private int episodeIndex;
    private String[] episodes;
    private int videoType;

    public VideoInfo(String title, String subTitle, int duration, int position,
                     RESOLUTION resolution, int resolutionFlags, String videoId, STATUS status,
                     int maxVolume, int volume, int episodeCount, int episodeIndex,
                     String[] episodes, int videoType) {
        this.title = title;
        this.subTitle = subTitle;
        this.duration = duration;
        this.position = position;
        this.resolution = resolution;
        this.resolutionFlags = resolutionFlags;
        this.videoId = videoId;
        this.status = status;
        this.maxVolume = maxVolume;
        this.volume = volume;
        this.episodeCount = episodeCount;
        this.episodeIndex = episodeIndex;
        // Stores the caller's array itself, so later changes to that array show up in the
        // serialized info.
        this.episodes = episodes;
        this.videoType = videoType;
    }
}
