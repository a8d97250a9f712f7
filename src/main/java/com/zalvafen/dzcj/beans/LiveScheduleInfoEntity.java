/*
 * Holds a live-schedule response: a code, a message and a list of schedule entries. Each entry
 * describes one broadcast by id, title, start and end time, state and related message ids. Entries
 * can pass through a Parcel: writeToParcel writes twelve fields and CREATOR reads them back in the
 * same order. The speaker field and the two UI flags isSelect and isClick stay in memory only. The
 * outer wrapper is a plain holder and is not Parcelable.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LiveScheduleInfoEntity {


    private int code;
    private String msg;
    private ArrayList<LiveScheduleInfo> info;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public ArrayList<LiveScheduleInfo> getInfo() {
        return info;
    }

    public void setInfo(ArrayList<LiveScheduleInfo> info) {
        this.info = info;
    }


    /**
     * One schedule entry. Times and duration are kept as the raw strings given to the setters and
     * are never parsed here.
     */
    public static class LiveScheduleInfo implements Parcelable {

        private String pid;

        private String liveid;

        private String duration;

        private String isedit;

        private String title;

        private String starttime;

        private String endtime;

        private int state;

        private int isrecord;

        private String lmessageid;

        private  String messagename;

        private String aclist;

        private String speaker;//主播

        public String getSpeaker() {
            return speaker;
        }

        public void setSpeaker(String speaker) {
            this.speaker = speaker;
        }

        /**
         * UI selection flag. It is not written to the Parcel, so a copy rebuilt by CREATOR starts
         * with false.
         */
        private boolean isSelect;

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getLiveid() {
            return liveid;
        }

        public void setLiveid(String liveid) {
            this.liveid = liveid;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getIsedit() {
            return isedit;
        }

        public void setIsedit(String isedit) {
            this.isedit = isedit;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIsrecord() {
            return isrecord;
        }

        public void setIsrecord(int isrecord) {
            this.isrecord = isrecord;
        }

        public String getLmessageid() {
            return lmessageid;
        }

        public void setLmessageid(String lmessageid) {
            this.lmessageid = lmessageid;
        }

        public String getMessagename() {
            return messagename;
        }

        public void setMessagename(String messagename) {
            this.messagename = messagename;
        }

        public String getAclist() {
            return aclist;
        }

        public void setAclist(String aclist) {
            this.aclist = aclist;
        }

        /**
         * Second UI flag, also kept out of the Parcel. It starts false, and a parcelled copy
         * resets it to false.
         */
        private boolean isClick=false;
        public boolean isClick() {
            return isClick;
        }

        public void setClick(boolean isClick) {
            this.isClick = isClick;
        }

        /**
         * Static accessor that returns the same CREATOR instance as the field below.
         */
        public static Parcelable.Creator<LiveScheduleInfo> getCreator() {
            return CREATOR;
        }

        /**
         * Rebuilds an entry through its setters in exactly the order writeToParcel writes. For
         * example, an entry with speaker set and isSelect true comes back with speaker null and
         * both flags false, because those three fields are never written.
         */
        public static final Parcelable.Creator<LiveScheduleInfo> CREATOR = new Parcelable.Creator<LiveScheduleInfo>() {

            @Override
            public LiveScheduleInfo createFromParcel(Parcel source) {
                LiveScheduleInfo data=new LiveScheduleInfo();
                data.setPid(source.readString());
                data.setLiveid(source.readString());
                data.setDuration(source.readString());
                data.setIsedit(source.readString());
                data.setTitle(source.readString());
                data.setStarttime(source.readString());
                data.setEndtime(source.readString());
                // isrecord is read before state, matching the write order. Swapping these two
                // reads would silently exchange the two int values.
                data.setIsrecord(source.readInt());
                data.setState(source.readInt());
                data.setLmessageid(source.readString());
                data.setMessagename(source.readString());
                data.setAclist(source.readString());
                return data;
            }

            @Override
            public LiveScheduleInfo[] newArray(int size) {
                return new LiveScheduleInfo[size];
            }
        };


        /**
         * Builds a multi-line dump of the twelve parcelled fields, one "name = value" per line.
         * The speaker field and the two flags are left out.
         */
        @Override
        public String toString() {
            StringBuffer sb=new StringBuffer();
            sb.append("pid = ").append(pid).append("\n");
            sb.append("liveid = ").append(liveid).append("\n");
            sb.append("title = ").append(title).append("\n");
            sb.append("duration = ").append(duration).append("\n");
            sb.append("starttime = ").append(starttime).append("\n");
            sb.append("endtime = ").append(endtime).append("\n");
            sb.append("state = ").append(state).append("\n");
            sb.append("isedit = ").append(isedit).append("\n");
            sb.append("isrecord = ").append(isrecord).append("\n");
            sb.append("lmessageid = ").append(lmessageid).append("\n");
            sb.append("messagename = ").append(messagename).append("\n");
            sb.append("aclist = ").append(aclist).append("\n");
            return sb.toString();
        }



        /**
         * Returns 0 because no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Any field added here must be read at the same position in createFromParcel, since Parcel
         * reads are purely positional.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pid);
            dest.writeString(liveid);
            dest.writeString(duration);
            dest.writeString(isedit);
            dest.writeString(title);
            dest.writeString(starttime);
            dest.writeString(endtime);
            dest.writeInt(isrecord);
            dest.writeInt(state);
            dest.writeString(lmessageid);
            dest.writeString(messagename);
            dest.writeString(aclist);

        }

    }

}
