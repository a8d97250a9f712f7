/*
 * Drives one video playback screen. It fills the shared PlayData from the fragment's bundle with
 * the title, the start time and the chosen stream URL. It wires the Mediaplayer callbacks to the
 * on-screen time, progress and status text, and maps remote keys to play, pause, seek and menu
 * actions. Playback starts only in onSurfaceViewCreated, which needs window focus, a created
 * surface and prepared play data all at once, so it is reached from the surface callback,
 * initVideoParams, onResume and onWindowFocusChanged. Player callbacks post their UI changes to
 * myHandler, which also runs the delayed hiding of the status text and control bar. Play type 3 is
 * the live case.
 */
package com.zalvafen.mediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.constants.DeviceConstants;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetLivePlayInfoTask;
import com.zalvafen.dzcj.beans.PlayItem;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.beans.VideoUrl;
import com.zalvafen.dzcj.dao.SystemContext;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.utils.PreferencesUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;
import com.zalvafen.mediaplayer.data.PlayData;
import com.zalvafen.mediaplayer.windows.BasePopupWindow;
import com.zalvafen.mediaplayer.windows.PhonePopupWindowCenter;

/**
 * 视频播放界面用到的Fragment,包括竖屏和横屏
 * 注意要及时释放播放器资源,在onPause，onDestroy等时机
 */
@SuppressLint("ValidFragment")
public class VideoPlayerFragment extends Fragment implements Mediaplayer.OnSurfaceCreatedListener {
	private final String TAG = VideoPlayerFragment.class.getSimpleName() ;
	private static final String SPACE = "  ";	//空格符,两个空格符

	//当前的焦点状态
	private static boolean hasFocus;
	//焦点获取/丢失后再刷新播放器
	private boolean waitFocus;
	//视频长度
	private int mDuration;
	//播放进度
	private int mCurrentPosition;

	/**
	 * 播放器可设置的码率
	 * //码率：0-标清,1-高清,2-超清
	 */
	public static final String COMMAND_PARAM_DEFINITION_NORAML = "0";
	/**
	 * These values are compared with the stored quality preference in initVideoParams; a match
	 * only wins when a URL for that quality was found.
	 */
	public static final String COMMAND_PARAM_DEFINITION_HIGH = "1";
	public static final String COMMAND_PARAM_DEFINITION_SUPER = "2";
	/**
	 * Its position is computed from mCurrentPosition and mDuration in
	 * setProgressAndBufferingUpdate.
	 */
	private SeekBar skbProgress;

	private TextView mPlayedTime; //播放已播时间
	private TextView mTotalTime; // 播放时间总长度
	private RelativeLayout mControlBarLayout; // 播放进度条布局,含文本时间和SeekBar

	private TextView mStatus; // 显示播放状态
	/**
	 * The SHOW_*_INFO values are setStatus modes, while HIDE_SEEKBAR_HINT, SHOW_SEEKBAR and
	 * HIDE_SEEKBAR are myHandler message codes. SHOW_BUFFERING_INFO and hideMediaLoding both equal
	 * 2, but they are never used in the same switch.
	 */
	private static final int SHOW_PLAYING_INFO = 7;
	private static final int SHOW_PAUSE_INFO = 8;
	private static final int SHOW_BUFFERING_INFO = 2;
	private static final int HIDE_SEEKBAR_HINT = 42;
	private static final int SHOW_SEEKBAR = 43;
	private static final int HIDE_SEEKBAR = 44;

	/**
	 * 自动隐藏状态说明和进度条的时延
	 */
	private static final int DELAYED_HIDE_ATUO = 3000;

	/**
	 * Assigned in initView. Most methods call it without a null check, so they need initView to
	 * have run and onDestroy not to have cleared it.
	 */
	private Mediaplayer mediaPlayer = null;
	
	private FrameLayout fragview;

	/**
	 * Set when onPause has saved the position and released the player. onResume uses it to rebuild
	 * playback once and then clears it.
	 */
	private boolean isOnMediaSaveState = false;
	/**
	 * True from the first onPrepared until onCompletion. The lifecycle methods only log it.
	 */
	private boolean currentVideoIsPlaying = false;
	
	/**
	 * Source of the play data read by initVideoParams. It comes from setArguments, setNewVideoData
	 * or the saved instance state, and onSaveInstanceState writes it back out.
	 */
	private Bundle bundle = null;
	
	private Context context = null;
		
	/**
	 * Size cached by setScreenWidthHeight while no player exists and applied by
	 * initMediaPlayerVideoView. Both values stay 0 if it was never called.
	 */
	private int screenWidth;
	private int screenHeight;
	
	private BasePopupWindow basePop;
	
	/**
	 * myHandler message codes sent by the loading listener. For showMediaLoding the buffering
	 * percent travels in arg1.
	 */
	private final int showMediaLoding = 1;//开始缓冲
	private final int hideMediaLoding = 2;//结束缓冲

	//播放数据
	private PlayData mPlayData = PlayData.getInstance();

