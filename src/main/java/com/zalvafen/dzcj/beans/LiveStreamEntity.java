/*
 * Reply that holds a string code, a message, and data with high- and low-quality stream addresses;
 * because code is a String here, compare it with equals.
 */
package com.zalvafen.dzcj.beans;

/**
 * 直播流地址
 */
public class LiveStreamEntity {
    private String code;
    private String msg;
    private LiveStreamInfoEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LiveStreamInfoEntity getData() {
        return data;
    }

    public static class LiveStreamInfoEntity {
        private String highQuality; // 高清地址
        private String lowQuality; // 标清地址

        public String getHighQuality() {
            return highQuality;
        }

        public String getLowQuality() {
            return lowQuality;
        }
    }
}
