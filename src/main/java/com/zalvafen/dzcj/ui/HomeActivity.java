/*
 * Runs the main TV screen: a full-screen IjkMediaPlayer video sits behind a left RadioGroup menu
 * that swaps fragments into a container, a right menu that switches live stream quality, a
 * scrolling stock ticker, a QR code image and a seek bar for on-demand playback. Startup is a
 * chain: onCreate calls checkLivePlay, whose callback posts MSG_LIVE_PLAY; that builds the menus
 * and, when live play is allowed, fetches a stream URL that comes back as MSG_HANDLE_LIVE and
 * starts the player. Static fields such as PLAY_TYPE, liveUrl, canLivePlay and playArray hold the
 * playback mode shared with other screens. Delayed runnables on mHandler watch playback, retry
 * failed requests and hide idle menus, and a registered video-control callback reports the current
 * video and forwards play, pause, seek and episode commands.
 */
package com.zalvafen.dzcj.ui;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.asynctasks.CheckShowBorderTask;
import com.zalvafen.dzcj.asynctasks.CheckVersionTask;
import com.zalvafen.dzcj.asynctasks.GetCodeTask;
import com.zalvafen.dzcj.asynctasks.GetLiveStreamTask;
import com.zalvafen.dzcj.asynctasks.GetProgramTask;
import com.zalvafen.dzcj.asynctasks.GetStockDetailTask;
import com.zalvafen.dzcj.asynctasks.GetStockTask;
import com.zalvafen.dzcj.beans.BorderShowDataBean;
import com.zalvafen.dzcj.beans.LiveStreamEntity;
import com.zalvafen.dzcj.beans.ProgramEntity;
import com.zalvafen.dzcj.beans.SplashAdBean;
import com.zalvafen.dzcj.beans.StockDetailEntity;
import com.zalvafen.dzcj.beans.StockEntity;
import com.zalvafen.dzcj.beans.UpdateInfoEntity;
import com.zalvafen.dzcj.beans.VodPlayStreamEntity;
import com.zalvafen.dzcj.beans.VodVideoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.okhttpnet.Http;
import com.zalvafen.dzcj.okhttpnet.callback.StringCallBack;
import com.zalvafen.dzcj.popwindow.AdDialog;
import com.zalvafen.dzcj.popwindow.VersionPop;
import com.zalvafen.dzcj.utils.DensityUtil;
import com.zalvafen.dzcj.utils.MFUtil;
import com.zalvafen.dzcj.utils.SafeUtils;
import com.zalvafen.dzcj.utils.ShowLeftBottomToast;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.SpUtils;
import com.zalvafen.dzcj.utils.StringUtil;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.widget.AutoScrollTextView;
import com.vo.yunsdk.sdk0.VolManager;
import com.torvizo.sdk.WukongSDK;
import com.torvizo.sdk.video.VideoControlCallback;
import com.torvizo.sdk.video.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements both login-fragment listener interfaces so those fragments can ask this activity to
 * open another menu page through changeFragment.
 */