	/**
	 * True once initVideoParams has run with a non-null bundle; it is one of the three conditions
	 * onSurfaceViewCreated needs.
	 */
	private boolean mIsPlayDataPrepared = false;
	/**
	 * Set between onAttach and onDetach; loadingStart shows buffering text only while it is true.
	 */
	private boolean mIsFragmentAttach = false;

	private String contentId = "";
	private ImageView signalDisconnectImg;

	public static VideoPlayerFragment newInstance() {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        return fragment;
    }

	public void stopVideo(){
		mediaPlayer.release();
	}
	
	/**
	 * Only stores the bundle in the field, which initVideoParams and onSaveInstanceState read
	 * later.
	 */
	@Override
	public void setArguments(Bundle args) {
		bundle  = args;
		if(bundle != null)ULog.d("--> setArguments bundle = "+bundle.toString());
	}
	
	/**
	 * Switches to another video on the existing player. It re-registers the listeners and rebuilds
	 * PlayData, which may start playback through onSurfaceViewCreated, then recreates the popup
	 * window.
	 */
	public void setNewVideoData(Bundle mBundle){
		bundle  = mBundle;
		initMediaPlayer();
		initVideoParams();
		
		destroyLandScapePopupWin();
		initLandScapePopupWin();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ULog.d("--> onAttach");
		// onCreateView uses this context for the signal image, the popup window and the broadcast,
		// so the fragment must be attached before its view is built.
		context = activity;
		mIsFragmentAttach = true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved bundle is used only when setArguments supplied none.
		if(bundle == null && savedInstanceState != null){
			bundle = savedInstanceState.getBundle("video_player_bundle");
		}
		ULog.d("--> onCreate");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ULog.d("--> onViewCreated");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		ULog.d("--> onStart");
	}
	
