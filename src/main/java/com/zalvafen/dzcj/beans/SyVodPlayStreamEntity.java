package com.zalvafen.dzcj.beans;

import java.io.Serializable;

/**
 * 点播视频播放地址（sy 源）：result 为 success 时 playUrl 可播
 */
public class SyVodPlayStreamEntity implements Serializable {
    private String result;
    private String playUrl;

    public String getResult() {
        return result;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
