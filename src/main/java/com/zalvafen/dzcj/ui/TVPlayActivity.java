/*
 * Plays an on-demand video for the PlayItem carried in the launching intent's extras. onCreate
 * reads that item, shows a cancellable loading dialog, attaches or reuses the player fragment, and
 * then requests the play data by the item's id. On success, the response's item and its video
 * array go into the shared bundle and are handed to the player through setNewVideoData. A missing
 * id, a failed request or an unusable response shows dialog 413 instead. Remote key presses go to
 * the player first, and an unhandled first Back press shows dialog 416.
 */
package com.zalvafen.dzcj.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zalvafen.constants.DeviceConstants;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.PlayItem;
import com.zalvafen.dzcj.beans.PlayItemEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.tv189.comlib.net.XHttpClient;
import com.zalvafen.dzcj.utils.JsonUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.mediaplayer.VideoPlayerFragment;

import java.util.ArrayList;

/**
 * 电视点播播放页
 */
public class TVPlayActivity extends BaseActivity {

	private static final String TAG = "TVPlayActivity";
	/**
	 * 视频播放器
	 */
	private VideoPlayerFragment mVideoPlayer;
	/**
	 * init replaces this with the intent's extras. onSuccess then adds the video array and the
	 * item to it before passing it to the player.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * 播放列表
	 */
	private ArrayList<PlayItem> seriesPlayItems = new ArrayList<PlayItem>();
	/**
	 * 当前播放位置
	 */
	private int seriesPos = 0;
	/**
	 * 上下文对象
	 */
	private Context mContext;

	private PlayItem mPlayItem;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_play_layout);
		init();
		initProgressDialog();

		// The fragment is created with no arguments and gets its data later through
		// setNewVideoData. It must exist before request_Playurl, because the success callback
		// calls mVideoPlayer.
		creatVideoFragment(null);
		request_Playurl();
	}

	/**
	 * 显示视频加载进度框
	 */
	private void initProgressDialog() {
		ULog.d("TVPlayActivity -- > initProgressDialog");
		if (progressDialog != null) {
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("视频加载中...");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 请求短视频播放接口
	 */
	private void request_Playurl() {
		ULog.d("TVPlayActivity -- > request_Playurl");
		// Without an item or an id, no request is sent and the failure dialog is shown right away.
		if (mPlayItem == null || TextUtils.isEmpty(mPlayItem.getId())) {
			showMyDialog(413, mPlayItem); //加载失败
			return;
		}

		XHttpClient.getInstance(this).doGet(
				new HttpActions(mContext).qvodPlayRequest(mPlayItem.getId()), new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						ULog.d("TVPlayActivity" + " request_Playurl " + "onStart --> url : " + getRequestUrl());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ULog.d("TVPlayActivity" + " request_Playurl " + "onSuccess " + responseInfo.result);
						// The loading dialog closes as soon as any response arrives, before
						// parsing starts.
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						String json = responseInfo.result;
						try {
							PlayItemEntity playItemEntity = (PlayItemEntity) JsonUtils.parseJson(json,
									PlayItemEntity.class);
							// A null entity and an empty or missing video array both throw into
							// the same catch, so every parse problem ends at showMyDialog(413).
							if (null == playItemEntity) {
								throw new Exception();
							}
							// mPlayItem is overwritten by the response's info before it is
							// checked, so on failure the dialog receives the new value, which may
							// be null.
							mPlayItem = playItemEntity.getInfo();
							if (null != mPlayItem && null != mPlayItem.getVideos()
									&& mPlayItem.getVideos().length > 0) {
								bundle.putParcelableArray("VideoPlayArray", mPlayItem.getVideos());
								mPlayItem.setpType(1); //将状态设置为点播
								bundle.putParcelable("play_item", mPlayItem);
								mVideoPlayer.setNewVideoData(bundle);
							} else {
								throw new Exception();
							}
						} catch (Exception e) {
							showMyDialog(413, mPlayItem);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ULog.d("TVPlayActivity" + " request_Playurl " + "onFailure ");
						showMyDialog(413, mPlayItem); //加载失败
					}
				});

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void creatVideoFragment(Bundle bundle) {
		ULog.d("TVPlayActivity -- > creatVideoFragment");

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tag "A" keeps a single player in video_player_layout. When one is already attached,
		// none is added and that one is used.
		VideoPlayerFragment mVideoPlayerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag(
				"A");
		if (mVideoPlayerFragment == null) {
			mVideoPlayer = VideoPlayerFragment.newInstance();
			mVideoPlayer.setArguments(bundle);
			mVideoPlayer.setScreenOrientation(true);
			mVideoPlayer.setScreenWidthHeight(DeviceConstants.SCREEN_WIDTH_LANDSCAPE,
					DeviceConstants.SCREEN_HEIGHT_LANDSCAPE);
			transaction.add(R.id.video_player_layout, mVideoPlayer, "A");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.commitAllowingStateLoss();
		} else {
			// After a recreation the restored player is the one that plays, and it needs the
			// listener again.
			mVideoPlayer = mVideoPlayerFragment;
		}
		// The listener is set whether the fragment was new or restored. For example,
		// currentEpisodePos 2 with 3 playlist items makes seriesPos 3, which is not less than 3,
		// so finish is called. request_Playurl still runs afterwards with the current mPlayItem,
		// and the method returns false.
		mVideoPlayer.setVPFragmentNextEpisodeListener(new VideoPlayerFragment.VPFragmentNextEpisodeListener() {
			@Override
			public boolean EpisodeChanged(int currentEpisodePos) {
				//切换至下一集
				seriesPos = currentEpisodePos;
				seriesPos++;
				int totalEpisodeNum = 0;
				if (null != seriesPlayItems) {
					totalEpisodeNum = seriesPlayItems.size();
				}
				if (seriesPos >= totalEpisodeNum) {
					finish();
				}
				request_Playurl();
				return false;
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Window focus is forwarded to the player only after it has been created.
		if (mVideoPlayer != null) {
			mVideoPlayer.onWindowFocusChanged(hasFocus);
		}
	}

	protected void init() {
		mContext = this;

		if (getIntent() != null) {
			// A missing intent leaves the empty Bundle created by the field initializer.
			bundle = getIntent().getExtras();
		}

		if (bundle != null) {
			mPlayItem = (PlayItem) bundle.getParcelable("play_item");
		}
	}

	/**
	 * 遥控器 监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the player returns true, the key is consumed. Only a non-repeating Back press is
		// turned into dialog 416, so a held Back key and all other keys fall through to the
		// default handling.
		boolean ret = mVideoPlayer.onKeyDown(keyCode, event);
		if (!ret) { // videoplayer不处理
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				showMyDialog(416);
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}
}
