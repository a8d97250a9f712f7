/*
 * Response for a video's play address: code and msg, then data holding the single playUrl string.
 */
package com.zalvafen.dzcj.beans;

/**
 * 点播视频播放地址
 */
public class VodPlayStreamEntity {
    private String code;
    private String msg;
    private PlayStream data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PlayStream getData() {
        return data;
    }

    public static class PlayStream {
        private String playUrl;

        public String getPlayUrl() {
            return playUrl;
        }
    }
}
