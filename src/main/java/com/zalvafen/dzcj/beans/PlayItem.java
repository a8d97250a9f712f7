/*
 * Describes one playable video item: ids, title, play URL, poster links, metadata such as cast and
 * region, playback type and quality, plus app-side state such as a loaded poster bitmap. Several
 * accessors are named differently from their fields: getRegion reads originalcountry, getActor
 * reads cast, getId reads contentId and getName reads title. The quality helpers combine pType and
 * quality, and the label helpers look up string resources through getMyString. Only some fields
 * cross a Parcel: writeToParcel and CREATOR handle the same seventeen values in the same order,
 * and every other field comes back at its initial value.
 */
package com.zalvafen.dzcj.beans;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.utils.CommonUtil;

public class PlayItem implements Parcelable {
    /**
     * These are the pType values that getQualityStr and getTypeStr test; only 1 and 3 have their
     * own branches there, so any other value takes the default path.
     */
    public static final int PLAY_TYPE_NORMAL = 1; // 用于点播的判断
    public static final int PLAY_TYPE_LIVE = 3; // 用于直播的判断

    public final static int PLAY_TYPE_LIVE_BACK = 2;
    public final static int PLAY_TYPE_GAME = 2;// 用于体育赛事的判断
    /**
     * Quality codes as strings; getQualityStr returns them for quality levels 0–2, and
     * getQualityStr3 matches them as suffixes of a quality string.
     */
    public static final String QUALITY_HQ = "64"; // 高清 流畅 标清 rtsp
    public static final String QUALITY_SHQ = "128"; // 超清
    public static final String QUALITY_SQ = "32"; // 流畅

    public static final String QUALITY_DEFAULT = "default";

    public static final String QUALITY_RTMP_MEDIUM = "64"; // 高清、标清 流畅 rtmp
    public static final String QUALITY_RTMP_HIGH = "128"; // 超清
    public static final String QUALITY_RTMP_LOW = "32"; // 流畅

    /**
     * Integer quality levels held in the quality field; they are the cases of the switch
     * statements in getQualityStr and getQualityStr2.
     */
    public static final int QUALITY_LOW = 0; // 流畅 标清
    public static final int QUALITY_MEDIUM = 1; // 超清 高清
    public static final int QUALITY_HIGH = 2; // 超清

    public final static int LOCAL = 1;
    public final static int NET = 0;
    public final static int SORT_EXCLUSIVE_PREMIERE = 1; // 独播
    public final static int SORT_RELEASED_SOON = 2; // 即将上映


    private String contentId; // 内容ID
    private int imageResourceId;
    private String title; // 名称
    private String videosrc; // 播放地址
    private String imgbasic; // 图片地址
    private String himgbasic; // 高清图片地址
    private String imgbig; // 图片地址
    private String imgM6; // 高清图片地址M6
    private String description; // 描述
    private int pType; // 播放类型 1--点播 2--回看 3--直播
    private String originalcountry; // 地区
    private String orgairdate; // 日期
    private String subcategoryName; // 分类
    private String director; // 导演
    private String cast; // 演员
    private String duration; // 时长
    private String year; // 年代
    private int length;
    private int nowseriescount;
    private int playedTime;
    /**
     * -1 marks a quality that has not been chosen; getQualityStr then yields an empty string and
     * getQualityStr2 the low-quality label.
     */
    private int quality = -1; // 播放视频质量 0 标清,1高清2 超清
    private int sort; // 商城排行类型
    private float averageScoreValue; // 评分值
    private String channelNo;
    private String programName;// 节目名
    private String packageName; // 包名
    /**
     * Stays -1 until set; it is not written to the parcel, so an unparcelled copy is back at -1.
     */
    private int action = -1; // 入口来源
    /**
     * Per-quality stream entries set by setVideos; they are not written to the parcel even though
     * VideoUrl is Parcelable.
     */
    private VideoUrl[] videos;
    /**
     * Starts as "00", but after unparcelling it holds whatever string was written, including null.
     */
    private String state = "00"; // 默认参数

    private String version = "";
    private String appId = "";
    private String productID;
    private String freeflag;
    private String freeLiveId;
    private String recommendid;
    private int seriesId;


    /**
     * bitmapImg and isLoadedImg are local UI state only; neither is written to the parcel.
     */
    private Bitmap bitmapImg; // 视频封面 海报
    private int local; // 播放方式 本地 网络
    private boolean isLoadedImg; // 视频封面 海报 是否加载?

    public int getNowseriescount() {
        return nowseriescount;
    }

    @Override
    public String toString() {
        // Values are joined with no separator, e.g. contentId 42 and title News give contentId
        // ==42title ==News.
        String message = "contentId ==" + this.contentId + "title ==" + title;

        return message;
    }

