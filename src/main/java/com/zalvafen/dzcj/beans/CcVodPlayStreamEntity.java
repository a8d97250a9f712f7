/*
 * Serializable tree: the root holds a Video, the Video lists Copy entries, and each Copy carries
 * one play URL. Because every level is Serializable, the whole tree can be serialized in one
 * piece.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 点播视频播放地址（cc 源）：video 的每个 copy 是一路码流
 */
public class CcVodPlayStreamEntity implements Serializable {
    private Video video;

    public Video getVideo() {
        return video;
    }

    public static class Video implements Serializable {
        private List<Copy> copy;

        public List<Copy> getCopy() {
            return copy;
        }
    }

    public static class Copy implements Serializable {
        private String playurl;

        public String getPlayurl() {
            return playurl;
        }
    }
}
