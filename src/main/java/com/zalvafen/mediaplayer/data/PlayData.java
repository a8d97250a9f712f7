/*
 * Holds the state of the current playback in one shared PlayData, reached through getInstance,
 * which builds it on the first call and returns the same object afterwards. Callers fill it
 * through setters (a URL and quality id per definition level, head and tail points, progress,
 * timing, lock, favorite, live and local flags), read it back through getters, and call clear() to
 * reset it in place. Each setter only assigns: none checks its value or updates any other field,
 * so related fields such as a URL and its has-flag are kept in step only by the callers.
 */
package com.zalvafen.mediaplayer.data;

import android.os.Bundle;

public class PlayData {
	//清晰度Key
	public static final String SUPER_DEFINITION = "superDefinition";
	public static final String STANDARD_DEFINITION = "standardDefinition";
	public static final String SMOOTH_DEFINITION = "smoothDefinition";
	public static final String HD = "hd";
	public static final String ORIGINAL_PICTURE = "originalpicture";

	//打点类型
	public static final String STORY_POINT = "story";
	public static final String HEAD_POINT = "head";
	public static final String TAIL_POINT = "tail";
	public static final String STANDARD_POINT = "standard";

	/**
	 * The format codes are Strings, not ints, so they compare with equals; their values do not
	 * follow declaration order.
	 */
	public static final String FORMAT_MP4 = "1";
	public static final String FORMAT_3GP = "2";
	public static final String FORMAT_FLV_HD = "5";
	public static final String FORMAT_3GPHD = "4";
	public static final String FORMAT_M3U8 = "6";
	public static final String FORMAT_HD2 = "7";
	
	private int seriesPos;

	/**
	 * Held by reference; clear drops the reference and leaves the Bundle itself untouched.
	 */
	private Bundle playBundle;

	private String contentId;
	private String productId;

	/**
	 * The quality ids are reset to "" by clear while the play URLs are reset to null, so a test
	 * for "unset" after clear must use each field's own empty form.
	 */
	private String superDefinitionQualityId;
	private String standardDefinitionQualityId;
	private String smoothDefinitionQualityId;

	private String playUrlOriginalPicture;
	private String playUrlSuperDefinition;
	private String playUrlHD;
	private String playUrlStandardDefinition;
	private String playUrlSmoothDefinition;

	// 当前正在播放的地址
	private String playUrlNowSelect;


	private int playType;
	private boolean hasHead;
	private boolean hasTail;
	// 标题
	private String title;

	/**
	 * Independent of hasHead and hasTail: setting a position leaves the flag as it was, and the
	 * reverse.
	 */
	private int headPosition;
	private int tailPosition;

	private int progress;
	private int playTime;
	private int length;
	private int channelid;
	private String tags;

	private String videoId;
	/**
	 * videoLanguage starts null and clear sets it null again; description and cover start null but
	 * clear sets them to "", so their empty form changes after the first clear.
	 */
	private String videoLanguage = null;
	
	private boolean centerPlayBtWaitShowing;
	
	private boolean mediaIsLoading;

	private boolean isEpisode;

	private boolean isScreenLock;
	private boolean isHasFavorite;

	private String pid;

	private String quality;

	//是否包含原画及各清晰度
	private boolean hasOriginalPicture;
	/**
	 * None of these flags is derived from the play URLs; storing a URL leaves its flag false until
	 * set on its own.
	 */
	private boolean hasSuperResolution;
	private boolean hasHDResolution;
	private boolean hasStandardResolution;
	private boolean hasSmoothResolution;

	private boolean isLocalVideo;

	private boolean isStartTiming;
	
	private boolean isLive;

	/**
	 * A long, unlike the int counters; clear returns it and bufferCount to 0.
	 */
	private long startLoadingTime;

	private int bufferCount;

	/**
	 * Reached through getRESOLUTION and setRESOLUTION; clear sets it to "" rather than null.
	 */
	private String RESOLUTION;

	private String bestResolution;

	private boolean isEpisodeListOrderByAscend;

	private String description;

	private String cover;

	/**
	 * Public, so code may assign or null it directly; getInstance then returns that object, or
	 * builds a new one when it is null.
	 */
	public static PlayData playData;

	// 获取实例对象单例模式启动
	public static PlayData getInstance() {
		// Built only when the field is null, so every later call returns the same object until the
		// field is nulled.
		if (playData == null) {
			playData = new PlayData();
		}
		return playData;
	}