	@Override
	public void onSurfaceViewCreated() {
		if(mediaPlayer != null){
			ULog.d("VideoPlayerFragment onSurfaceViewCreated() hasFocus = "+hasFocus+",isSurfaceViewCreated = "+mediaPlayer.isSurfaceViewCreated());

			// All three conditions must hold. When focus is present but the surface or the data is
			// not ready, nothing happens, and the surface callback or initVideoParams calls this
			// method again later.
			if(hasFocus && mediaPlayer.isSurfaceViewCreated() && mIsPlayDataPrepared){
				waitFocus = false;

				mediaPlayer.playNewVideo();
				ULog.d("--> playNewVideo");
			}else if(!hasFocus){
				ULog.d("--> hasFocus is false");
				// Remembers that a start was held back; onWindowFocusChanged replays this call
				// when focus returns.
				waitFocus = true;
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ULog.d("--> VideoPlayerFragment onResume()");

		// After a release in onPause, a surface that no longer exists is rebuilt through
		// initMediaPlayerVideoView, whose listener later calls onSurfaceViewCreated. Otherwise
		// playback restarts directly, presumably from the play time saved in PlayData.
		if(isOnMediaSaveState){
			if(!mediaPlayer.isSurfaceViewCreated()){
				initMediaPlayerVideoView();
			}else{
				onSurfaceViewCreated();
			}
			isOnMediaSaveState = false;
			ULog.d("--> getPlayTime = "+mPlayData.getPlayTime());
		}
		
		if(currentVideoIsPlaying){
			ULog.d("--> VideoPlayerFragment PLAY_ACTION_PASUE_BACK");
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ULog.d("--> VideoPlayerFragment onPause");
		
		if(currentVideoIsPlaying){
			ULog.d("--> VideoPlayerFragment PLAY_ACTION_PAUSE_USER");
		}
		// When the voice setting is on, nothing is saved or released and playback keeps running in
		// the background.
		if(SigninEntity.getInstance().isOpenVedioVoice()){
			
		}else{
			// The position must be read before release. The flag tells onResume to rebuild the
			// player.
			saveMediaState();
			mediaPlayer.release();
			isOnMediaSaveState = true;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ULog.d("--> onStop");
	}

    /**
     * Writes the static hasFocus, so the value is shared by every instance and outlives this one.
     * onPrepared and onSurfaceViewCreated read it.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        ULog.d("--> VideoPlayerFragment onWindowFocusChanged() hasFocus = "+hasFocus);
        //记录当前的焦点
        this.hasFocus = hasFocus;
        //焦点状态改变，刷新播放器,
        if(hasFocus && waitFocus){
            // Replays the start that onSurfaceViewCreated held back for lack of focus. The pause
            // and resume logic below is skipped for this call.
            this.onSurfaceViewCreated();
            return;
        }
        // On SDK 14 and above, focus loss only pauses. Focus gain resumes unless the status text
        // shows the pause string, which setStatus writes when the user paused with the play/pause
        // key.
        if(Build.VERSION.SDK_INT >= 14){
            boolean isPlaying = mediaPlayer.isPlaying();
            if(!hasFocus && ((isPlaying))){
                ULog.d("onWindowFocusChanged pause");
                mediaPlayer.pause();
            } else if (hasFocus && ((!isPlaying)) && !mStatus.getText().equals(getString(R.string.play_pause))) {
                mediaPlayer.start();
            }
        }else{
            // Below SDK 14, live streams go through a full onPause and onResume instead: release,
            // then rebuild. The isOnMediaSaveState checks stop this from pausing or resuming twice
            // in a row.
            if(mPlayData.isLive()){
                if(hasFocus && isOnMediaSaveState){
                    onResume() ;
                }else if(!hasFocus && !isOnMediaSaveState){
                    onPause() ;
                }

            }else{
                boolean isPlaying = mediaPlayer.isPlaying();
                if(!hasFocus && (isPlaying)) mediaPlayer.pause();
                else if(hasFocus && (!isPlaying)) mediaPlayer.start();
            }
        }
    }

	@Override
	public void onDestroy() {	
		// The player is released and dropped only when its surface view is not created; otherwise
		// the instance is left untouched.
		if(mediaPlayer != null && !mediaPlayer.isSurfaceViewCreated()) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		super.onDestroy();
		ULog.d("--> onDestroy");

	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ULog.d("--> onActivityCreated");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ULog.d("--> onDestroyView");
		// loadingCompleted queues a delayed HIDE_SEEKBAR_HINT, and the removals that follow cancel
		// it together with any pending loading messages.
		loadingCompleted();
		myHandler.removeMessages(this.showMediaLoding);
		myHandler.removeMessages(this.hideMediaLoding);
		myHandler.removeMessages(HIDE_SEEKBAR_HINT);
		if(basePop != null)basePop.dissmissAll();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		ULog.d("--> onDetach");
		mIsFragmentAttach = false;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Overlay shown by signalDisconnect; it is built here because context is set by now.
        signalDisconnectImg = new ImageView(context);
        signalDisconnectImg.setImageResource(R.drawable.signal_disconnect);
        ULog.d("--> onCreateView");
        // Inflate the layout for this fragment
        fragview = (FrameLayout)inflater.inflate(R.layout.fragment_videoview_player, container, false);
        mControlBarLayout = (RelativeLayout) fragview.findViewById(R.id.tv_play_control_bar_layout);
        mPlayedTime = (TextView) mControlBarLayout.findViewById(R.id.tv_play_start);
        mTotalTime = (TextView) mControlBarLayout.findViewById(R.id.tv_play_duration);
        skbProgress = (SeekBar) mControlBarLayout.findViewById(R.id.seekbar_control);

        // Order matters. initView needs fragview and creates mediaPlayer, initMediaPlayer
        // registers callbacks on it, and initVideoParams may start playback, which needs both.
        initView() ;
        initMediaPlayer();
        initVideoParams();

        IntentFilter intentFilter = new IntentFilter();
        // 广播action
        intentFilter.addAction("com.zalvafen.devicecontrol.KEY_EVENT");

        return fragview;
    }

		
	private void initVideoParams(){
		// PlayData is a shared instance, so values from the previous video are cleared before the
		// new bundle is read.
		mPlayData.clear();

		if(bundle == null){
			ULog.d("bundle = null");
			mIsPlayDataPrepared = false;
		}else{
			// Without a VideoPlayArray no URL is set, yet the code below still marks the data
			// prepared.
			if(bundle != null && bundle.getParcelableArray("VideoPlayArray") != null){
				PlayItem mPlayItem = bundle.getParcelable("play_item");
				contentId = bundle.getString("content_id");
				ULog.d("PlayItem:--->" + mPlayItem.toString());

				mPlayData.setTitle(mPlayItem.getName());
				mPlayData.setContentId(mPlayItem.getId());
				// The item's played time is scaled by 1000, so 90 becomes a 90000 start time,
				// matching the units mediaPlayer.getPreviousPosition stores in saveMediaState.
				mPlayData.setPlayTime(mPlayItem.getPlayedTime() * 1000);
				mPlayData.setPlayType(mPlayItem.getpType());
				mPlayData.setQuality(PreferencesUtils.getVideoDefinition(context));

				// Play type 1 uses the mobile quality-id table; every other type uses the TV
				// table.
				if(mPlayData.getPlayType() != 1){
					setQualityId2PlayDefinitionTV(bundle, context);
				}else{
					setQualityId2PlayDefinitionMobile(bundle, context);
				}

				ULog.d("PlayData.getQuality()" + mPlayData.getQuality());
				// The preferred quality wins only when its URL exists. For example, preference "2"
				// with no super URL falls through to setPlayUrlSuitableDefinition, which picks HD
				// if present.
				if(mPlayData.getQuality().equals(COMMAND_PARAM_DEFINITION_SUPER)
						&& mPlayData.isHasSuperResolution()){
					mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlSuperDefinition());
					mPlayData.setRESOLUTION("superDefinition");
				}else if(mPlayData.getQuality().equals(COMMAND_PARAM_DEFINITION_HIGH)
						&& mPlayData.isHasHDResolution()){
					mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlHD());
					mPlayData.setRESOLUTION("hd");
				}else if(mPlayData.getQuality().equals(COMMAND_PARAM_DEFINITION_NORAML)
						&& mPlayData.isHasStandardResolution()){
					mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlStandardDefinition());
					mPlayData.setRESOLUTION("standardDefinition");
				}else{
					setPlayUrlSuitableDefinition();
				}

				// Only type 3 is flagged live; the handler, setStatus and onKeyDown check type 3
				// to hide the UI and restrict keys.
				if(mPlayData.getPlayType() == 3){
					mPlayData.setLive(true);
				}
			}
			
			// Set even when the array was missing, as noted above.
			mIsPlayDataPrepared = true;
			onSurfaceViewCreated();
			
			ULog.d("mPlayData.playType = "+mPlayData.getPlayType() + "\ncontentId--> " + mPlayData.getContentId() +
					"\ngetPlayUrlNowSelect = " + mPlayData.getPlayUrlNowSelect() + "\nbundle = " + bundle.toString());
		}
	}

	/**
	 * 根据qualityid设定各清晰度对应的播放地址
	 * 规则-->超清：qualityid=16或512，高清：qualityid=8，标清：qualityid=2或4，原画：qualityid=4096，流畅：仅有一个地址且qualityid=1
	 * @param bundle
	 * @param context
	 */
	private void setQualityId2PlayDefinitionMobile(Bundle bundle, Context context){
		// The parcelable array is copied element by element and cast to VideoUrl; each element
		// must be a VideoUrl or the cast throws.
		VideoUrl[] vps = new VideoUrl[bundle.getParcelableArray("VideoPlayArray").length];
		for(int i = 0; i < vps.length; i++){
			vps[i] = (VideoUrl)bundle.getParcelableArray("VideoPlayArray")[i];
		}

		for(int i = 0; i < vps.length; i++){
			VideoUrl vp_temp = vps[i];
			ULog.d("qualityid = "+vp_temp.getQualityid());
			// A null quality id shows a toast, finishes the host activity and stops the loop. URLs
			// from earlier entries stay set.
			if(vp_temp.getQualityid() == null){
				Toast.makeText(context, R.string.play_url_empty, Toast.LENGTH_SHORT).show();
				((Activity) this.context).finish();
				break;
			}else if (vp_temp.getQualityid().equals("1") && vps.length == 1){
				mPlayData.setPlayUrlSmoothDefinition(vp_temp.getPlayUrl());
				mPlayData.setHasSmoothResolution(true);
			}else if(vp_temp.getQualityid().equals("16") || vp_temp.getQualityid().equals("512")){
				// Id 16 is preferred over 512 in any order. With [16, 512] the 512 entry is
				// skipped; with [512, 16] the 16 entry overwrites it.
				if(mPlayData.isHasSuperResolution()){
					if(mPlayData.getSuperDefinitionQualityId().equals("16")){
						continue;
					}
				}
				mPlayData.setPlayUrlSuperDefinition(vp_temp.getPlayUrl());
				mPlayData.setSuperDefinitionQualityId(vp_temp.getQualityid());
				mPlayData.setHasSuperResolution(true);
			}else if(vp_temp.getQualityid().equals("8")){
				mPlayData.setPlayUrlHD(vp_temp.getPlayUrl());
				mPlayData.setHasHDResolution(true);
			}else if(vp_temp.getQualityid().equals("2") || vp_temp.getQualityid().equals("4")){
				// In the same way, 2 is preferred over 4 regardless of the order of the entries.
				if(mPlayData.isHasStandardResolution()){
					//已有qualityid为2的标清地址时保留它
					if(mPlayData.getStandardDefinitionQualityId().equals("2")){
						continue;
					}
				}
				mPlayData.setPlayUrlStandardDefinition(vp_temp.getPlayUrl());
				mPlayData.setStandardDefinitionQualityId(vp_temp.getQualityid());
				mPlayData.setHasStandardResolution(true);
			}else if(vp_temp.getQualityid().equals("4096")){
				mPlayData.setPlayUrlOriginalPicture(vp_temp.getPlayUrl());
				mPlayData.setHasOriginalPicture(true);
			}
		}
	}
	
	/**
	 * 根据服务器设定的规则设定三种码率队形应的清晰度文件
	 * 
	 * 32（标清）标准清晰度的文件ID，64（高清）高清清晰度的文件ID，128（超清）超清清晰度的文件ID

	 * @param bundle
	 * @param context
	 */
	private void setQualityId2PlayDefinitionTV(Bundle bundle, Context context) {
		// Only ids 128, 64 and 32 are mapped. A repeated id overwrites the earlier URL, and any
		// other id is ignored.
		final int length = bundle.getParcelableArray("VideoPlayArray").length;
		VideoUrl[] vps = new VideoUrl[length];
		ULog.d("VODVideos.lenth = " + length);
		for (int i = 0; i < vps.length; i++) {
			vps[i] = (VideoUrl) bundle.getParcelableArray("VideoPlayArray")[i];
			ULog.d("VODVideos.url = "+vps[i].getPlayUrl());
		}

		for (int i = 0; i < vps.length; i++) {
			VideoUrl vp_temp = vps[i];
			ULog.d("qualityid = " + vp_temp.getQualityid());
			// Same null handling as the mobile table: toast, finish the activity, stop the loop.
			if (vp_temp.getQualityid() == null) {
				Toast.makeText(context, R.string.play_url_empty,
						Toast.LENGTH_SHORT).show();
				((Activity) this.context).finish();
				break;
			} else if (vp_temp.getQualityid().equals("128")) {
				ULog.d("超清128");
				mPlayData.setPlayUrlSuperDefinition(vp_temp.getPlayUrl());
				mPlayData.setHasSuperResolution(true);
			} else if (vp_temp.getQualityid().equals("64")) {
				ULog.d("高清64");
				mPlayData.setPlayUrlHD(vp_temp.getPlayUrl());
				mPlayData.setHasHDResolution(true);
			} else if (vp_temp.getQualityid().equals("32")) {
				ULog.d("标清32");
				mPlayData.setPlayUrlStandardDefinition(vp_temp.getPlayUrl());
				mPlayData.setHasStandardResolution(true);
			}
		}
	}

	
	/**
	 * Fallback order is original, super, HD, standard, then smooth. If none was found, the
	 * selected URL keeps its cleared value.
	 */
	private void setPlayUrlSuitableDefinition(){
		if(mPlayData.isHasOriginalPicture()){
			mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlOriginalPicture());
			mPlayData.setRESOLUTION("originalpicture");
		}else if(mPlayData.isHasSuperResolution()){
			mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlSuperDefinition());
			mPlayData.setRESOLUTION("superDefinition");
		}else if(mPlayData.isHasHDResolution()){
			mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlHD());
			mPlayData.setRESOLUTION("hd");
		}else if(mPlayData.isHasStandardResolution()){
			mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlStandardDefinition());
			mPlayData.setRESOLUTION("standardDefinition");
		}else if(mPlayData.isHasSmoothResolution()){
			mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlSmoothDefinition());
			mPlayData.setRESOLUTION("smoothDefinition");
		}
	}
	
	public void initView(){
		// The error listener passed here and to the VideoView is mOnErrorListener, which restarts
		// the live-info lookup on failure.
		mediaPlayer = Mediaplayer.getInstance(this.mOnErrorListener);
		mediaPlayer.setSpecialTimeStmap(false);
		mStatus = (TextView) fragview.findViewById(R.id.tv_status);
		initMediaPlayerVideoView();
		initLandScapePopupWin();
	}
	
	private void initMediaPlayerVideoView(){	
		// Registering this fragment is what lets the surface creation call onSurfaceViewCreated.
		mediaPlayer.setOnSurfaceCreatedListener(this);
		VideoView videoView = (VideoView) fragview.findViewById(R.id.videoview);
		videoView.init(mOnErrorListener);
		mediaPlayer.setContentView(videoView);
		// mediaPlayer is non-null here, so this applies the size cached before the player existed.
		setScreenWidthHeight(screenWidth, screenHeight);
	}

	public void initLandScapePopupWin(){
		// Obtained from BasePopupWindow.getInstance and re-initialised with this context;
		// onKeyDown and the info listener use it.
		basePop = BasePopupWindow.getInstance(context);
		basePop.initBasePopupWindow(context, mOnErrorListener);
		//设置码率监听
		basePop.setOnResolutionListener(new PhonePopupWindowCenter.OnResolutionChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
			}
		});
	}
	
	private void destroyLandScapePopupWin(){
		//隐藏弹出窗口
		if(basePop != null)basePop.dissmissAll();
	}
	
	@SuppressLint("NewApi")
	private void initMediaPlayer() {
		// Uses the platform music service command broadcast to ask other audio playback to pause
		// before the video starts.
		context.sendBroadcast(new Intent("com.android.music.musicservicecommand").putExtra("command", "pause"));
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			/**
			 * 播放结束，返回上一层界面
			 */
			@Override
			public void onCompletion(MediaPlayer mp) {
				ULog.d("mediaPlayer.onCompletion() = "+mediaPlayer.getPreviousPosition());
				currentVideoIsPlaying = false;

				// Play type 2 returns to the main mode of the host, so this branch needs the host
				// to be MainActivity; other types close the activity.
				if(mPlayData.getPlayType() == 2){
					((MainActivity)VideoPlayerFragment.this.context).initMainMode();
				}else {
					((Activity) VideoPlayerFragment.this.context).finish();
				}
			}
		});

		mediaPlayer.setOnCurrentPositionUpdateListener(new Mediaplayer.OnCurrentPositionUpdateListener() {
			@Override
			public void onCurrentPositionUpdate(int currentPositionInMillSeconds) {
				// Milliseconds are cut to whole seconds before formatting, so 65400 ms becomes 65
				// s.
				String time = UtilOfTime.formatSeconds2Date(currentPositionInMillSeconds / 1000);
				mCurrentPosition = currentPositionInMillSeconds;
				mPlayedTime.setText(time);
				setProgressAndBufferingUpdate();
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ULog.d("mediaPlayer.onError() = "+mediaPlayer.getPreviousPosition());
				return false;
			}
		});

		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				ULog.d("mediaPlayer.OnInfoListener() = "+mediaPlayer.getPreviousPosition());
				switch (what) {
				case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// After buffering, playback resumes unless the user paused (pause text shown) or
				// the center popup is open.
				if(!(mStatus.getText()).equals(getString(R.string.play_pause))){
					if(basePop.IsCenterPopShowing() == true)
						break; //如果弹出框在显示，则不响应播放事件
					mediaPlayer.start();
				}
					break;
				default:
					break;
				}
				return false;
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				ULog.d("mediaPlayer.onPrepared() = "+mediaPlayer.getPreviousPosition());

				if(!currentVideoIsPlaying){
					currentVideoIsPlaying = true;
				}

				// A video that becomes ready while the window has no focus is paused at once;
				// onWindowFocusChanged resumes it later.
				if(!hasFocus){
					mediaPlayer.pause();
				}
			}
		});

		mediaPlayer.setOnLoadingListener(new Mediaplayer.OnLoadingListener() {
			@Override
			public void onLoading(int percent){
				// Loading events are passed to myHandler, so the status and control-bar changes
				// happen in handleMessage.
				Message msg = myHandler.obtainMessage(showMediaLoding);
				msg.arg1 = percent;
				myHandler.sendMessage(msg);
			}

			@Override
			public void onLoaded(){
				myHandler.sendEmptyMessage(hideMediaLoding);
			}
		});

		mediaPlayer.setOnSwitchListener(new Mediaplayer.OnSwitchListener() {
			@Override
			public void onSwitch(SurfaceHolder holdernow,
					SurfaceHolder holderprevious, int sizeRatioMode, int fixedWidth) {
			}
			@Override
			public void onSmall(SurfaceHolder holdernow) {
			}
			@Override
			public void onResizeCurrent(int width, int height) {	
			}
			@Override
			public void onLarge(SurfaceHolder holdernow, int duration, int currentms) {
			}
		});
		mediaPlayer.setOnSeekListener(new Mediaplayer.OnSeekListener() {
			@Override
			public void onSeekTo(int currentms, boolean isfromUser) {
				ULog.d("mediaPlayer.onLoading(),isFromUser= "+isfromUser+
						",="+mediaPlayer.getPreviousPosition());
			}
		});
		mediaPlayer.setOnPlayNewVideoListener(new Mediaplayer.OnPlayNewVideoListener() {
			@Override
			public void onPlayNewVideo() {
				if(mediaPlayer != null){
					ULog.d("mediaPlayer.onPlayNewVideo(),="+mediaPlayer.getPreviousPosition());
				}
			}
		});

		mediaPlayer.setOnDurationUpdateListener(new Mediaplayer.OnDurationUpdateListener() {
			@Override
			public void onDurationUpdate(int duration) {
				// Kept in milliseconds for the progress math; only the displayed text is in
				// seconds.
				mDuration = duration;
				String totalTime = UtilOfTime.formatSeconds2Date(mDuration/1000);
				mTotalTime.setText(totalTime);
			}
		});

		mediaPlayer.setOnPlayPauseStateChagedListener(new Mediaplayer.OnPlayPauseStateChagedListener() {
			@Override
			public void onPlayPauseStateChaged() {
				ULog.d("mediaPlayer.onPlayPauseStateChaged(),paused="+(!mediaPlayer.isPlaying()));
				changePlayPauseBtnIcon();
			}
		});
	}

	private void changePlayPauseBtnIcon(){
		if(mediaPlayer.isPlaying()){
		}else{
		}
	}

	/**
	 * 刷新动态进度条和缓冲刻度
	 */
	public void setProgressAndBufferingUpdate(){
		int positionInMillSeconds = mCurrentPosition;
		int durationInMillSeconds = mDuration;
		// Both values are cut to whole seconds, and the check avoids dividing by zero for
		// durations under one second. With a max of 100, a position of 30000 and a duration of
		// 120000, the progress is 100 * 30 / 120 = 25.
		if (durationInMillSeconds / 1000 > 0) {
			//按播放进度计算SeekBar的位置
			long pos = skbProgress.getMax() * (positionInMillSeconds / 1000 ) / (durationInMillSeconds / 1000);
			skbProgress.setProgress((int) pos);
		}
	}
	
	public void dissmissAllPopupWin(){
		ULog.d("dissmissAllPopupWin");
		basePop.dissmissAll();
	}
	
	/**
	 * 点击事件的监听
	 */
	public static interface VPFragmentOnClickListener{
		public boolean onClick(View view);
	}
	
	private VPFragmentOnClickListener mExternalOnClickListener = null;
	
	/**
	 * 隐藏或显示ActionBar或popupWindow
	 */
	public static interface VPFragmentPopupWinAutoDissmissOrShowListener{
		public boolean popupWinAutoChanged(boolean ispopwindowsshow);
	}
	
	private VPFragmentPopupWinAutoDissmissOrShowListener mExternalPopupWinAutoDissmissOrShowListener = null;
	
	/**
	 * 播放下一集的监听
	 */
	public static interface VPFragmentNextEpisodeListener{
		public boolean EpisodeChanged(int nextId);
	}
	
	private VPFragmentNextEpisodeListener mExternalNextEpisodeListener = null;
	
	//定义各种自定义的监听 Start
	public void setVPFragmentOnClickListener(VPFragmentOnClickListener listener){
		mExternalOnClickListener = listener;
	}
	
	public void setVPFragmentPopupWinAutoDissmissOrShowListener(
			VPFragmentPopupWinAutoDissmissOrShowListener listener){
		mExternalPopupWinAutoDissmissOrShowListener = listener;
	}
	
	public void setVPFragmentNextEpisodeListener(
			VPFragmentNextEpisodeListener listener){
		mExternalNextEpisodeListener = listener;
	}
	//定义各种自定义的监听End
	
	public void loadingStart(int percent){
		// Buffering text is skipped when the player reports an error or the fragment is detached.
		if(mediaPlayer.getCurrentState() == Mediaplayer.PLAYSTATE.ERROR) return;
		if(mIsFragmentAttach){
			setStatus(SHOW_BUFFERING_INFO,mPlayData.getTitle() + SPACE + initCurrentVideoBitRate());
		}
	}

	public void loadingCompleted(){
		// Shows the playing status, which setStatus hides again after DELAYED_HIDE_ATUO.
		setStatus(SHOW_PLAYING_INFO, mPlayData.getTitle() + SPACE + initCurrentVideoBitRate());
	}
	
	private String initCurrentVideoBitRate(){
		// Maps the RESOLUTION tag set during URL selection to a label. Null, "originalpicture",
		// "smoothDefinition" and unknown tags all get the low-quality label.
		String mCurrentVideoBitRate = mPlayData.getRESOLUTION();
		String result = PlayItem.getMyString(R.string.QUALITY_VIDEO_LOW);
		if(mCurrentVideoBitRate != null && mCurrentVideoBitRate.equals("superDefinition") ){
			result = PlayItem.getMyString(R.string.QUALITY_VIDEO_HIGH);
		}else if(mCurrentVideoBitRate != null && mCurrentVideoBitRate.equals("hd") ){
			result = PlayItem.getMyString(R.string.QUALITY_VIDEO_MEDIUM);
		}else if(mCurrentVideoBitRate != null && mCurrentVideoBitRate.equals("standardDefinition") ){
			result = PlayItem.getMyString(R.string.QUALITY_VIDEO_LOW);
		}
		return result;
	}

	public static enum MEDIA_TODO{ 
		PLAY, PAUSE, STOP
	}
	
	/**
	 * 控制播放状态：暂停、停止、播放
	 * @param what MEDIA_TODO
	 */
	public void letMediaPlayDo(MEDIA_TODO what){
		ULog.d("--> VideoPlayerFragment letMediaPlayDo()");
		// A null or unmatched value does nothing.
		if(what == MEDIA_TODO.PAUSE){
			mediaPlayer.pause();
		}else if (what == MEDIA_TODO.PLAY){
			mediaPlayer.start();
		}else if (what == MEDIA_TODO.STOP){
			mediaPlayer.stop();
		}
	}
	
	public void setScreenWidthHeight(int width, int height){
		// Without a player the size is cached for initMediaPlayerVideoView; otherwise it is
		// applied immediately.
		if(mediaPlayer == null){
			screenWidth = width;
			screenHeight = height;
		}else{
			mediaPlayer.setFixedSize(width, height, true);
		}
	}
	
	public void setScreenOrientation(boolean mIsLandscape){
		// Only a switch to landscape resizes; passing false does nothing here.
		if(mediaPlayer != null && mIsLandscape){
			mediaPlayer.setFixedSize(DeviceConstants.SCREEN_WIDTH_LANDSCAPE, DeviceConstants.SCREEN_HEIGHT_LANDSCAPE, mIsLandscape);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that onCreate restores from.
		if(bundle != null) outState.putBundle("video_player_bundle", bundle);
	}
	
	private void saveMediaState(){
		ULog.d("mediaPlayer.getPreviousPosition() = "+mediaPlayer.getPreviousPosition());
		
		// A position of 0 is not saved, so the existing play time, such as the one from the
		// bundle, is kept.
		if(mediaPlayer.getPreviousPosition() != 0){
			mPlayData.setPlayTime(mediaPlayer.getPreviousPosition());
			
			ULog.d("--> getPlayTime = "+mPlayData.getPlayTime());
		}
	}
	
	/**
	 * Lets outside code post any message code with a value in arg1; codes not in handleMessage's
	 * switch are ignored.
	 */
	public void sendMessage(int what, int value){
		Message msg = myHandler.obtainMessage(what);
		msg.arg1 = value;
		myHandler.sendMessage(msg);
	}

	/**
	 * 处理缓冲提示、状态说明和进度条显示的消息
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int i = 0;
			switch (msg.what) {
			case showMediaLoding:
				// The control bar appears only for non-live types.
				if(mPlayData.getPlayType() != 3)mControlBarLayout.setVisibility(View.VISIBLE);
				i = msg.arg1;
				loadingStart(i);
				break;

			case hideMediaLoding:
				loadingCompleted();
				break;
			case HIDE_SEEKBAR_HINT://隐藏播放器状态说明
				hideStatus();

				mControlBarLayout.setVisibility(View.GONE);
				break;
			case SHOW_SEEKBAR://显示进度条
				if(mPlayData.getPlayType() != 3)mControlBarLayout.setVisibility(View.VISIBLE);
				break;
				case HIDE_SEEKBAR://隐藏进度条
				mControlBarLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置播放器的状态提示
	 * @param mode
	 * @param message
	 */
	private void setStatus(int mode, String message) {
		// Live playback never shows status text.
		if(mPlayData.getPlayType() == 3)return;
		// Cancels any pending hide so an older timer cannot cut the new status short.
		myHandler.removeMessages(HIDE_SEEKBAR_HINT);
		switch (mode) {
		case SHOW_BUFFERING_INFO:
			mStatus.setText("" + getString(R.string.play_being_buffed)
					+ SPACE + message
					+ SPACE + getString(R.string.play_waitting) + "...");
			mStatus.setVisibility(View.VISIBLE);
			break;
		case SHOW_PAUSE_INFO:
			// This exact text serves as the paused marker that onWindowFocusChanged and the info
			// listener check before restarting. No hide timer is queued, so it stays visible.
			mStatus.setText(getString(R.string.play_pause));
			mStatus.setVisibility(View.VISIBLE);
			myHandler.sendEmptyMessage(SHOW_SEEKBAR);
			break;
		case SHOW_PLAYING_INFO:
			mStatus.setText("" + getString(R.string.play_playing) + SPACE + message
			+ getString(R.string.play_resolution_switch));
			mStatus.setVisibility(View.VISIBLE);
			/**
			 * 延时隐藏状态说明和进度条
			 */
			myHandler.sendEmptyMessageDelayed(HIDE_SEEKBAR_HINT, DELAYED_HIDE_ATUO);
			break;

		default:
			break;
		}
	}

	/**
	 * Clearing the text also clears the paused marker, so later focus or buffering events may
	 * restart playback.
	 */
	private void hideStatus() {
		mStatus.setText("");
		mStatus.setVisibility(View.INVISIBLE);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ULog.d("keyCode:-->" + keyCode);
		boolean result = false;

		// For live playback, only key 186 (the menu popup) is handled; every other key returns
		// false.
		if(mPlayData.getPlayType() == 3 && keyCode != 186){
			return result;
		}

		if(keyCode == 85){  //播放/暂停键
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				setStatus(SHOW_PAUSE_INFO, "");
			}else {
				mediaPlayer.start();
				setStatus(SHOW_PLAYING_INFO, "" + mPlayData.getTitle() + SPACE + initCurrentVideoBitRate());
			}
			result = true;
		}else if(keyCode == 90 || keyCode == 22){ //快进或向右按键
			// Each press seeks 60000 ms, one minute, forward; the rewind branch below steps back
			// by the same amount.
			mediaPlayer.seekToTimeInterval(true, 60000);
			myHandler.sendEmptyMessage(SHOW_SEEKBAR);
			// Removing the old HIDE_SEEKBAR before queuing a new one means repeated presses keep
			// the bar visible until 3000 ms after the last press.
			myHandler.removeMessages(HIDE_SEEKBAR);
			myHandler.sendEmptyMessageDelayed(HIDE_SEEKBAR, 3000);
			result = true;
		}else if(keyCode == 89 || keyCode == 21){ //快退或向左按键
			mediaPlayer.seekToTimeInterval(false, 60000);
			myHandler.sendEmptyMessage(SHOW_SEEKBAR);
			myHandler.removeMessages(HIDE_SEEKBAR);
			myHandler.sendEmptyMessageDelayed(HIDE_SEEKBAR, 3000);
			result = true;
		}else if(keyCode == 82 || keyCode == 186){//菜单键
			basePop.CenterPopShow();
			hideStatus();
			result = true;
		}else if(keyCode == 181 && event.getRepeatCount() == 0){
			((Activity)context).finish();
			// Key 181 finishes the host activity only on its first press, not on auto-repeat
			// events.
			result = true;
		}
		
		return result;
	}

	public void signalDisconnect(){
		// Shows the overlay over the video and releases the player; signalRecover removes the
		// overlay and calls retry.
		fragview.addView(signalDisconnectImg);
		mediaPlayer.release();
	}

	public void signalRecover(){
		fragview.removeView(signalDisconnectImg);
		mediaPlayer.retry();
	}

    /**
     * <br/>功能简述:播放器在线播放可能会遇到的错误做自动恢复处理
     *
     */
    private  MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Releases the player, switches the system context to m3u8 and starts
            // GetLivePlayInfoTask. Returning true marks the error handled, so MediaPlayer does not
            // also report completion.
            mediaPlayer.release();
            SystemContext.getInstance(context).setUseM3u8(true);
            new GetLivePlayInfoTask(context).execute();
            return true;
        }
    };

}
