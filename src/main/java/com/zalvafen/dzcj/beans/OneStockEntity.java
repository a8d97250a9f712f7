/*
 * Paged response for short stock videos: code and msg, then data with the server-side total and
 * the items on this page. Each item carries display fields, a play count and two content ids,
 * ccContentId and syContentId. These classes only hold the ids and never choose between them.
 */
package com.zalvafen.dzcj.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 炒股一条（短视频）分页应答
 */
public class OneStockEntity {

    private String code;
    private String msg;
    private DataEntity data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {
        /** 服务器上的总条数 */
        private int totalElements;
        /**
         * Holds one page only, so its size is usually below totalElements. For example, with a
         * total of 45 and 20 items loaded so far, 25 remain on the server.
         */
        private List<ContentEntity> content;

        public int getTotalElements() {
            return totalElements;
        }

        public List<ContentEntity> getContent() {
            return content;
        }

        public static class ContentEntity implements Serializable {
            private String id;
            private String title;
            private String icon;
            private String updateTime;
            private String timeSpan;
            /**
             * playCount is the only field with a setter, so callers can update the shown count
             * locally without fetching a new response.
             */
            private int playCount;
            private String ccContentId;
            private String syContentId;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getTimeSpan() {
                return timeSpan;
            }

            public int getPlayCount() {
                return playCount;
            }

            public void setPlayCount(int playCount) {
                this.playCount = playCount;
            }

            public String getCcContentId() {
                return ccContentId;
            }

            public String getSyContentId() {
                return syContentId;
            }
        }
    }
}