public class HomeActivity extends BaseActivity implements
		AniuLoginFragment.AniuChangeFragmentListener,
		AccountLoginFragment.AccountChangeFragmentListener {
	/**
	 * These flags double as menu child indices: each left-menu click passes its child index
	 * straight to changeFragment, so child i opens the page for flag i, and the login callbacks
	 * focus the child whose index equals a flag.
	 */
	public static final int MENU_FLAG_ECONOMICS = 0;
	public static final int MENU_FLAG_ONE_STOCK = 1;
	public static final int MENU_FLAG_SELECT_SHOW = 2;
	public static final int MENU_FLAG_STOCK = 3;
	public static final int MENU_FLAG_TY_DATA = 4;
	public static final int MENU_FLAG_ACCOUNT = 5;
	public static final int MENU_FLAG_ACCOUNT_LOGIN = 6;
	public static final int MENU_FLAG_ANIU_LOGIN = 7;
	public static final int MENU_FLAG_ADD_STOCK = 8;
	public static final int MENU_FLAG_STOCK_DETAIL = 9;
	/**
	 * Message codes handled by mHandler, along with CHECK_UPDATE and UPGRADE; mHandler is handed
	 * to VersionPop and exposed through getmHandler, so any new code must not collide with these
	 * values.
	 */
	private final int MSG_HANDLE_LIVE = 1, MSG_HANDLE_EXIT = 2,
			MSG_MENU_HIDE = 66, MSG_SHOW_CODE = 77, MSG_HIDE_LOADING = 88,
			MSG_LIVE_PLAY = 90, MSG_REPLAY = 91;
	/**
	 * Title reported to the video-control callback; for selected shows it must equal the package
	 * name of a playArray entry for that entry's index to be found.
	 */
	public static String PLAY_TITLE;
	/**
	 * Posted 5 seconds after MSG_LIVE_PLAY so the version check runs after the main UI is up.
	 */
	private final int CHECK_UPDATE = 1038;
	/** 播放类型 */
	public static int PLAY_TYPE;
	/** 在线直播类型 */
	public static final int PLAY_TYPE_ONLINE = 1;
	/** 在线点播类型 */
	public static final int PLAY_TYPR_DIANBO = 2;
	/** 精选直播类型 **/
	public static final int PLAY_TYPE_JINGXUAN = 3;

	/**
	 * Alias of the activity, used wherever a Context or this activity is needed inside anonymous
	 * classes.
	 */
	private HomeActivity mContext = this;
	/**
	 * Double-press exit flag: set on the first back press and cleared by MSG_HANDLE_EXIT 3 seconds
	 * later, so only a second press within that window finishes the activity.
	 */
	private boolean b_exit = false;
	private RadioGroup mMenu;
	/**
	 * Both start true so the first MSG_MENU_HIDE runs both slide-out animations; each becomes
	 * false only when its hide animation ends.
	 */
	private boolean isMenuShow = true, isRightMenuShow = true;
	private ImageView mMenuSelected;
	private BaseFragment mOldFragment;
	private View view;
	private String mLastFragmentTag;
	/**
	 * Time of the last key press; a menu-hide task posts MSG_MENU_HIDE only if at least
	 * mMenuHideTimeout has passed since this value.
	 */
	private long lastTimemillions = System.currentTimeMillis();
	/**
	 * The timer carries the one-shot menu-hide tasks; changeFragment cancels and nulls it while a
	 * page is open, and initMenuHideTimeout recreates it on demand.
	 */
	private Timer timer = new Timer(), checkPlayTimer = new Timer();
	/**
	 * Static so other screens can read it; cleared when the server check reports onLive as 0,
	 * after which the live menu item and right menu are hidden and no video is set up.
	 */
	public static boolean canLivePlay = true; // 是否可直播标志位
	public static boolean needExit = false; // 闪屏页免认证检查后置位
	private boolean isShowProgress = false; // 是否显示进度条
	private boolean canMenuClick = true;// 是否能触发menu的条击事件
	/**
	 * Index of the chosen quality, matching the right-menu child index: 0 is the high-quality URL,
	 * 1 the low-quality one.
	 */
	private int QUALITY_TYPE = 0; // 清晰度标识
	/**
	 * Pending seek target in milliseconds while the user steps with left or right; 0 means no step
	 * is in progress, so the next press first reads the player's real position.
	 */
	private int currentPosition; // 进度条当前进度
	/**
	 * Time of the latest seek key press; the delayed seek and hide runnables compare against it so
	 * only the last press of a burst takes effect.
	 */
	private long stepDownTimemillions; // 进度条点击时间
	/**
	 * Stream source chosen by getLiveStream: 0 or 1 use GetLiveStreamTask, 2 uses VolManager;
	 * defaults to 1 and is overwritten by the server check.
	 */
	private int currentLiveLine = 1;
	/**
	 * URL most recently handed to the player; the on-demand retry paths replay this rather than
	 * liveUrl.
	 */
	private String currentPlayUrl;

	private FrameLayout mLayout;
	private SurfaceView surfaceView;
	private IjkMediaPlayer mainVideoPlayer;
	private int totalDuration;
	private ImageView homeCodeImg;
	/**
	 * onScreen is false while paused or on the OneStock page, and every retry path requires it to
	 * be true. isBuffering marks the span between buffering start and end, and isPlayerError lets
	 * only the first error of a streak trigger a replay until a video frame renders again.
	 */
	private boolean onScreen = true, isBuffering = false,isPlayerError = false;
	/**
	 * Index of the left-menu child last clicked; requestFocus sends focus back to it, and the
	 * value 1 also stops back and left from closing the open page.
	 */
	private int mMenuLoseFocusIndex = 0;
	private StockEntity.DataEntity mStockEntity;
	private AutoScrollTextView mTvAutoScroll;
	private GetStockDetailTask mGetStockDetailTask;
	private SeekBar playProgress;
	/* 菜单隐藏的超时时间 */
	private long mMenuHideTimeout = 5000;
	/**
	 * Last index passed to changeFragment; DPAD left checks it to let the favourites page veto
	 * closing.
	 */
	private int selectItemTag;
	/* 登录成功或重新播放 */
	private static String m_curVodStream = "";
	/* 回看数据 */
	public static ArrayList<VodVideoEntity.VideoInfoEntity> playArray = new ArrayList<VodVideoEntity.VideoInfoEntity>();
	/* 节目单数据 */
	private ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> mPrograms = new ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity>();

	/**
	 * Current live URL, either quality; the completion, error and page-switch paths return to it.
	 */
	public static String liveUrl;

	/**
	 * Becomes true once the QR code URL has been fetched; from then on getCode only re-shows the
	 * image instead of requesting again.
	 */
	private boolean codeRequestState; // 二维码请求成功标志位

	/**
	 * Makes the pre-draw listener in initMenu act only on its first call, even though initMenu can
	 * add a new listener each time it runs.
	 */
	private boolean hasMeasured;

	/**
	 * Holds both quality URLs; stays null until the stream is fetched, so quality clicks are
	 * ignored before then.
	 */
	private LiveStreamEntity.LiveStreamInfoEntity liveStreamInfoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatService.setForTv(this, true);
		// The inflated root is kept in mLayout because the video SurfaceView is later inserted at
		// index 0, underneath every other child.
		mLayout = (FrameLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_home, null);
		setContentView(mLayout);
		// 初始吾空SDK
		WukongSDK.start(mContext, "示例应用", true);
		// Player and surface are created here, but the surface joins the layout only in
		// MSG_LIVE_PLAY when live play is allowed; mCallback binds the player's display once the
		// surface exists.
		mainVideoPlayer = new IjkMediaPlayer();
		surfaceView = new SurfaceView(mContext);
		surfaceView.getHolder().addCallback(mCallback);
		// 用户token3个月过期，调用该方法清楚token
		if ((System.currentTimeMillis()) - SpUtils.getLong(mContext, "loginTime", System.currentTimeMillis()) > 60 * 60 * 24 * 90 * 1000L) {
			AppSetting.getInstance(mContext).userLogout();
		}
		// checkLivePlay runs last because its callback drives the rest of the setup; the loading
		// layout stays visible until video renders or live play turns out to be disabled.
		initAllLayout();
		getApplicationMetaData();
		checkLivePlay();
	}
	
	/**
	 * 得到ChannelId
	 * */
	public void getApplicationMetaData() {
		try {
			ApplicationInfo info =this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			String msg = String.valueOf(info.metaData.getInt("BaiduMobAd_CHANNEL"));
			System.out.println("tel:" + msg);
			HttpActions.setCHANNELID(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始化布局，保证加载时ui层级正确
	private void initAllLayout() {
		// Bringing the UI layers to the front keeps them above the SurfaceView that is later added
		// at index 0.
		findViewById(R.id.video_loading_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.main_ui).bringToFront();
		findViewById(R.id.main_ui_progress).bringToFront();
	}

	/**
	 * Makes the QR code image a square of 140 scaled width units with 5-unit left and bottom
	 * margins, so it sits in the lower-left corner.
	 */
	private void initCodeLayout() {
		homeCodeImg = (ImageView) findViewById(R.id.home_code);
		int imgWidth = SizeUtils.getInstance().getWid(140);
		RelativeLayout.LayoutParams codeParams = (RelativeLayout.LayoutParams) homeCodeImg
				.getLayoutParams();
		codeParams.width = imgWidth;
		codeParams.height = imgWidth;
		codeParams.leftMargin = SizeUtils.getInstance().getWid(5);
		codeParams.bottomMargin = SizeUtils.getInstance().getWid(5);
		homeCodeImg.setLayoutParams(codeParams);
	}

	/**
	 * Sizes the left menu and wires a click listener on each child. When live play is disabled, it
	 * hides item 0 and selects item 1 on the first draw. TranslateOfRight calls it again after
	 * each slide-in, which re-wires the listeners; hasMeasured keeps the automatic selection to a
	 * single run.
	 */
	private void initMenu() {
		int menuWid = SizeUtils.getInstance().getWid(236);
		ImageView menuBg = (ImageView) findViewById(R.id.menu_iv_bg);
		ViewGroup.LayoutParams menuBgParams = menuBg.getLayoutParams();
		menuBgParams.width = menuWid;

		mMenuSelected = (ImageView) findViewById(R.id.menu_iv_selected);
		mMenu = (RadioGroup) findViewById(R.id.menu);
		mMenu.setFocusable(true);
		mMenu.requestFocus();
		RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) mMenu
				.getLayoutParams();
		menuParams.width = menuWid;
		mMenu.setPadding(0, SizeUtils.getInstance().getHei(210), 0,
				SizeUtils.getInstance().getHei(210));
		// Each click is ignored while the menu is sliding out (canMenuClick is false). Otherwise
		// it moves the highlight image over the clicked button and opens that child's page.
		for (int i = 0; i < mMenu.getChildCount(); i++) {
			final int indexId = i;
			final RadioButton child = (RadioButton) mMenu.getChildAt(i);
			child.setTextSize(SizeUtils.getInstance().getTextS(34));
			child.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (canMenuClick) {
						mMenuLoseFocusIndex = indexId;
						// The highlight is resized only when its width differs, copying both width
						// and height from the clicked button.
						if (mMenuSelected.getWidth() != view.getWidth()) {
							ViewGroup.LayoutParams p = mMenuSelected
									.getLayoutParams();
							p.width = view.getWidth();
							p.height = view.getHeight();
						}
						mMenuSelected.setX(view.getX());
						mMenuSelected.setY(view.getY());
						controlMenuSelectedBg(true);
						changeFragment(indexId, null);
					}
				}
			});
		}
		// Item 1 is selected only in onPreDraw because its size and position are unknown until it
		// has been measured.
		if (!canLivePlay) {
			mMenu.getChildAt(0).setVisibility(View.GONE);
			ViewTreeObserver vto = mMenu.getChildAt(1).getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					if (!hasMeasured) {
						int height = mMenu.getChildAt(1).getMeasuredHeight();
						int width = mMenu.getChildAt(1).getMeasuredWidth();
						hasMeasured = true;
						mMenuLoseFocusIndex = 1;
						if (mMenuSelected.getWidth() != width) {
							ViewGroup.LayoutParams p = mMenuSelected
									.getLayoutParams();
							p.width = width;
							p.height = height;
						}
						mMenuSelected.setX(mMenu.getChildAt(1).getX());
						mMenuSelected.setY(mMenu.getChildAt(1).getY());
						controlMenuSelectedBg(true);
						changeFragment(1, null);
					}
					// Returning true lets the current frame draw.
					return true;
				}
			});
		}
		// Focus landing on the group itself is passed on to the remembered child, so focus does
		// not stay on the container.
		mMenu.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ULog.d("mMenu-->onFocusChange-->hasFocus=" + hasFocus);
				if (hasFocus) {
					requestFocus();
				}
			}
		});
	}

	/**
	 * Sizes the quality menu, focuses child choice (always QUALITY_TYPE at the call sites) and
	 * wires quality clicks. The local mMenu shadows the left-menu field. It runs from
	 * MSG_LIVE_PLAY and again at the start of every showRightMenu animation.
	 */
	private void initRightMenu(int choice) {
		if(!canLivePlay){
			findViewById(R.id.right_menu_layout).setVisibility(
					View.GONE);
		} else {
			int menuWid = SizeUtils.getInstance().getWid(236);
			ImageView menuBg = (ImageView) findViewById(R.id.right_menu_iv_bg);
			ViewGroup.LayoutParams menuBgParams = menuBg.getLayoutParams();
			menuBgParams.width = menuWid;

			final ImageView mRightMenuSelected = (ImageView) findViewById(R.id.right_menu_iv_selected);
			RadioGroup mMenu = (RadioGroup) findViewById(R.id.right_menu);
			mMenu.setFocusable(true);
			mMenu.requestFocus();
			RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) mMenu
					.getLayoutParams();
			menuParams.width = menuWid;
			mMenu.setPadding(0, SizeUtils.getInstance().getHei(210), 0,
					SizeUtils.getInstance().getHei(210));
			mMenu.getChildAt(choice).requestFocus();
			for (int i = 0; i < mMenu.getChildCount(); i++) {
				final int indexId = i;
				RadioButton child = (RadioButton) mMenu.getChildAt(i);
				child.setTextSize(SizeUtils.getInstance().getTextS(34));
				child.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (mRightMenuSelected.getWidth() != view.getWidth()) {
							ViewGroup.LayoutParams p = mRightMenuSelected
									.getLayoutParams();
							p.width = view.getWidth();
							p.height = view.getHeight();
						}
						mRightMenuSelected.setX(view.getX());
						mRightMenuSelected.setY(view.getY());
						mRightMenuSelected.setVisibility(View.VISIBLE);
						// A quality switch happens only for live playback, once stream info exists
						// and the index differs. For example, with QUALITY_TYPE 0, clicking index
						// 1 sets liveUrl to the low-quality URL, restarts the player and sets
						// QUALITY_TYPE to 1; clicking 0 again then does nothing.
						if (liveStreamInfoData != null && indexId != QUALITY_TYPE) {
							if (PLAY_TYPE == PLAY_TYPE_ONLINE) {
								switch (indexId) {
									case 0:
										liveUrl = liveStreamInfoData.getHighQuality();
										changeLiveMediaPlayerData(liveUrl);
										QUALITY_TYPE = 0;
										break;
									case 1:
										liveUrl = liveStreamInfoData
												.getLowQuality();
										changeLiveMediaPlayerData(liveUrl);
										QUALITY_TYPE = 1;
										break;
									default:
										break;
								}
							}
						}
					}
				});
			}
			// Alpha 0 keeps the menu invisible after setup; showRightMenu sets alpha back to 1
			// after calling this method.
			findViewById(R.id.right_menu_layout).setAlpha(0.0f);
		}
	}

	/**
	 * Sets the seek bar width to 70 percent of the screen width in pixels.
	 */
	private void initSeekbarInfo() {
		playProgress = (SeekBar) findViewById(R.id.play_progress);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) playProgress
				.getLayoutParams();
		layoutParams.width = (int) (BaseApplication.pixelWidth * 0.7);
		playProgress.setLayoutParams(layoutParams);
	}

	/**
	 * First-time player setup: sets the source, prepares asynchronously and starts in onPrepared,
	 * then installs the completion, info and error listeners. Later URL changes go through
	 * changeLiveMediaPlayerData, which does not set these listeners again. A null or empty URL
	 * does nothing.
	 */
	private void startPlay(String data) {
		if (mainVideoPlayer != null && data != null && !TextUtils.isEmpty(data)) {
			try {
				mainVideoPlayer.setDataSource(data);
				mainVideoPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(IMediaPlayer iMediaPlayer) {
						mainVideoPlayer.start();
					}
				});
				mainVideoPlayer.prepareAsync();
				// A 30-second watchdog: if the player is still not playing then, checkPlayRunnable
				// posts MSG_REPLAY.
				mHandler.removeCallbacks(checkPlayRunnable);
				mHandler.postDelayed(checkPlayRunnable, 30000);
				mainVideoPlayer
						.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(IMediaPlayer iMediaPlayer) {
										// When on-demand or selected-show playback finishes,
										// playback falls back to the live stream.
										if (PLAY_TYPE != PLAY_TYPE_ONLINE) {
											showMyToast("播放完成，为您切换为直播");
											changeLiveMediaPlayerData(liveUrl);
											PLAY_TYPE = PLAY_TYPE_ONLINE;
										}
									}
								}
						);
				mainVideoPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

					@Override
					public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
						ULog.d("====" + what + "====");
						switch (what) {
							// Buffering shows the loading layer and arms a 20-second check; if
							// buffering has not ended by then, liveReplayRunnable triggers a
							// replay.
							case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
								isBuffering = true;
								ULog.d("mainVideoPlayer-->onInfo-->MEDIA_INFO_BUFFERING_START");
								findViewById(R.id.video_loading_layout).setVisibility(View.VISIBLE);
								mHandler.postDelayed(liveReplayRunnable, 20000);
								break;
							case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
								isBuffering = false;
								ULog.d("mainVideoPlayer-->onInfo-->MEDIA_INFO_BUFFERING_END");
								findViewById(R.id.video_loading_layout).setVisibility(View.GONE);
								mHandler.removeCallbacks(liveReplayRunnable);
								break;
							case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
								ULog.d("mainVideoPlayer-->onInfo-->MEDIA_INFO_AUDIO_RENDERING_START");
								findViewById(R.id.video_loading_layout).setVisibility(View.GONE);
								break;
							// The first rendered frame clears the error flag, cancels the watchdog
							// and schedules the QR code load after mMenuHideTimeout.
							case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
								isPlayerError = false;
								mHandler.removeCallbacks(checkPlayRunnable);
								mHandler.removeCallbacks(mLoadCodeRunnable);
								mHandler.postDelayed(mLoadCodeRunnable,
										mMenuHideTimeout);
								ULog.d("mainVideoPlayer-->onInfo-->MEDIA_INFO_VIDEO_RENDERING_START");
								findViewById(R.id.video_loading_layout).setVisibility(View.GONE);
								break;
							default:
								break;
						}
						return false;
					}
				});
				mainVideoPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
						ULog.e("mainVideoPlayer-->onError-->" + what);
						// Only the first error of a streak acts, because isPlayerError resets only
						// when video rendering starts. A replay also needs the screen visible and
						// the player idle; live additionally needs canLivePlay, and on-demand
						// types replay currentPlayUrl.
						if(!isPlayerError) {
							isPlayerError = true;
							if (PLAY_TYPE == PLAY_TYPE_ONLINE && onScreen && canLivePlay && mainVideoPlayer != null && !mainVideoPlayer.isPlaying()) {
								ULog.d("缓冲失败，重新播放直播");
								changeLiveMediaPlayerData(liveUrl);
							} else if ((PLAY_TYPE == PLAY_TYPR_DIANBO || PLAY_TYPE == PLAY_TYPE_JINGXUAN) && onScreen && mainVideoPlayer != null && !mainVideoPlayer.isPlaying()) {
								ULog.d("缓冲失败，重新播放点播");
								changeLiveMediaPlayerData(currentPlayUrl);
							}
						}
						// Returning true marks the error as handled, so IjkMediaPlayer does not
						// follow it with a completion callback.
						return true;
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Switches playback to a new URL. It swaps in a fresh SurfaceView at index 0, then resets the
	 * player, sets the source and prepares it; the onPrepared listener set in startPlay starts
	 * playback. It also hides the QR code and any open page, arms the menu-hide timer and restarts
	 * the 30-second watchdog. A null or empty URL does nothing.
	 */
	public void changeLiveMediaPlayerData(String data) {
		if (mainVideoPlayer != null && data != null && !TextUtils.isEmpty(data)) {
			try {
				findViewById(R.id.video_loading_layout).setVisibility(View.VISIBLE);
				// Removing the old view fires surfaceDestroyed, which detaches the display; the
				// new view's surfaceCreated binds the player to it.
				mLayout.removeView(surfaceView);
				surfaceView = null;
				surfaceView = new SurfaceView(mContext);
				surfaceView.getHolder().addCallback(mCallback);
				mLayout.addView(surfaceView, 0);
				mainVideoPlayer.reset();
				mainVideoPlayer.setDataSource(data);
				mainVideoPlayer.prepareAsync();
				// Set only after setDataSource succeeds, so an IOException leaves the previous URL
				// in place for retries.
				currentPlayUrl = data;
			} catch (IOException e) {
				e.printStackTrace();
			}
			homeCodeImg.setVisibility(View.GONE);
			hideFragment();
			initMenuHideTimeout();
			mHandler.removeCallbacks(checkPlayRunnable);
			mHandler.postDelayed(checkPlayRunnable, 30000);
		}
	}

	/**
	 * mMenuLoseFocusIndex must be a valid child index of mMenu.
	 */
	public void requestFocus() {
		mMenu.getChildAt(mMenuLoseFocusIndex).requestFocus();
	}

	/* 初始化菜单隐藏的超时时间 */
	public void initMenuHideTimeout() {
		if (isHideFragment()) {
			if (timer == null) {
				timer = new Timer();
			}
			timer.schedule(new TimerTask() {
				public void run() {
					if (System.currentTimeMillis() - lastTimemillions >= mMenuHideTimeout) {
						mHandler.sendEmptyMessage(MSG_MENU_HIDE);
					}
				}
			}, mMenuHideTimeout);
		}
	}

	/**
	 * Positions and sizes the ticker, then getStock starts the fetch-and-rotate cycle that fills
	 * it.
	 */
	private void initAutoScrollTextView() {
		mTvAutoScroll = (AutoScrollTextView) findViewById(R.id.tv_auto_scroll);
		RelativeLayout.LayoutParams autoScrollParams = (RelativeLayout.LayoutParams) mTvAutoScroll
				.getLayoutParams();
		autoScrollParams.topMargin = SizeUtils.getInstance().getHei(27);
		mTvAutoScroll.setTextSize(SizeUtils.getInstance().getTextS(30));
		getStock();
	}

	/**
	 * Every mStockDetailRefreshTimeOut, fetches details for mStockEntity and restarts scrolling,
	 * rescheduling itself on success. After an error it waits 60 seconds and then posts itself
	 * with another 60-second delay, about 120 seconds in all. With no stock entity it does
	 * nothing, so the cycle stops.
	 */
	private Runnable mRotationStockRunnable = new Runnable() {
		@Override
		public void run() {
			if (mStockEntity != null) {
				mGetStockDetailTask = new GetStockDetailTask(
						HomeActivity.this,
						new GetStockDetailTask.GetStockDetailCallBack() {

							@Override
							public void afterGetStockDetailTaskError(
									String error) {
								ULog.d(error);
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mHandler.postDelayed(
												mRotationStockRunnable,
												mStockDetailRefreshTimeOut);
									}
								}, 60000);
							}

							@Override
							public void afterGetStockDetailTaskSuccess(
									ArrayList<StockDetailEntity> detailEntitys) {
								ULog.d("refresh stockDetail");
								// Scrolling is stopped before the new data is set and
								// re-initialised, then restarted with it.
								mTvAutoScroll.stopScroll();
								mTvAutoScroll.setDetailEntitys(detailEntitys);
								mTvAutoScroll.init();
								mTvAutoScroll.startScroll();
								mHandler.postDelayed(mRotationStockRunnable,
										mStockDetailRefreshTimeOut);
							}
						});
				mGetStockDetailTask.execute(mStockEntity);

			}

		}
	};

	/**
	 * Interval between stock-detail refreshes, also used as the delay before the first detail
	 * fetch.
	 */
	private int mStockDetailRefreshTimeOut = 60000;

	/**
	 * Fetches the stock list once, passing "1" to the task. On error it shows a toast and retries
	 * every 60 seconds; on success it stores the entity and starts the rotation runnable after the
	 * refresh interval.
	 */
	private void getStock() {
		GetStockTask getStock = new GetStockTask(
				HomeActivity.this, new GetStockTask.GetStockCallBack() {

					@Override
					public void afterGetStockTaskError(String error) {
						ShowMyToast.showMyToast(mContext, error);
						mHandler.postDelayed(new Runnable() {
							public void run() {
								getStock();
							}
						}, 60000);
					}

					@Override
					public void afterGetStockTaskSuccess(StockEntity.DataEntity dataEntity) {
						ULog.d("dataEntity " + dataEntity.getContent().size());
						mStockEntity = dataEntity;
						mHandler.postDelayed(mRotationStockRunnable,
								mStockDetailRefreshTimeOut);
					}
				});
		getStock.execute("1");
	}

	/**
	 * On the first successful call, fetches the QR code URL, sets codeRequestState and sends it as
	 * MSG_SHOW_CODE so the image loads on the handler; an error retries after 60 seconds. Once the
	 * URL has been fetched, each call only makes the image visible with a fade-in.
	 */
	private void getCode() {
		if (!codeRequestState) {
			ULog.d("========请求二维码");
			GetCodeTask codeTask = new GetCodeTask(
					HomeActivity.this,
					new GetCodeTask.GetWxURlCallBack() {
						@Override
						public void afterGetWxURlTaskError(String error) {
							codeRequestState = false;
							ULog.d("afterGetProgramTaskError========"
									+ error);
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getCode();
								}
							}, 60000);
						}

						@Override
						public void afterGetWxURlTaskSuccess(String codeUrl) {
							codeRequestState = true;
							Message message = new Message();
							message.what = MSG_SHOW_CODE;
							Bundle bd = new Bundle();
							bd.putString("codeurl", codeUrl);
							message.setData(bd);
							mHandler.sendMessage(message);
						}
					});
			codeTask.execute();
		} else {
			homeCodeImg.setVisibility(View.VISIBLE);
			homeCodeImg.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.alpha_in));
		}
	}

	private void checkLivePlay() {
		CheckShowBorderTask checkShowBorderTask = new CheckShowBorderTask(
				mContext,
				new CheckShowBorderTask.ShowBorderCallBack() {
					@Override
					public void afterShowBorderTaskError(String error) {
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								checkLivePlay();
							}
						}, 1000);
					}

					@Override
					public void afterShowBorderTaskSuccess(String checkResult) {
						try {
							JSONObject jsonObject = new JSONObject(checkResult);
							if (jsonObject.getString("code").equals("00")) {
								// org.json's getString returns the text "null" for a JSON null, so
								// that string is checked before the data is parsed.
								if (!jsonObject.getString("data").equals("null") && jsonObject.getString("data") != null) {
									BorderShowDataBean borderShow = new Gson()
											.fromJson(jsonObject.getString("data"), BorderShowDataBean.class);
									if (borderShow.getOnLive() == 0) {
										canLivePlay = false;
									}
									currentLiveLine = borderShow.getLine();
								}
							}
							mHandler.sendEmptyMessage(MSG_LIVE_PLAY);
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(MSG_LIVE_PLAY);
						}
					}
				});
		checkShowBorderTask.execute();
	}

	private void getLiveStream() {
		switch (currentLiveLine) {
			case 0:
			case 1:
			GetLiveStreamTask liveAsync = new GetLiveStreamTask(HomeActivity.this,
					new GetLiveStreamTask.GetLiveStremCallBack() {
						@Override
						public void afterGetProgramTaskError(String error) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getLiveStream();
								}
							}, 1000);
						}
						@Override
						public void afterGetProgramTaskSuccess(
								LiveStreamEntity.LiveStreamInfoEntity liveStreamInfo) {
							liveStreamInfoData = liveStreamInfo;
							Message message = new Message();
							message.what = MSG_HANDLE_LIVE;
							Bundle bd = new Bundle();
							bd.putString("url", liveStreamInfo.getHighQuality());
							message.setData(bd);
							mHandler.sendMessage(message);
						}
					});
			liveAsync.execute();
			break;
			case 2:
			VolManager.getInstance().initSDK(mContext, new VolManager.VolInitCallBack() {
				@Override
				public void onInitCompleted(boolean b) {
					if (b) {
						Message message = new Message();
						message.what = MSG_HANDLE_LIVE;
						Bundle bd = new Bundle();
						bd.putString("url", VolManager.getInstance().getLiveUrlWithPredownload("920", MFUtil.getToken()));
						message.setData(bd);
						mHandler.sendMessage(message);
					} else {
						Toast.makeText(mContext, "sdk初始化失败", Toast.LENGTH_LONG).show();
					}
				}
			});
			break;
			default:
			break;
		}

	}

	/**
	 * 广告
	 */
	private void getAd() {
		String url = "http://api.example:8083/api/v2/ad/getadvertisement?id=48";

		Http.getInstance().get(url, new StringCallBack() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				if (response != null && !StringUtil.isEmpty(response)) {
					com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
					if (jsonObject != null && jsonObject.getBooleanValue("success")) {
						if (jsonObject.getJSONObject("data") != null) {
							if (jsonObject.getJSONObject("data").containsKey("48")) {
								if (jsonObject.getJSONObject("data").getJSONArray("48") != null) {
									JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("48");
									if (jsonArray.size() > 0) {
										SplashAdBean splashAdBean = com.alibaba.fastjson.JSONObject.parseObject(jsonArray.getJSONObject(0).toJSONString(), SplashAdBean.class);
										if (!StringUtil.isEmpty(splashAdBean.url)) {
											new AdDialog(mContext, splashAdBean.url).show();
										}
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/* 获取节目单 */
	private void getLiveSchedule() {
		GetProgramTask mGetLiveScheduleListTask = new GetProgramTask(
				mContext,
				new GetProgramTask.GetProgramCallBack() {
					@Override
					public void afterGetProgramTaskError(String error) {
						mPrograms.clear();
					}

					@Override
					public void afterGetProgramTaskSuccess(
							ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> programInfo) {
						mPrograms.clear();
						mPrograms.addAll(programInfo);
					}
				});
		mGetLiveScheduleListTask.execute();
	}

	/**
	 * Sets live as the current type and registers the video-control callback.
	 * onCurrentVideoInfoRequest returns null whenever the player is not playing or PLAY_TYPE
	 * matches none of the three types.
	 */
	private void registerVideoInfo() {
		PLAY_TYPE = PLAY_TYPE_ONLINE;
		WukongSDK
				.registerVideoControlCallback(new VideoControlCallback() {
					@Override
					public VideoInfo onCurrentVideoInfoRequest() {
						VideoInfo videoInfo = null;
						// Duration is rounded up and position rounded down to whole seconds: for
						// example 125,400 ms gives 126 and 61,900 ms gives 61.
						if (PLAY_TYPE == PLAY_TYPR_DIANBO
								&& mainVideoPlayer.isPlaying()) {
							videoInfo = new VideoInfo(
									PLAY_TITLE,
									"",
									(int) Math.ceil(mainVideoPlayer
											.getDuration() / 1000.0),
									(int) Math
											.floor(mainVideoPlayer
													.getCurrentPosition() / 1000.0),
									VideoInfo.RESOLUTION.NOT_SUPPORTED, 0,
									"0", VideoInfo.STATUS.PLAYING, 100, 50, 0,
									0, null, 2);
						} else if (PLAY_TYPE == PLAY_TYPE_JINGXUAN
								&& mainVideoPlayer.isPlaying()) {
							// Collects every entry's time string and picks the last entry whose
							// package name equals PLAY_TITLE, or 0 if none matches. The reported
							// title is PLAY_TITLE cut at that entry's time, which split treats as
							// a regular expression: "Morning 08:00" with time "08:00" gives
							// "Morning ".
							int tempIndex = 0;
							String[] tempArray = new String[playArray.size()];
							for (int j = 0; j < playArray.size(); j++) {
								tempArray[j] = playArray.get(j).getTime();
								if (playArray.get(j).getPackageName()
										.equals(PLAY_TITLE)) {
									tempIndex = j;
								}
							}
							videoInfo = new VideoInfo(
									PLAY_TITLE.split(playArray.get(tempIndex)
											.getTime())[0],
									"",
									(int) Math.ceil(mainVideoPlayer
											.getDuration() / 1000.0),
									(int) Math
											.floor(mainVideoPlayer
													.getCurrentPosition() / 1000.0),
									VideoInfo.RESOLUTION.NOT_SUPPORTED, 0,
									"0", VideoInfo.STATUS.PLAYING, 100, 50,
									tempArray.length, tempIndex, tempArray, 2);
						} else if(PLAY_TYPE == PLAY_TYPE_ONLINE && mainVideoPlayer.isPlaying()){
							// Round-trips the current time through the formatter to drop seconds,
							// then takes the first program whose start is strictly before now and
							// whose end is strictly after it. A program starting at 09:00
							// therefore does not match at exactly 09:00. Entries that fail to
							// parse are skipped, and the title stays null when none matches.
							String currentPlayTitle = null;
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							for (int i = 0; i < mPrograms.size(); i++) {
								String dateStr = mPrograms.get(i).getPrgDateStr();
								try {
									Date currentTime = dateFormat
											.parse(dateFormat.format(new Date()));
									Date startTime = dateFormat.parse(dateStr
											+ " "
											+ mPrograms.get(i).getPrgStartTime());
									Date endTime = dateFormat.parse(dateStr + " "
											+ mPrograms.get(i).getPrgEndTime());
									if (currentTime.after(startTime)
											&& currentTime.before(endTime)) {
										ULog.d("currentTime="+currentTime.toString()+",startTime="+startTime+",endTime="+endTime);
										currentPlayTitle = mPrograms.get(i)
												.getPrgSubject();
										break;
									}
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							videoInfo = new VideoInfo(
									currentPlayTitle,
									"",
									0,
									0,
									VideoInfo.RESOLUTION.NOT_SUPPORTED, 0,
									"0", VideoInfo.STATUS.PLAYING, 100, 50,
									0, 0, null, 1);
							return videoInfo;
						}
						return videoInfo;
					}

					@Override
					public void onPlay() {
						mainVideoPlayer.start();
					}

					@Override
					public void onPause() {
						mainVideoPlayer.pause();
					}

					@Override
					public void onSeek(int position) {
						// The callback gives seconds, but the player seeks in milliseconds.
						mainVideoPlayer.seekTo(position * 1000);
					}

					@Override
					public void onVolumeChange(int volume) {
					}

					// Fetches the on-demand stream for the chosen playArray entry through a
					// blocking HttpActions call. With code 0 and a play URL, it URL-decodes the
					// address, sets PLAY_TITLE and switches the player; other outcomes show a
					// toast. Exceptions such as a bad index or a non-numeric code are only logged.
					@Override
					public void onEpisodeSelect(int index) {
						HttpActions httpAction = new HttpActions(
								getApplicationContext());
						try {
							ULog.d("ContentId:"
									+ playArray.get(index).getContentId());
							String res = httpAction.getVodStream(playArray.get(
									index).getContentId());
							if (!TextUtils.isEmpty(res) && res != null) {
								VodPlayStreamEntity entity = new Gson()
										.fromJson(res,
												VodPlayStreamEntity.class);
								if (Integer.parseInt(entity.getCode()) == 0) {
									if (entity != null
											&& entity.getData() != null
											&& entity.getData().getPlayUrl() != null) {
										ULog.d("res:"
												+ URLDecoder.decode(entity
														.getData()
														.getPlayUrl()));
										PLAY_TITLE = playArray.get(index)
												.getPackageName();
										changeLiveMediaPlayerData(URLDecoder
												.decode(entity.getData()
														.getPlayUrl()));
									} else {
										ShowMyToast.showMyToast(mContext,
												"获取点播节目失败！");
									}
								} else {
									ShowMyToast.showMyToast(mContext,
											entity.getMsg());
								}
							} else {
								ShowMyToast.showMyToast(mContext, "获取点播节目失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onResolutionChange(
							VideoInfo.RESOLUTION resolution) {

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		WukongSDK.notifyVideoStarted();
		if (m_curVodStream != null && !m_curVodStream.equals("")) {
			changeLiveMediaPlayerData(m_curVodStream);
			m_curVodStream = null;
		} else if (codeRequestState) {
			mHandler.postDelayed(mLoadCodeRunnable, mMenuHideTimeout);
		}
		onScreen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		WukongSDK.notifyVideoStopped();
		onScreen = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Static so another screen can queue a URL before returning here; the next onResume consumes
	 * it.
	 */
	public static void setVodUrl(String playurl) {
		m_curVodStream = playurl;
	}

	private void controlMenuSelectedBg(boolean isShow) {
		if (isShow) {
			mMenuSelected.setVisibility(View.VISIBLE);
		} else {
			mMenuSelected.setVisibility(View.GONE);
		}
	}

	/* 进行fragment切换 */
	public void changeFragment(int index, Bundle arguments) {
		if(mOldFragment instanceof OneStockFragment && index != MENU_FLAG_ONE_STOCK && canLivePlay) {
			changeLiveMediaPlayerData(liveUrl);
			mTvAutoScroll.setVisibility(View.VISIBLE);
			PLAY_TYPE = PLAY_TYPE_ONLINE;
		}
		// 将标签记录下来
		selectItemTag = index;
		onScreen = true;
		ULog.d("changeFragment " + index);
		BaseFragment nextFragment = null;
		// When nextFragment stays null, as for the login-required pages without a login or an
		// unknown index, the current page and timer are left alone; the login cases also close the
		// open page and show a toast.
		switch (index) {
			case MENU_FLAG_ECONOMICS:
				nextFragment = ProgramFragment.newInstance();
				break;
			case MENU_FLAG_ONE_STOCK:
				onScreen = false;
				if(canLivePlay) {
					mainVideoPlayer.stop();
					surfaceView.setVisibility(View.GONE);
					mTvAutoScroll.setVisibility(View.GONE);
				}
				nextFragment = OneStockFragment.newInstance();
				break;
			case MENU_FLAG_SELECT_SHOW:
				// 第一个fragment用于加载收藏和回看数据所使用的layout
				nextFragment = FavouriteFragment.newInstance();
				break;
			case MENU_FLAG_STOCK:
				if (AppSetting.getInstance(mContext).isLoginOn()) {
					nextFragment = NewMyStockFragment.newInstance();
				} else {
					hideFragment();
					ShowMyToast.showMyToast(mContext,
							"您还未登录，请先登录后查看！");
				}

				break;
			case MENU_FLAG_TY_DATA:
				// 登入->个股；未登入->弹出toast
				if (AppSetting.getInstance(mContext).isLoginOn()) {
					nextFragment = NewStockFragment.newInstance();
				} else {
					hideFragment();
					ShowMyToast.showMyToast(mContext,
							"您还未登录，请先登录后查看！");
				}

				break;
			case MENU_FLAG_ACCOUNT:
				nextFragment = AccountFragment.newInstance();
				break;
			case MENU_FLAG_ACCOUNT_LOGIN:
				nextFragment = AccountLoginFragment.newInstance();
				((AccountLoginFragment) nextFragment)
						.setAccountChangeFragmentListener(this);
				break;
			case MENU_FLAG_ANIU_LOGIN:
				if (AppSetting.getInstance(mContext).isLoginOn()) {
					// 已经登陆，展示accountLogin页面
					nextFragment = AccountLoginFragment
							.newInstance();
				} else {
					// 没有登陆，展示手机号登陆页面
					nextFragment = AccountLoginByPhoneFragment
							.newInstance();
				}
				break;
			case MENU_FLAG_ADD_STOCK:
				// 股票添加选股页面
				nextFragment = NewStockFragment
						.newInstance();
				break;
			case MENU_FLAG_STOCK_DETAIL:
				// 新股票详情
				nextFragment = NewStockDetailFragment
						.newInstance();
			default:
				break;
		}
		// The fragment is attached to this activity and given its arguments before the transaction
		// commits.
		if (nextFragment != null) {
			nextFragment.attachActivity(this);

			if (arguments != null) {
				nextFragment.setArguments(arguments);
			}
			mOldFragment = nextFragment;
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, nextFragment,
					nextFragment.mTag).commit();
			// The container is made visible 50 ms after the commit.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					findViewById(R.id.fragment_container).setVisibility(
							View.VISIBLE);
				}
			}, 50);
			ULog.d("click2");
			// Cancelling the timer drops pending menu-hide tasks while a page is open;
			// initMenuHideTimeout builds a new timer on demand.
			if (timer != null) {
				timer.cancel();
				timer.purge();
				timer = null;
			}
		}
	}


	public void afterNewLiveInteractTaskSuccess(Bundle result) {

	}

	public void afterNewLiveInteractTaskError(String msg) {

	}

	/**
	 * Every key refreshes lastTimemillions and arms a menu-hide check. Back closes an open page
	 * when live is allowed and item 1 is not selected; otherwise it runs the double-press exit.
	 * Every key except back then goes to super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		lastTimemillions = System.currentTimeMillis();
		ULog.d("click1=" + keyCode);
		initMenuHideTimeout();
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 返回键不交给父类处理
				if (!isHideFragment() && mMenuLoseFocusIndex != 1 && canLivePlay) {
					hideFragment();
					initMenuHideTimeout();
				} else {
					if (!b_exit) {
						b_exit = true;
						ShowMyToast.showMyToast(mContext, "再按一次退出示例应用");
						mHandler.sendEmptyMessageDelayed(MSG_HANDLE_EXIT,
								3000);
					} else {
						finish();
					}
				}
				return handled;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				// Left steps on-demand playback back 10 seconds when no menu or page is shown. For
				// example, position 65,000 becomes 55,000, while 8,000 stays unchanged because
				// 8,000 - 10,000 is not above 0. The actual seek happens 500 ms after the last
				// press, so repeated presses add up before one seek.
				if ((PLAY_TYPE == PLAY_TYPE_JINGXUAN || PLAY_TYPE == PLAY_TYPR_DIANBO)
						&& !isRightMenuShow && !isMenuShow && isHideFragment()) {
					stepDownTimemillions = System.currentTimeMillis();
					totalDuration = (int) mainVideoPlayer.getDuration();
					// Only a fresh burst reads the player's position; the seek runnable resets
					// currentPosition to 0 after seeking.
					if (currentPosition == 0) {
						currentPosition = (int) mainVideoPlayer
								.getCurrentPosition();
					}
					if (currentPosition - 10000 > 0) {
						currentPosition = currentPosition - 10000;
						((TextView) findViewById(R.id.current_progress))
								.setText(translateTime(currentPosition));
						((TextView) findViewById(R.id.totoal_progress))
								.setText(translateTime(totalDuration));
						playProgress.setMax(totalDuration);
						playProgress.setProgress(currentPosition);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (System.currentTimeMillis()
										- stepDownTimemillions >= 500) {
									currentPosition = 0;
									mainVideoPlayer.seekTo(playProgress
											.getProgress());
								}
							}
						}, 500);
					}
					if (!isShowProgress) {
						showProgressLayout();
					}
					// The progress bar hides only when 2 seconds have passed since the last press,
					// so each press extends its display.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (System.currentTimeMillis()
									- stepDownTimemillions >= 2000) {
								hideProgressLayout();
							}
						}
					}, 2000);
				} else {
					// Otherwise left closes the open page like back, except that the favourites
					// page blocks it until FavouriteFragment.canHide is true.
					if (!isHideFragment() && mMenuLoseFocusIndex != 1 && canLivePlay) {
						if (selectItemTag != MENU_FLAG_SELECT_SHOW
								|| FavouriteFragment.canHide == true) {
							hideFragment();
							initMenuHideTimeout();
						}
					}
				}
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				// Right steps forward 10 seconds, only while the target stays strictly below the
				// duration: with a duration of 600,000 and a position of 595,000, no step happens.
				// Unlike left, this branch does not check whether a page is open.
				if ((PLAY_TYPE == PLAY_TYPE_JINGXUAN || PLAY_TYPE == PLAY_TYPR_DIANBO)
						&& !isRightMenuShow && !isMenuShow) {
					stepDownTimemillions = System.currentTimeMillis();
					totalDuration = (int) mainVideoPlayer.getDuration();
					if (currentPosition == 0) {
						currentPosition = (int) mainVideoPlayer
								.getCurrentPosition();
					}
					if (currentPosition + 10000 < totalDuration) {
						currentPosition = currentPosition + 10000;
						((TextView) findViewById(R.id.current_progress))
								.setText(translateTime(currentPosition));
						((TextView) findViewById(R.id.totoal_progress))
								.setText(translateTime(totalDuration));
						playProgress.setMax(totalDuration);
						playProgress.setProgress(currentPosition);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (System.currentTimeMillis()
										- stepDownTimemillions >= 500) {
									currentPosition = 0;
									mainVideoPlayer.seekTo(playProgress
											.getProgress());
								}
							}
						}, 500);
					}
					if (!isShowProgress) {
						showProgressLayout();
					}
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (System.currentTimeMillis()
									- stepDownTimemillions >= 2000) {
								hideProgressLayout();
							}
						}
					}, 2000);
				}
				break;
			// Center and enter both slide in the quality menu, whatever the current state.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				ULog.d("showRightMenu");
				showRightMenu();
				break;
			case KeyEvent.KEYCODE_ENTER:
				ULog.d("showRightMenu");
				showRightMenu();
				break;
			// The menu key slides the left menu in only when no page is open and the right menu is
			// hidden, and slides it out when it is shown and no page is open.
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_NAVIGATE_IN:
				if (!isMenuShow && isHideFragment() && !isRightMenuShow) {
					TranslateOfRight();
				} else if (isMenuShow && isHideFragment()){
					TranslateOfLeft();
				}
				break;
			default:
				break;
		}
		// Back returned earlier, so only the other keys reach this call.
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Hides the page container, drops the highlight and returns focus to the remembered item, then
	 * removes the last fragment. mOldFragment is not cleared, so a later changeFragment still sees
	 * which page was last open.
	 */
	public void hideFragment() {
		view = findViewById(R.id.fragment_container);
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.INVISIBLE);
			controlMenuSelectedBg(false);
			requestFocus();
		}
		if(mOldFragment != null) {
			getFragmentManager().beginTransaction().remove(mOldFragment)
					.commit();
		}
	}

	/**
	 * The container counts as hidden when it is INVISIBLE or not found; VISIBLE and GONE both
	 * count as shown.
	 */
	public boolean isHideFragment() {
		boolean hidden = false;
		view = findViewById(R.id.fragment_container);
		if (view != null && view.getVisibility() == View.VISIBLE) {
			ULog.d("isHideFragment1=false");
		} else if (view != null && view.getVisibility() == View.INVISIBLE) {
			ULog.d("isHideFragment2=true");
			hidden = true;
		} else if (view == null) {
			ULog.d("isHideFragment3=true");
			hidden = true;
		} else {
			ULog.d("isHideFragment4=false");
		}
		return hidden;
	}

	/**
	 * Exposes the handler so other code can post the message codes handled here.
	 */
	public Handler getmHandler() {
		return mHandler;
	}

	/**
	 * Filled by updateCheck and read by installApp when UPGRADE arrives.
	 */
	private UpdateInfoEntity mInfo;
	private static final int UPGRADE = 1037;

	/**
	 * Builds mInfo from the version response and shows the update popup only when the package path
	 * is non-empty. A missing key raises a JSONException that is only logged, and no popup
	 * appears.
	 */
	public void updateCheck() {
		CheckVersionTask checkVersionTask = new CheckVersionTask(mContext,
				new CheckVersionTask.TaskCallBack() {

					@Override
					public void afterTaskError(String error) {
						ShowMyToast.showMyToast(mContext, error);
					}

					@Override
					public void afterTaskSuccess(JSONObject json) {
						if (json != null) {
							try {

								mInfo = new UpdateInfoEntity();
								mInfo.setAppId(SafeUtils.getString(json
										.getString("id")));
								mInfo.setName("sample");
								mInfo.setDescription(SafeUtils.getString(json
										.getString("appContent")));
								mInfo.setVersion(SafeUtils.getString(json
										.getString("version")));
								if (json.getString("upgradFlag") != null) {

									mInfo.setIsupdate(Integer.valueOf(json
											.getString("upgradFlag")));
								}
								mInfo.setPath(SafeUtils.getString(json
										.getString("appPath")));
								if (mInfo.getPath() != null
										&& !mInfo.getPath().equals("")) {
									VersionPop versionPop = new VersionPop(
											mContext, mHandler,
											mInfo.getVersion(),
											mInfo.getDescription(),
											mInfo.getPath(), mInfo.getAppName());
									versionPop.showListPop();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		checkVersionTask.execute();
	}

	/**
	 * 安装app
	 *
	 * @param mInfo
	 */
	private void installApp(UpdateInfoEntity mInfo) {
		String filePath = getCacheDir() + "/appStorage" + File.separator
				+ mInfo.getAppName() + ".apk";
		chmod(getCacheDir() + "/appStorage");
		chmod(filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
		finish();
	}

	/**
	 * Runs the shell chmod 755 on the path; an IOException from launching the command is only
	 * logged.
	 */
	private void chmod(String filename) {
		String command = null;
		try {
			command = "chmod 755 " + filename;
			Runtime runtime = Runtime.getRuntime();
			Process proc = runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Removing every handler callback stops the delayed retries, watchdogs and refreshes from
	 * touching this activity after destroy. The timers are cancelled and the player is released,
	 * and the SDK release runs on a background thread.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if(checkPlayTimer != null) {
			checkPlayTimer.cancel();
			checkPlayTimer.purge();
			checkPlayTimer = null;
		}
		if(mainVideoPlayer != null) {
			mainVideoPlayer.release();
			mainVideoPlayer = null;
		}
		new Thread() {
			@Override
			public void run() {
				VolManager.getInstance().release();
			}
		}.start();
	}

	/**
	 * Formats milliseconds as zero-padded HH:MM:SS: 3,725,000 ms is 3,725 s, giving 01:02:05.
	 * Hours above 99 print in full.
	 */
	private String translateTime(int timemillions) {
		StringBuilder sb = new StringBuilder();
		int sencods = timemillions / 1000;
		int hour = sencods / 3600;
		if (hour < 10) {
			sb.append("0" + hour);
		} else {
			sb.append(hour);
		}
		int min = (sencods % 3600) / 60;
		if (min < 10) {
			sb.append(":0" + min);
		} else {
			sb.append(":" + min);
		}
		int secs = sencods % 60;
		if (secs < 10) {
			sb.append(":0" + secs);
		} else {
			sb.append(":" + secs);
		}
		return sb.toString();
	}

	/**
	 * Slides the left menu in from its own width over one second, marking it shown at the start.
	 * When the slide ends, it runs initMenu again and returns focus to the remembered item.
	 */
	private void TranslateOfRight() {
		ULog.d("toRight");
		int menuWid = SizeUtils.getInstance().getWid(236);
		final View view = findViewById(R.id.include_menu);
		TranslateAnimation animator = new TranslateAnimation(
				-menuWid, 0, 0, 0);
		animator.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isMenuShow = true;
				view.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				initMenu();
				mMenu.setFocusable(true);
				mMenu.setFocusableInTouchMode(true);
				mMenu.requestFocus();
				requestFocus();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		animator.setDuration(1000);
		view.startAnimation(animator);
	}

	/**
	 * Slides the left menu out over one second and blocks menu clicks while it moves. At the end
	 * it marks the menu hidden, sets it GONE and shows a hint toast.
	 */
	private void TranslateOfLeft() {
		ULog.d("toLeft");
		int menuWid = SizeUtils.getInstance().getWid(236);
		final View view = findViewById(R.id.include_menu);
		TranslateAnimation animator = new TranslateAnimation(0, -menuWid,
				0, 0);
		animator.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				canMenuClick = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				canMenuClick = true;
				isMenuShow = false;
				view.setVisibility(View.GONE);
				view.clearAnimation();
				ShowLeftBottomToast.showMyToast(mContext, "点击菜单键呼出主菜单");
			}
		});
		animator.setDuration(1000);
		view.startAnimation(animator);
	}

	/**
	 * Slides the quality menu in from the right over one second. At the start it re-initialises
	 * the menu with the current quality focused, then sets alpha to 1, which must come after
	 * initRightMenu because that method leaves alpha at 0.
	 */
	private void showRightMenu() {
		ULog.d("start Show Right Menu");
		int menuWid = SizeUtils.getInstance().getWid(236);
		final View view = findViewById(R.id.right_menu_layout);
		TranslateAnimation animator = new TranslateAnimation(menuWid, 0, 0,
				0);
		animator.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isRightMenuShow = true;
				initRightMenu(QUALITY_TYPE);
				findViewById(R.id.right_menu_layout).setAlpha(1.0f);
				view.setVisibility(View.VISIBLE);
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		animator.setDuration(1000);
		view.startAnimation(animator);
	}

	/**
	 * Slides the quality menu out to the right over one second; only at the end is it marked
	 * hidden and set GONE.
	 */
	private void hideRightMenu() {
		ULog.d("start Hide Right Menu");
		int menuWid = SizeUtils.getInstance().getWid(236);
		final View view = findViewById(R.id.right_menu_layout);
		TranslateAnimation animator = new TranslateAnimation(0, menuWid, 0,
				0);
		animator.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				isRightMenuShow = false;
				view.setVisibility(View.GONE);
				view.clearAnimation();
				ShowLeftBottomToast.showMyToast(mContext, "点击菜单键呼出主菜单");
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		animator.setDuration(1000);
		view.startAnimation(animator);
	}

	/**
	 * Raises the progress bar 80dp over 500 ms; isShowProgress turns true at the start so further
	 * presses do not restart the animation.
	 */
	private void showProgressLayout() {
		findViewById(R.id.main_ui_progress).setVisibility(View.VISIBLE);
		final View view = findViewById(R.id.progress_layout);
		TranslateAnimation animator = new TranslateAnimation(0, 0,
				DensityUtil.dip2px(mContext, 80), 0);
		animator.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isShowProgress = true;
			}

			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		animator.setDuration(500);
		view.startAnimation(animator);
	}

	/**
	 * Lowers the progress bar 80dp, then at the end hides its container and clears isShowProgress
	 * so the next press shows it again.
	 */
	private void hideProgressLayout() {
		final View view = findViewById(R.id.progress_layout);
		TranslateAnimation animator = new TranslateAnimation(0, 0, 0,
				DensityUtil.dip2px(mContext, 80));
		animator.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				isShowProgress = false;
				findViewById(R.id.main_ui_progress).setVisibility(View.GONE);
				view.clearAnimation();
			}

			public void onAnimationRepeat(Animation animation) {
			}
		});
		animator.setDuration(500);
		view.startAnimation(animator);
	}

	@Override
	public void aniuChangeFramentByIndex(int index) {
		changeFragment(index, null);
		// 设置为账号登陆选中
		mMenu.getChildAt(MENU_FLAG_ACCOUNT_LOGIN).requestFocus();
		ULog.d("changeFramentByIndex=" + index);
	}

	@Override
	public void accountChangeFramentByIndex(int index) {
		changeFragment(index, null);
		// 设置为账号页面选中
		mMenu.getChildAt(MENU_FLAG_ANIU_LOGIN).requestFocus();
		ULog.d("changeFramentByIndex=" + index);
	}

	/**
	 * Shared by every SurfaceView this activity creates. surfaceCreated makes a player if none
	 * exists and binds it to the current surfaceView's holder, and surfaceDestroyed detaches it.
	 */
	private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (mainVideoPlayer == null) {
				mainVideoPlayer = new IjkMediaPlayer();
			}
			if (mainVideoPlayer != null) {
				mainVideoPlayer.setDisplay(surfaceView.getHolder());
			}
			ULog.d("surfaceCreated");
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
								   int height) {
			ULog.d("surfaceChanged");
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			ULog.d("surfaceDestroyed");
			if(mainVideoPlayer != null) {
				mainVideoPlayer.setDisplay(null);
			}
		}
	};

	/**
	 * Runs on the main thread and carries the results of every callback into UI and player
	 * changes, so views and the player are touched from one thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				// Starts live playback for the first time, recording the URL as both liveUrl and
				// currentPlayUrl.
				case MSG_HANDLE_LIVE:
					Bundle bd = msg.getData();
					liveUrl = bd.getString("url");
					ULog.d("liveUrl=" + liveUrl);
					currentPlayUrl = bd.getString("url");
					PLAY_TYPE = PLAY_TYPE_ONLINE;
					startPlay(liveUrl);
					break;
				// Sent when keys have been idle for the timeout; slides out whichever menus are
				// still shown.
				case MSG_MENU_HIDE:
					// 侧滑菜单大于指定时间不操作，隐藏
					if (isMenuShow) {
						TranslateOfLeft();
					}
					if (isRightMenuShow) {
						hideRightMenu();
					}
					break;
				case MSG_HANDLE_EXIT:
					b_exit = false;
					break;
				// Loads the QR code image with a one-second cross-fade.
				case MSG_SHOW_CODE:
					Glide.with(mContext).load(msg.getData().getString("codeurl"))
							.crossFade(1000).into(homeCodeImg);
					break;
				case MSG_HIDE_LOADING:
					findViewById(R.id.loading_layout).setVisibility(View.GONE);
					break;
				// Runs after the server check. It builds both menus, schedules the update check in
				// 5 seconds and, when live play is allowed, puts the surface under the UI and
				// starts the ticker, stream, schedule and video-control registration. Without live
				// play it just drops the loading layer. The ad is requested in both cases.
				case MSG_LIVE_PLAY:
					findViewById(R.id.main_ui).setVisibility(View.VISIBLE);
					initMenu();
					initRightMenu(QUALITY_TYPE);
					requestFocus();
					mHandler.sendEmptyMessageDelayed(CHECK_UPDATE, 5 * 1000);
					if (canLivePlay) {
						mLayout.addView(surfaceView, 0);
						initCodeLayout();
						initSeekbarInfo();
						initMenuHideTimeout();
						initAutoScrollTextView();
						getLiveStream();
						getLiveSchedule();
						registerVideoInfo();
					} else {
						findViewById(R.id.video_loading_layout).setVisibility(View.GONE);
					}
					getAd();
					break;
				// Sent by the watchdog and buffering runnables; it replays live or the current
				// on-demand URL under the same conditions as the error listener, but without the
				// isPlayerError guard.
				case MSG_REPLAY:
					ULog.d("1==缓冲失败，重新播放");
					if (PLAY_TYPE == PLAY_TYPE_ONLINE && onScreen && canLivePlay) {
						ULog.d("2==缓冲失败，重新播放直播");
						changeLiveMediaPlayerData(liveUrl);
					} else if ((PLAY_TYPE == PLAY_TYPR_DIANBO || PLAY_TYPE == PLAY_TYPE_JINGXUAN) && onScreen) {
						ULog.d("2==缓冲失败，重新播放点播");
						changeLiveMediaPlayerData(currentPlayUrl);
					}
					break;
				case CHECK_UPDATE:
					updateCheck();
					break;
				case UPGRADE:
					installApp(mInfo);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Polls every mMenuHideTimeout until the player is playing and then calls getCode, so the QR
	 * code appears only over running video.
	 */
	private Runnable mLoadCodeRunnable = new Runnable() {

		@Override
		public void run() {
			if (mainVideoPlayer != null && mainVideoPlayer.isPlaying()) {
				ULog.d("mLiveMediaPlayer is playing, getCode");
				getCode();
			} else {
				ULog.d("mLiveMediaPlayer is not playing, getCode after three seconds");
				mHandler.removeCallbacks(mLoadCodeRunnable);
				mHandler.postDelayed(mLoadCodeRunnable, mMenuHideTimeout);
			}
		}
	};

	/**
	 * Fires 20 seconds after buffering starts; if buffering has not ended by then, it requests a
	 * replay.
	 */
	private Runnable liveReplayRunnable = new Runnable() {
		@Override
		public void run() {
			if (isBuffering) {
				mHandler.sendEmptyMessage(MSG_REPLAY);
			}
		}
	};

	/**
	 * Fires 30 seconds after a start or switch; if the player is still not playing, it requests a
	 * replay.
	 */
	private Runnable checkPlayRunnable = new Runnable() {
		@Override
		public void run() {
			if (mainVideoPlayer != null && !mainVideoPlayer.isPlaying()) {
				mHandler.sendEmptyMessage(MSG_REPLAY);
			}
		}
	};
}
