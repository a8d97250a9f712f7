/*
 * On-demand video list response: code and msg, then data as a list of programmes or episodes. Each
 * entry carries display fields, numeric prgId and packageId, several content ids, year, month and
 * a display date. The entries are Serializable, but the outer response is not.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 点播视频列表
 */
public class VodVideoEntity {
    private String code;
    private String msg;
    private ArrayList<VideoInfoEntity> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<VideoInfoEntity> getData() {
        return data;
    }

    /**
     * 一个点播节目（或其中一集）；year、month 为数字字符串，monthStr 为显示用的日期
     */
    public static class VideoInfoEntity implements Serializable {
        private String packageName;
        private String thumbUrl;
        private String imgUrl;
        private String teachers;
        private String description;
        /**
         * prgId and packageId are ints, so they read as 0 when never filled.
         */
        private int prgId;
        private int packageId;
        private String contentId;
        private String syContentId;
        private String ccContentId;
        private String ccNoCodeContentId;
        /**
         * year and month are strings, so sorting or arithmetic on them needs parsing first;
         * monthStr is kept as given for display.
         */
        private String year;
        private String month;
        private String monthStr;
        private String time;

        public String getPackageName() {
            return packageName;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTeachers() {
            return teachers;
        }

        public String getDescription() {
            return description;
        }

        /**
         * The getter is spelled getprgId with a lower-case p, and callers must use this exact
         * name.
         */
        public int getprgId() {
            return prgId;
        }

        public int getPackageId() {
            return packageId;
        }

        public String getContentId() {
            return contentId;
        }

        public String getSyContentId() {
            return syContentId;
        }

        public String getCcContentId() {
            return ccContentId;
        }

        public String getCcNoCodeContentId() {
            return ccNoCodeContentId;
        }

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getMonthStr() {
            return monthStr;
        }

        public String getTime() {
            return time;
        }
    }
}
