/*
 * Plain data holder for replay-programme data: a response code, a message, a play-limit flag and
 * five integer fields at the top level, plus a nested InfoEntity whose list holds one VideosEntity
 * per video entry, each with its quality, length and play URL. Values move only through the
 * setters and getters, with no checks or conversions, so any field never set stays 0, false or
 * null. A reader must null-check getInfo() and getVideos() before walking down to a play URL,
 * since nothing here creates them.
 */
package com.zalvafen.dzcj.beans;

import java.util.List;

/**
 * des  所有回看节目相关
 */
public class ReplayScheduleInfoEntity {

    //响应码
    private int code;
    //提示信息
    private String msg;
    //返回视频地址实体
    private InfoEntity info;
    //是否限制播放
    private boolean playLimit;
    /**
     * The five integer fields below are stored exactly as set and read back unchanged; none is
     * combined or checked here, and each reads 0 when never set.
     */
    private int addTime;
    private int eachPrice;
    private int monthPrice;
    private int ppvpriority;
    private int onlyppv;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    public void setPlayLimit(boolean playLimit) {
        this.playLimit = playLimit;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }

    public void setEachPrice(int eachPrice) {
        this.eachPrice = eachPrice;
    }

    public void setMonthPrice(int monthPrice) {
        this.monthPrice = monthPrice;
    }

    public void setPpvpriority(int ppvpriority) {
        this.ppvpriority = ppvpriority;
    }

    public void setOnlyppv(int onlyppv) {
        this.onlyppv = onlyppv;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public boolean isPlayLimit() {
        return playLimit;
    }

    public int getAddTime() {
        return addTime;
    }

    public int getEachPrice() {
        return eachPrice;
    }

    public int getMonthPrice() {
        return monthPrice;
    }

    public int getPpvpriority() {
        return ppvpriority;
    }

    public int getOnlyppv() {
        return onlyppv;
    }

    /**
     * Static nested so it can be created without an outer instance; videos stays null until
     * setVideos is called, and the list reference is kept as given, so later changes to that list
     * show through getVideos.
     */
    public static class InfoEntity {
        private List<VideosEntity> videos;

        public void setVideos(List<VideosEntity> videos) {
            this.videos = videos;
        }

        public List<VideosEntity> getVideos() {
            return videos;
        }

        public static class VideosEntity {
            //质量
            private String quality;
            private int length;
            private String playUrl;

            public void setQuality(String quality) {
                this.quality = quality;
            }

            public void setLength(int length) {
                this.length = length;
            }

            public void setPlayUrl(String playUrl) {
                this.playUrl = playUrl;
            }

            public String getQuality() {
                return quality;
            }

            public int getLength() {
                return length;
            }

            public String getPlayUrl() {
                return playUrl;
            }
        }
    }
}