    public void setNowseriescount(int nowseriescount) {
        this.nowseriescount = nowseriescount;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public VideoUrl[] getVideos() {
        return videos;
    }

    public void setVideos(VideoUrl[] videos) {
        this.videos = videos;
    }

    public String getRegion() {
        return originalcountry;
    }

    public void setRegion(String region) {
        this.originalcountry = region;
    }

    public String getDate() {
        return orgairdate;
    }

    public void setDate(String date) {
        this.orgairdate = date;
    }

    public String getCategory() {
        return subcategoryName;
    }

    public void setCategory(String category) {
        this.subcategoryName = category;
    }

    public float getScore() {
        return averageScoreValue;
    }

    public void setScore(float score) {
        this.averageScoreValue = score;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Example: orgairdate "2015-06-01" yields "2015", which is kept in year. A date shorter than
     * four characters leaves year null, so the check runs again on every call. A non-null value
     * from setYear takes precedence because the derivation only runs while year is null.
     */
    public String getYear() {
        // 未设置年代时取播出日期的前四位并缓存
        if (this.year == null && orgairdate != null) {
            if (orgairdate.length() > 3) {
                this.year = orgairdate.substring(0, 4);
            }
        }
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getActor() {
        return cast;
    }

    public void setActor(String actor) {
        this.cast = actor;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    public String getId() {
        return contentId;
    }

    public void setId(String id) {
        this.contentId = id;
    }

    public String getName() {
        return title;
    }

    public int getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(int playedTime) {
        this.playedTime = playedTime;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getVideosrc() {
        return videosrc;
    }

    public void setVideosrc(String videosrc) {
        this.videosrc = videosrc;
    }

    public String getImgsrc() {
        String imgsrc = imgbasic;
        if (TextUtils.isEmpty(imgsrc) || !imgsrc.startsWith("http://")) {
            if (!TextUtils.isEmpty(imgbig) && imgbig.startsWith("http://")) {
                imgsrc = imgbig;
            } else if (!TextUtils.isEmpty(himgbasic) && himgbasic.startsWith("http://")) {
                imgsrc = himgbasic;
            } else {
                imgsrc = imgM6;
            }
        }
        return imgsrc;
    }

    /**
     * Writes only imgbasic, the first candidate in getImgsrc; createFromParcel restores the
     * parcelled poster link through here.
     */
    public void setImgsrc(String imgsrc) {
        this.imgbasic = imgsrc;
    }

    /**
     * CREATOR uses this empty constructor; the field initializers still set quality and action to
     * -1, state to "00", and version and appId to empty strings.
     */
    public PlayItem() {
    }

    @Override
    public int describeContents() {
        // Returns zero because nothing written is a file descriptor.
        return 0;
    }

    public boolean isLoadedImg() {
        return isLoadedImg;
    }

    public void setLoadedImg(boolean isLoadedImg) {
        this.isLoadedImg = isLoadedImg;
    }

    public Bitmap getBitmapImg() {
        return bitmapImg;
    }

    public void setBitmapImg(Bitmap bitmapImg) {
        this.bitmapImg = bitmapImg;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String sVersion) {
        this.version = sVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String app) {
        this.appId = app;
    }


    public int getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The seventeen values go in this order, with strings and ints mixed; createFromParcel
        // must read them with the same types in the same sequence, or later values are misread.
        // Fields such as videos, description, imgbig, himgbasic, imgM6, sort, seriesId and
        // bitmapImg are not carried.
        dest.writeString(this.contentId);
        dest.writeString(this.title);
        dest.writeString(this.videosrc);
        dest.writeString(this.imgbasic);
        dest.writeInt(this.pType);
        dest.writeInt(this.local);
        dest.writeInt(this.length);
        dest.writeInt(this.playedTime);
        dest.writeInt(this.quality);
        dest.writeString(this.channelNo);
        dest.writeString(this.state);
        dest.writeString(this.version);
        dest.writeString(this.appId);
        dest.writeString(this.productID);
        dest.writeString(this.freeflag);
        dest.writeString(this.freeLiveId);
        dest.writeString(this.recommendid);
    }

    public static final Creator<PlayItem> CREATOR = new Creator<PlayItem>() {

        @Override
        public PlayItem[] newArray(int size) {
            return new PlayItem[size];
        }

        @Override
        public PlayItem createFromParcel(Parcel source) {
            // Reads back in writeToParcel's order; setImgsrc puts the fourth string into imgbasic,
            // and setId and setName fill contentId and title.
            PlayItem playItem = new PlayItem();
            playItem.setId(source.readString());
            playItem.setName(source.readString());
            playItem.setVideosrc(source.readString());
            playItem.setImgsrc(source.readString());
            playItem.setpType(source.readInt());
            playItem.setLocal(source.readInt());
            playItem.setLength(source.readInt());
            playItem.setPlayedTime(source.readInt());
            playItem.setQuality(source.readInt());
            playItem.setChannelNo(source.readString());
            playItem.setState(source.readString());
            playItem.setVersion(source.readString());
            playItem.setAppId(source.readString());
            playItem.setProductID(source.readString());
            playItem.setFreeflag(source.readString());
            playItem.setFreeLiveId(source.readString());
            playItem.setRecommendid(source.readString());
            return playItem;
        }
    };

    /**
     * Checks the end of the given string against "32", then "64", then "128" and returns the
     * matching resource label. For example, "hd_128" yields the QUALITY_VIDEO_HIGH string. A
     * string ending in none of these, or one that CommonUtil.isNull rejects, gives an empty
     * string.
     */
    public String getQualityStr3(String quality) {
        String str = "";
        if (CommonUtil.isNull(quality)) {
            return str;
        }
        if (quality.endsWith(QUALITY_SQ)) {
            str = getMyString(R.string.QUALITY_VIDEO_LOW);
        } else if (quality.endsWith(QUALITY_HQ)) {
            str = getMyString(R.string.QUALITY_VIDEO_MEDIUM);
        } else if (quality.endsWith(QUALITY_SHQ)) {
            str = getMyString(R.string.QUALITY_VIDEO_HIGH);
        }
        return str;

    }

    public String getQualityStr() {
        String qualityStr = "";
        // Maps levels 0, 1 and 2 to "32", "64" and "128"; the normal and live branches use
        // separate constants that carry the same values. Example: pType 3 with quality 1 gives
        // "64", while pType 2, or a quality outside 0–2 such as the initial -1, gives an empty
        // string.
        switch (pType) {
            case PLAY_TYPE_NORMAL:
                switch (quality) {
                    case 0:
                        qualityStr = QUALITY_SQ;
                        break;
                    case 1:
                        qualityStr = QUALITY_HQ;
                        break;
                    case 2:
                        qualityStr = QUALITY_SHQ;
                        break;
                }
                break;
            case PLAY_TYPE_LIVE:
                switch (quality) {
                    case 0:
                        qualityStr = QUALITY_RTMP_LOW;
                        break;
                    case 1:
                        qualityStr = QUALITY_RTMP_MEDIUM;
                        break;
                    case 2:
                        qualityStr = QUALITY_RTMP_HIGH;
                        break;
                }
                break;
        }
        return qualityStr;
    }

    /**
     * Resolves a string resource through the application context from
     * BaseApplication.getInstance(), so it needs no Activity but does need that instance to exist.
     */
    public static String getMyString(int resources) {
        return BaseApplication.getInstance().getApplicationContext().getString(resources);
    }

    public String getQualityStr2() {
        // Starts from the low label, so any quality outside 0–2, including the unset -1, shows as
        // low; the case 0 branch repeats that default.
        String qualityStr = getMyString(R.string.QUALITY_VIDEO_LOW);
        switch (quality) {
            case 0:
                qualityStr = getMyString(R.string.QUALITY_VIDEO_LOW);
                break;
            case 1:
                qualityStr = getMyString(R.string.QUALITY_VIDEO_MEDIUM);
                break;
            case 2:
                qualityStr = getMyString(R.string.QUALITY_VIDEO_HIGH);
                break;
        }
        return qualityStr;
    }

    public String getTypeStr() {
        // Defaults to the normal label, and only pType 3 switches to the live label, so pType 2 or
        // any other value also reads as normal.
        String typeStr = getMyString(R.string.PLAY_NORMAL);
        switch (pType) {
            case PLAY_TYPE_NORMAL:
                typeStr = getMyString(R.string.PLAY_NORMAL);
                break;
            case PLAY_TYPE_LIVE:
                typeStr = getMyString(R.string.PLAY_LIVE);
                break;
        }
        return typeStr;
    }


    public String getHimgbasic() {
        return himgbasic;
    }

    public void setHimgbasic(String himgbasic) {
        this.himgbasic = himgbasic;
    }

    public String getImgM6() {
        return imgM6;
    }

    public void setImgM6(String imgM6) {
        this.imgM6 = imgM6;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getFreeflag() {
        return freeflag;
    }

    public void setFreeflag(String freeflag) {
        this.freeflag = freeflag;
    }

    public String getFreeLiveId() {
        return freeLiveId;
    }

    public void setFreeLiveId(String freeLiveId) {
        this.freeLiveId = freeLiveId;
    }

    public String getRecommendid() {
        return recommendid;
    }

    public void setRecommendid(String id) {
        this.recommendid = id;
    }

}
