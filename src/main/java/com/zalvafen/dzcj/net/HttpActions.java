package com.zalvafen.dzcj.net;

import android.content.Context;
import android.net.Uri;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.exception.TVException;

import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用服务器接口：每个接口一个方法，返回应答内容。服务器地址见 res/values/net.xml 的 server_url
 */
public class HttpActions {

	/** 渠道号，启动时由 manifest 的 meta-data 设置 */
	public static String CHANNELID = SystemConfig.CHANNEL_ID;

	private Context mContext;

	/** 服务器地址，以 / 结尾 */
	private String mServer;

	public HttpActions(Context context) {
		mContext = context;
		mServer = context.getString(R.string.server_url);
	}

	public static void setCHANNELID(String channelId) {
		CHANNELID = channelId;
	}

	/** GET 服务器上的 path，参数拼在地址后 */
	private String get(String path, Map<String, String> params) throws IOException {
		return HttpUtils.request("GET", mServer + path, null, params);
	}

	/** POST 表单到服务器上的 path */
	private String post(String path, Map<String, String> params) throws IOException {
		return HttpUtils.request("POST", mServer + path, null, params);
	}

	// 直播、节目单、点播
	/** 直播流地址（高清、标清） */
	public String getLiveStringUrl() throws IOException {
		return get("live/stream", null);
	}

	/** 直播频道的播放信息 */
	public String getLivePlayInfo(String liveId) throws IOException {
		return get("live/playinfo", liveParams("liveid", liveId));
	}

	/** 直播计划表，date 为 yyyyMMdd */
	public String getLiveSchedule(String liveId, String date) throws IOException {
		return get("live/schedule", liveParams("liveid", liveId, "date", date));
	}

	/** 今天的节目单 */
	public String getPrgschedule(String channel) throws IOException {
		return get("live/program", liveParams("channel", channel));
	}

	/** 节目的回看地址 */
	public String getScheduleInfo(String typid, String tyliveid) throws IOException {
		return get("live/replay", liveParams("typid", typid, "tyliveid", tyliveid));
	}

	/** 回看节目的点播信息，type 为 UtilOfTime.getLiveTypeByTime 的结果 */
	public String getDemandInfo(int type, String contentId, String liveId, String title,
			String startTime, String endTime) throws IOException {
		return get("live/demand", liveParams("type", String.valueOf(type), "contentid", contentId,
				"liveid", liveId, "title", title, "starttime", startTime, "endtime", endTime));
	}

	/** 是否正在直播 */
	public String checkPlayStatus() throws TVException {
		try {
			return get("live/status", null);
		} catch (IOException e) {
			throw new TVException(e.getMessage(), e);
		}
	}

	/** 点播节目列表 */
	public String getVodList() throws IOException {
		return get("vod/list", null);
	}

	/** 点播节目的子视频（各集） */
	public String getVodChildList(String prgId) throws IOException {
		return get("vod/children", liveParams("prgid", prgId));
	}

	/** 一集的播放地址 */
	public String getVodStream(String contentId) throws ParseException {
		try {
			return get("vod/stream", liveParams("contentid", contentId));
		} catch (IOException e) {
			ParseException parseException = new ParseException(e.getMessage(), 0);
			parseException.initCause(e);
			throw parseException;
		}
	}

	/** 一集的播放地址（cc 源） */
	public String getCCVodStream(String contentId) throws IOException {
		return get("vod/ccstream", liveParams("contentid", contentId));
	}

	/** 一集的播放地址（sy 源） */
	public String getSyVodStream(String contentId) throws IOException {
		return get("vod/systream", liveParams("contentid", contentId));
	}

	/** 点播项的播放信息地址，由调用方请求 */
	public String qvodPlayRequest(String id) {
		return mServer + "vod/playitem?id=" + Uri.encode(id);
	}

	/** 收藏节目 */
	public String getCollect(String packageId) throws TVException {
		try {
			return post("collect/add", liveParams("userid", String.valueOf(AppSetting.getInstance(mContext).getId()),
					"packageid", packageId));
		} catch (IOException e) {
			throw new TVException(e.getMessage(), e);
		}
	}

	/** 我的收藏，第 pno 页，每页 psize 条 */
	public String getMyCollect(String pno, String psize) throws TVException {
		try {
			return get("collect/list", liveParams("userid", String.valueOf(AppSetting.getInstance(mContext).getId()),
					"pno", pno, "psize", psize));
		} catch (IOException e) {
			throw new TVException(e.getMessage(), e);
		}
	}

	private static Map<String, String> liveParams(String... keyValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}
}