	//清空数据
	public void clear() {
		// Resets every instance field, part through setters and part by direct assignment; since
		// the setters only assign, both routes end the same. The shared instance is kept, so every
		// holder of it sees the reset values.
		setPlayBundle(null);
		setPlayType(0);
		setHasHead(false);
		setHasTail(false);
		setContentId(null);
		setProductId(null);
		setPlayUrlNowSelect(null);
		setPlayUrlOriginalPicture(null);
		setPlayUrlSuperDefinition(null);
		setPlayUrlHD(null);
		setPlayUrlStandardDefinition(null);
		setPlayUrlSmoothDefinition(null);
		setSuperDefinitionQualityId("");
		this.standardDefinitionQualityId = "";
		this.smoothDefinitionQualityId = "";
		setTitle(null);
		setChannelid(0);
		setTags(null);
		setProgress(0);
		setVideoId(null);
		setVideoLanguage(null);
		setHeadPosition(0);
		setTailPosition(0);
		setPlayTime(0);
		setLength(0);
		setScreenLock(false);
		setHasFavorite(false);
		setSeriesPos(0);
		setEpisode(false);
		setPid(null);
		setQuality(null);
		setLive(false);
		setRESOLUTION("");
		this.hasOriginalPicture = false;
		this.hasSuperResolution = false;
		setHasHDResolution(false);
		this.hasStandardResolution = false;
		this.hasSmoothResolution = false;
		setLocalVideo(false);
		this.isStartTiming = false;
		this.startLoadingTime = 0;
		this.bufferCount = 0;
		this.bestResolution = "";
		setEpisodeListOrderByAscend(false);
		
		this.description = "";
		this.cover = "";
		this.centerPlayBtWaitShowing = false;
		this.mediaIsLoading = false;
	}

	/**
	 * Returns the stored reference, so changes made to the Bundle through it show up here too.
	 */
	public Bundle getPlayBundle() {
		return playBundle;
	}

	public void setPlayBundle(Bundle playBundle) {
		this.playBundle = playBundle;
	}

	public int getPlayType() {
		return playType;
	}

	
	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public boolean isHasHead() {
		return hasHead;
	}

	public void setHasHead(boolean hasHead) {
		this.hasHead = hasHead;
	}

	public boolean isHasTail() {
		return hasTail;
	}

	public void setHasTail(boolean hasTail) {
		this.hasTail = hasTail;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	/**
	 * No other setter copies a definition URL into this field, so it changes only through its own
	 * setter and clear.
	 */
	public String getPlayUrlNowSelect() {
		return playUrlNowSelect;
	}

	
	public void setPlayUrlNowSelect(String playUrlNowSelect) {
		this.playUrlNowSelect = playUrlNowSelect;
	}


	

	public String getPlayUrlOriginalPicture() {
		return playUrlOriginalPicture;
	}

	public void setPlayUrlOriginalPicture(String playUrlOriginalPicture) {
		this.playUrlOriginalPicture = playUrlOriginalPicture;
	}

	public String getPlayUrlSuperDefinition() {
		return playUrlSuperDefinition;
	}

	public void setPlayUrlSuperDefinition(String playUrlSuperDefinition) {
		this.playUrlSuperDefinition = playUrlSuperDefinition;
	}

	public String getPlayUrlHD() {
		return playUrlHD;
	}

	public void setPlayUrlHD(String playUrlHD) {
		this.playUrlHD = playUrlHD;
	}

	public String getPlayUrlStandardDefinition() {
		return playUrlStandardDefinition;
	}

	public void setPlayUrlStandardDefinition(String playUrlStandardDefinition) {
		this.playUrlStandardDefinition = playUrlStandardDefinition;
	}

	public String getPlayUrlSmoothDefinition() {
		return playUrlSmoothDefinition;
	}

	public void setPlayUrlSmoothDefinition(String playUrlSmoothDefinition) {
		this.playUrlSmoothDefinition = playUrlSmoothDefinition;
	}

	public String getSuperDefinitionQualityId() {
		return superDefinitionQualityId;
	}

	public void setSuperDefinitionQualityId(String superDefinitionQualityId) {
		this.superDefinitionQualityId = superDefinitionQualityId;
	}

	public String getStandardDefinitionQualityId() {
		return standardDefinitionQualityId;
	}

	public void setStandardDefinitionQualityId(
			String standardDefinitionQualityId) {
		this.standardDefinitionQualityId = standardDefinitionQualityId;
	}

	public String getSmoothDefinitionQualityId() {
		return smoothDefinitionQualityId;
	}

	public void setSmoothDefinitionQualityId(String smoothDefinitionQualityId) {
		this.smoothDefinitionQualityId = smoothDefinitionQualityId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * No range check: any int, negative included, is stored as given.
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getChannelid() {
		return channelid;
	}

	public void setChannelid(int channelid) {
		this.channelid = channelid;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoLanguage() {
		return videoLanguage;
	}

	public void setVideoLanguage(String videoLanguage) {
		this.videoLanguage = videoLanguage;
	}

	public int getHeadPosition() {
		return headPosition;
	}

	public void setHeadPosition(int headPosition) {
		this.headPosition = headPosition;
	}

	public int getTailPosition() {
		return tailPosition;
	}

	public void setTailPosition(int tailPosition) {
		this.tailPosition = tailPosition;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public boolean isScreenLock() {
		return isScreenLock;
	}

	public void setScreenLock(boolean isScreenLock) {
		this.isScreenLock = isScreenLock;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getSeriesPos() {
		return seriesPos;
	}

	public void setSeriesPos(int seriesPos) {
		this.seriesPos = seriesPos;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public boolean isEpisode() {
		return isEpisode;
	}

	public void setEpisode(boolean isEpisode) {
		this.isEpisode = isEpisode;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getRESOLUTION() {
		return RESOLUTION;
	}

	/**
	 * Assigns the upper-case field directly; the parameter name differs only in case from the
	 * field.
	 */
	public void setRESOLUTION(String rESOLUTION) {
		RESOLUTION = rESOLUTION;
	}

	public boolean isHasOriginalPicture() {
		return hasOriginalPicture;
	}

	public void setHasOriginalPicture(boolean hasOriginalPicture) {
		this.hasOriginalPicture = hasOriginalPicture;
	}

	public boolean isHasSuperResolution() {
		return hasSuperResolution;
	}

	public void setHasSuperResolution(boolean hasSuperResolution) {
		this.hasSuperResolution = hasSuperResolution;
	}

	
	public boolean isHasHDResolution() {
		return hasHDResolution;
	}

	public void setHasHDResolution(boolean hasHDResolution) {
		this.hasHDResolution = hasHDResolution;
	}

	public boolean isHasStandardResolution() {
		return hasStandardResolution;
	}

	public void setHasStandardResolution(boolean hasStandardResolution) {
		this.hasStandardResolution = hasStandardResolution;
	}

	public boolean isHasSmoothResolution() {
		return hasSmoothResolution;
	}

	public void setHasSmoothResolution(boolean hasSmoothResolution) {
		this.hasSmoothResolution = hasSmoothResolution;
	}

	public boolean isLocalVideo() {
		return isLocalVideo;
	}

	public void setLocalVideo(boolean isLocalVideo) {
		this.isLocalVideo = isLocalVideo;
	}

	public boolean isLive() {
		return isLive;
	}

	public void setLive(boolean isLive) {
		this.isLive = isLive;
	}

	public boolean isStartTiming() {
		return isStartTiming;
	}

	public void setStartTiming(boolean isStartTiming) {
		this.isStartTiming = isStartTiming;
	}

	public long getStartLoadingTime() {
		return startLoadingTime;
	}

	public void setStartLoadingTime(long startLoadingTime) {
		this.startLoadingTime = startLoadingTime;
	}

	public int getBufferCount() {
		return bufferCount;
	}

	/**
	 * Only a plain setter exists, so raising the count means reading it with getBufferCount and
	 * setting the sum back.
	 */
	public void setBufferCount(int bufferCount) {
		this.bufferCount = bufferCount;
	}

	public String getBestResolution() {
		return bestResolution;
	}

	public void setBestResolution(String bestResolution) {
		this.bestResolution = bestResolution;
	}

	

	public boolean isEpisodeListOrderByAscend() {
		return isEpisodeListOrderByAscend;
	}

	/**
	 * A plain flag: nothing here reorders any list when it changes, and clear sets it back to
	 * false.
	 */
	public void setEpisodeListOrderByAscend(boolean isEpisodeListOrderByAscend) {
		this.isEpisodeListOrderByAscend = isEpisodeListOrderByAscend;
	}

	public boolean isHasFavorite() {
		return isHasFavorite;
	}

	public void setHasFavorite(boolean isHasFavorite) {
		this.isHasFavorite = isHasFavorite;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	/**
	 * Stored as given; null is accepted here, though clear itself stores "".
	 */
	public void setCover(String cover) {
		this.cover = cover;
	}
	

	public boolean isCenterPlayBtWaitShowing() {
		return centerPlayBtWaitShowing;
	}

	public void setCenterPlayBtWaitShowing(boolean centerPlayBtWaitShowing) {
		this.centerPlayBtWaitShowing = centerPlayBtWaitShowing;
	}

	public boolean isMediaIsLoading() {
		return mediaIsLoading;
	}

	public void setMediaIsLoading(boolean mediaIsLoading) {
		this.mediaIsLoading = mediaIsLoading;
	}

}
