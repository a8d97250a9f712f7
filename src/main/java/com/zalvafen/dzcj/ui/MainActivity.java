/*
 * Runs the main screen of a remote-control driven app: an embedded video player fragment, a
 * periodically refreshed list of live interactions, a QR code panel, a navigation bar and a live
 * schedule overlay. onCreate caches views, wires clicks, loads play data and the QR image, then
 * starts a background version check. Two layouts share the isFullscreen flag: initMainMode shows
 * the side panels and starts interaction polling through mHandler, while initFullscreenMode hides
 * them, stops polling and arms a 15 second timer that hides the schedule. Background tasks report
 * back through the public after... and set... methods, and the interaction callbacks schedule the
 * next poll.
 */
package com.zalvafen.dzcj.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.zalvafen.constants.DeviceConstants;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.LiveInteractAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.asynctasks.GetChannelQRImageTask;
import com.zalvafen.dzcj.asynctasks.GetInteractTask;
import com.zalvafen.dzcj.asynctasks.GetLivePlayInfoTask;
import com.zalvafen.dzcj.asynctasks.LoginUuidTask;
import com.zalvafen.dzcj.beans.LiveInteractEntity;
import com.zalvafen.dzcj.beans.PlayItem;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.dao.SystemContext;
import com.zalvafen.dzcj.fragment.LiveScheduleFragment;
import com.zalvafen.dzcj.net.HttpUtils;
import com.zalvafen.dzcj.net.SystemConfig;
import com.zalvafen.dzcj.utils.SafeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.mediaplayer.VideoPlayerFragment;
import com.zalvafen.view.MyImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends BaseTitleActivity implements View.OnClickListener {
	/**
	 * Page size passed to every GetInteractTask request.
	 */
	private static final int INTERACT_COUNT_10 = 10;
	/**
	 * Request code handled in onActivityResult, which hands the stored play bundle back to the
	 * player.
	 */
	public static final int HOT_MES_ACTIVITY_REQUESTCODE = 100;
	/**
	 * mHandler message that starts one interaction request.
	 */
	public static final int MEG_LIVE_INTERACT = 102;
	/**
	 * mHandler message that hides the live schedule if it is still visible in fullscreen.
	 */
	private static final int MSG_LIVE_SCHEDULE_GONE = 101;
	/**
	 * Idle time in fullscreen before the schedule is hidden, restarted by initLongTime.
	 */
	private static final long MAIN_CYCLE_TIME_15 = 15 * 1000L;
	/**
	 * Delay between interaction polls, and also the period of the QR panel timer.
	 */
	private static final long MAIN_CYCLE_TIME = 5 * 1000L;
	private static final String MASTERSECRET = "YOUR_MASTER_SECRET";

	private GetChannelQRImageTask mGetChinnelQRImageTask;
	private GetInteractTask mGetInteractTask;
	private LoginUuidTask mLoginUuidTask;
	private Button main_btn_test;
	
	private LinearLayout mLlLiveschedule;
	private LiveScheduleFragment mLiveScheduleFragment;
	private Button main_btn_study;
	private Button mBtnLivePlayBack;
	private Button mBtnData;
	private Button mBtnAccount;
	private LinearLayout ll_msg;
	/**
	 * True while the message list is shown and false while the QR panel replaces it; onClick and
	 * runnableUi keep it in step with the two views and their icon and label.
	 */
	public boolean qr_msg = true;
	private LinearLayout scancodeView;
	private RelativeLayout mVideoMainPlayerContent;
	private ImageView img_defult;
	public Context context;
	private RelativeLayout contentView;
	private LinearLayout programView;
	private TranslateAnimation mHiddenAction;
	private Button main_btn_my_stocks;
	private RelativeLayout ll_top_view;
	private LinearLayout navigateLayout;

	private RelativeLayout.LayoutParams mLayoutParams;
	private RelativeLayout rl_right;
	private ProgressBar pb_liuyan;
	private VideoPlayerFragment mVideoPlayer;
	private TextView mTvPointpalm;
	private TextView mTvTysxpalm;
	private MyImageView mPointpalmImg;
	private ImageView iv_qr_msg;
	private TextView tv_qr_msg;
	private LinearLayout ll_tip;
	private String liveId;
	/**
	 * Created in initData on the main thread, so runnables posted from the timer thread run on the
	 * UI thread.
	 */
	private Handler handler = null;
	/**
	 * Formats the current time for each interaction request; reused, so it is only touched from
	 * the main thread inside mHandler.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	private ListView liveInteractList;
	private LiveInteractAdapter liveInteractAdapter;
	/**
	 * The same list object stays bound to the adapter; results are copied into it rather than
	 * replacing the reference.
	 */
	private ArrayList<LiveInteractEntity.LiveInteractBean> liveInteracts = new ArrayList<LiveInteractEntity.LiveInteractBean>();
	/**
	 * Timer behind the QR panel; null whenever no timer is running.
	 */
	public Timer qrScroll;

	private PlayItem mPlayItem = null;
	/**
	 * True only until the first window focus event, so the playback button is focused once after
	 * creation.
	 */
	private boolean isActivityCreat = false;
	private GetLivePlayInfoTask mGetLivePlayInfoTask;
	/**
	 * Created on the first non-null play item in setLivePlayData and reused afterwards;
	 * onActivityResult sends it again to the player.
	 */
	private Bundle bundle;
	/**
	 * Latest window focus state; interaction requests are sent only while it is true.
	 */
	private boolean ishasFocuse = false;
	private boolean signalTest = true;//调试视频信号用的
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initListener and initData, which read the cached views;
		// mHandler is a field initializer, so it already exists when initData calls initMainMode.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		initView();
		initListener();
		initData();
		isActivityCreat = true;
		// Slides a view upward by its own full height over 500 ms.
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(500);
		updateCheck();
		PushManager.getInstance().initialize(this.getApplicationContext());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restoring saved state ends the whole application through BaseApplication instead of
		// rebuilding this screen.
		BaseApplication.getInstance().exit();
	}

	private void initView(){
		main_btn_test = (Button) findViewById(R.id.main_btn_test);
		ll_top_view = (RelativeLayout) findViewById(R.id.ll_top_view);
		navigateLayout = (LinearLayout) findViewById(R.id.main_navigate);
		main_btn_study = (Button) findViewById(R.id.main_btn_study);
		main_btn_my_stocks = (Button) findViewById(R.id.main_btn_my_stocks);
		mBtnLivePlayBack = (Button) findViewById(R.id.main_btn_live_playback);
		mBtnData = (Button) findViewById(R.id.main_btn_ty_data);
		mBtnAccount = (Button) findViewById(R.id.main_btn_myaccount);
		pb_liuyan = (ProgressBar) findViewById(R.id.pb_liuyan);
		tv_qr_msg = (TextView) findViewById(R.id.tv_qr_msg);
		iv_qr_msg = (ImageView) findViewById(R.id.iv_qr_msg);
		contentView = (RelativeLayout) findViewById(R.id.main_contentView);
		rl_right = (RelativeLayout) findViewById(R.id.rl_right);
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		scancodeView = (LinearLayout) findViewById(R.id.main_scancode_view);
		img_defult = (ImageView) findViewById(R.id.img_defult);
		mPointpalmImg = (MyImageView) findViewById(R.id.main_qrcodeimage_pointpalm_img);
		mTvPointpalm = (TextView) findViewById(R.id.main_qrcodeimage_pointpalm_title);
		mTvTysxpalm = (TextView) findViewById(R.id.main_qrcodeimage_tysxpalm_title);
		ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
		liveInteractList = (ListView) findViewById(R.id.main_live_interact_list);
		// Keeps remote-control focus on the buttons instead of the interaction list.
		liveInteractList.setFocusable(false);
		mVideoMainPlayerContent = (RelativeLayout) findViewById(R.id.main_video_player_layout);
		mLlLiveschedule = (LinearLayout) findViewById(R.id.main_liveschedule_contentview);
		programView = (LinearLayout) findViewById(R.id.main_program_contentview);
	}

	private void initListener(){
		main_btn_test.setOnClickListener(this);
		main_btn_study.setOnClickListener(this);
		mBtnLivePlayBack.setOnClickListener(this);
		mBtnData.setOnClickListener(this);
		mBtnAccount.setOnClickListener(this);
		main_btn_my_stocks.setOnClickListener(this);
		ll_tip.setOnClickListener(this);
		ll_msg.setOnClickListener(this);
		mVideoMainPlayerContent.setOnClickListener(this);
	}

	private void initData(){
		// Must exist before the QR timer can post runnableUi to it.
		handler = new Handler();
		// No arguments yet; video data arrives later through setLivePlayData.
		creatVideoFragment(null);
		initMainMode();
		mGetLivePlayInfoTask = new GetLivePlayInfoTask(context);
		mGetLivePlayInfoTask.execute();
		// For this one channel id no QR request is made and the default image is shown; every
		// other channel fetches its QR image.
		if ("100214".equals(SystemConfig.CHANNEL_ID)) {
			img_defult.setVisibility(View.VISIBLE);
			mPointpalmImg.setVisibility(View.GONE);
		} else {
			requestContetnIdQRImage();
			img_defult.setVisibility(View.GONE);
			mPointpalmImg.setVisibility(View.VISIBLE);
		}
		setUserLogin();
		addTitle(R.id.ll_top_view);
		mBtnLivePlayBack.requestFocus();
	}
	/**
	 * Copies the saved account into the shared SigninEntity session without any network call.
	 */
	private void setUserLogin(){
		// A stored id of 0 means no saved account, and the session is left untouched. The id
		// serves as both uuid and UID; the stored picture path already ends in ".jpg".
		if (AppSetting.getInstance(context).getId() != 0) {
			SigninEntity.getInstance().setUuid(String.valueOf(AppSetting.getInstance(context).getId()));
			SigninEntity.getInstance().setToken(AppSetting.getInstance(context).getAccessToken());
			SigninEntity.getInstance().setUID(String.valueOf(AppSetting.getInstance(context).getId()));
			SigninEntity.getInstance().setWxHeadUrl(AppSetting.getInstance(context).getUserPic());
			SigninEntity.getInstance().setmNickName(AppSetting.getInstance(context).getUserNickName());
			SigninEntity.getInstance().setAccountNo(AppSetting.getInstance(context).getPhoneNo());
			SigninEntity.getInstance().setBindPhone(AppSetting.getInstance(context).getPhoneNo());
		}
	} 
	/**
	 * The result returns through afterContentIdQrImageTaskSuccess or
	 * afterContentIdQrImageTaskError.
	 */
	private void requestContetnIdQRImage() {
		mGetChinnelQRImageTask = new GetChannelQRImageTask(context);
		mGetChinnelQRImageTask.execute(SystemConfig.CHANNEL_ID);
	}

	private void creatVideoFragment(Bundle bundle) {
		ULog.d("LiveInteractActivity creatVideoFragment()");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tag lookup keeps a player that is already attached from being added twice.
		VideoPlayerFragment mVideoPlayerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("MainActivity");
		if (mVideoPlayerFragment == null) {
			ULog.d("mVideoPlayerFragment is null");
			mVideoPlayer = VideoPlayerFragment.newInstance();
			mVideoPlayer.setArguments(bundle);
			transaction.add(R.id.main_video_player_layout, mVideoPlayer, "MainActivity");
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// Allows the commit after state has been saved, where a plain commit would throw.
			transaction.commitAllowingStateLoss();
			// Registers the new player in SystemContext.
			SystemContext.getInstance(context).setMVideoPlayer(mVideoPlayer);
		}
	}

	/**
	 * Adds the schedule fragment the first time; later calls reuse the instance held in
	 * mLiveScheduleFragment.
	 */
	private void creatLiveScheduleFragment(){
		getSupportFragmentManager().beginTransaction();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if(mLiveScheduleFragment!=null){
			ft.show(mLiveScheduleFragment);
		}else{
			mLiveScheduleFragment = new LiveScheduleFragment();
			ft.add(R.id.main_liveschedule_contentview, mLiveScheduleFragment, "mLiveScheduleFragment");
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commitAllowingStateLoss();
		}
	}
	/**
	 * 分页联网成功后返回的数据
	 * @param bundle
	 */
	public void afterNewLiveInteractTaskSuccess(Bundle bundle) {
		// A poll answered after onDestroy, which drops mHandler, is left unused.
		if (mHandler == null) {
			return;
		}
		// The first result ends the loading indicator shown by initMainMode.
		pb_liuyan.setVisibility(View.GONE);
		ArrayList<LiveInteractEntity.LiveInteractBean> data = bundle.getParcelableArrayList("liveInteracts");
		// Removes entries whose message type is "4"; the i-- keeps the index on the element that
		// shifted down. For types [1, 4, 4, 2], i=1 removes one 4, steps back to 0, moves to 1,
		// removes the next 4, leaving [1, 2].
		for (int i = 0; i < data.size(); i++) {
			if("4".equals(data.get(i).getMsgType())){
				data.remove(i);
				i--;
			}
		}
		// Refilling the bound list in place lets notifyDataSetChanged redraw it without a new
		// adapter.
		liveInteracts.clear();
		liveInteracts.addAll(data);
		if (liveInteractAdapter == null) {
			liveInteractAdapter = new LiveInteractAdapter(context, liveInteracts);
			liveInteractList.setAdapter(liveInteractAdapter);
		} else {
			liveInteractAdapter.notifyDataSetChanged();
		}
		// In main mode the next poll is scheduled 5 s later; in fullscreen any pending poll is
		// cancelled, and initMainMode restarts it.
		if(!isFullscreen){
			mHandler.removeMessages(MEG_LIVE_INTERACT);
			mHandler.sendEmptyMessageDelayed(MEG_LIVE_INTERACT, MAIN_CYCLE_TIME);
		}else{
			mHandler.removeMessages(MEG_LIVE_INTERACT);
		}
	}

	public void afterNewLiveInteractTaskError(String msg) {
		if (mHandler == null) {
			return;
		}
		// After an error the next poll is sent at once, without the 5 s delay.
		showMyToast(msg);
		if(!isFullscreen){
			mHandler.removeMessages(MEG_LIVE_INTERACT);
			mHandler.sendEmptyMessage(MEG_LIVE_INTERACT);
		}else{
			mHandler.removeMessages(MEG_LIVE_INTERACT);
		}
	}

	/**
	 * A null item triggers a fresh play info fetch; otherwise the videos and item go into the
	 * shared bundle and are passed to the player.
	 */
	public void setLivePlayData(PlayItem playItem){
		setmPlayItem(playItem);
		if (playItem == null) {
			mGetLivePlayInfoTask = new GetLivePlayInfoTask(context);
			mGetLivePlayInfoTask.execute();
		} else {
			if (bundle == null) {
				bundle = new Bundle();
			}
			ULog.d("setLivePlayData playItem.getVideos())  ==>"+ playItem.getVideos());
			bundle.putParcelableArray("VideoPlayArray", playItem.getVideos());
			bundle.putParcelable("play_item", playItem);
			mVideoPlayer.setNewVideoData(bundle);
		}
	}
	/**
	 * 事件重置回播数据
	 * @param playItem
	 */
	public void setLivePlayBackData(PlayItem playItem) {
		if (playItem == null) {
			showMyToast(getString(R.string.error_play_fail));
		} else {
			// Uses a local bundle, so the stored live bundle re-sent by onActivityResult is not
			// replaced by playback data.
			Bundle bundle = new Bundle();
			bundle.putParcelableArray("VideoPlayArray", playItem.getVideos());
			bundle.putParcelable("play_item", playItem);
			mVideoPlayer.setNewVideoData(bundle);
		}
	}

	/**
	 * A null or empty URL falls back to the bundled QR drawable.
	 */
	private void setQrcodeImg(String url) {
		if (url != null && !"".equals(url)) {
			mPointpalmImg.setImage(SafeUtils.getString(url));
		} else {
			mPointpalmImg.setImageResource(R.drawable.qr_430);
		}
	}

	/**
	 * 用户登录
	 */
	private void userLogin() {
		if (AppSetting.getInstance(context).isLoginOn()) {
			SigninEntity.getInstance().setUuid(String.valueOf(AppSetting.getInstance(context).getId()));
			SigninEntity.getInstance().setToken(AppSetting.getInstance(context).getAccessToken());
			SigninEntity.getInstance().setUID(String.valueOf(AppSetting.getInstance(context).getId()));
			SigninEntity.getInstance().setWxHeadUrl(AppSetting.getInstance(context).getUserPic() + ".jpg");
			SigninEntity.getInstance().setmNickName(AppSetting.getInstance(context).getUserNickName());
			SigninEntity.getInstance().setAccountNo(AppSetting.getInstance(context).getPhoneNo());
			SigninEntity.getInstance().setBindPhone(AppSetting.getInstance(context).getPhoneNo());
			mLoginUuidTask = new LoginUuidTask(context);
			mLoginUuidTask.execute();
			if (!AppSetting.getInstance(MainActivity.this).isVIP()) {
				startActivity(new Intent(MainActivity.this,PointpalmBusinessActivity.class));
			}
		} else {
			startActivity(new Intent(MainActivity.this, UserLoginActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tip:
			// Switches between the QR panel and the message list; showing the QR panel starts the
			// timer that switches back after 5 s, and hiding it stops that timer.
			if (qr_msg) {
				scancodeView.setVisibility(View.VISIBLE);
				ll_msg.setVisibility(View.INVISIBLE);
				qr_msg = false;
				iv_qr_msg.setImageResource(R.drawable.white_news);
				tv_qr_msg.setText("所有互动");
				setupQRTimer();
			} else {
				scancodeView.setVisibility(View.INVISIBLE);
				ll_msg.setVisibility(View.VISIBLE);
				qr_msg = true;
				iv_qr_msg.setImageResource(R.drawable.qr_logo);
				tv_qr_msg.setText("我要问股");
				CancelQRTimer();
			}
			break;
		
		case R.id.ll_msg:
			Intent i = new Intent(context, InteractNewsActivity.class);
			i.setFlags(1);
			startActivity(i);
			break;

		// Clicking the video area and the playback button both enter fullscreen.
		case R.id.main_video_player_layout:
			initFullscreenMode();
			break;
		case R.id.main_btn_live_playback:
			initFullscreenMode();
			break;
		case R.id.main_btn_ty_data:
			startActivity(new Intent(context, StockTYDataAct.class));
			break;
		case R.id.main_btn_study:
			startActivity(new Intent(context, StockLearnAct.class));
			break;
		case R.id.main_btn_my_stocks:
			// Account screens open only when logged in; otherwise the login screen opens.
			if (AppSetting.getInstance(context).isLoginOn()) {
				startActivity(new Intent(context, StockMineAct.class));
			} else {
				startActivity(new Intent(context, UserLoginActivity.class));
			}
			break;
		case R.id.main_btn_myaccount:

			if (AppSetting.getInstance(context).isLoginOn()) {
				startActivity(new Intent(context, UserPersionalAct.class));
			} else {
				startActivity(new Intent(context, UserLoginActivity.class));
			}
			break;
			
		case R.id.main_btn_test://模拟视频信号断开状态
			if(signalTest){
				mVideoPlayer.signalDisconnect();
			}else{
				mVideoPlayer.signalRecover();
			}
			// Flips the flag, so presses alternate between disconnect and recover.
			signalTest = signalTest ? false : true;
			
			break;
		default:
			break;
		}
	}
	/**
	 * Hides the top, navigation and right panels, makes the content fill the parent and stops
	 * polling. isFullscreen is set before initLongTime, which schedules the hide only in
	 * fullscreen. The player is sized to the full landscape screen and the schedule gets focus.
	 */
	private void initFullscreenMode() {
		programView.setVisibility(View.GONE);
		ULog.d("initFullscreenMode");
		isFullscreen = true;
		
		ll_top_view.setVisibility(View.GONE);
		ll_top_view.setEnabled(false);
		navigateLayout.setVisibility(View.GONE);
		navigateLayout.setEnabled(false);
		rl_right.setVisibility(View.GONE);
		rl_right.setEnabled(false);
		
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mLayoutParams.setMargins(0, 0, 0, 0);
		contentView.setLayoutParams(mLayoutParams);
		mVideoMainPlayerContent.setFocusable(false);
		mHandler.removeMessages(MEG_LIVE_INTERACT);
		
		initLongTime();
		if (mVideoPlayer != null) {
			mVideoPlayer.setScreenWidthHeight(DeviceConstants.SCREEN_WIDTH_LANDSCAPE,
					DeviceConstants.SCREEN_HEIGHT_LANDSCAPE);
		}
		mLlLiveschedule.setVisibility(View.VISIBLE);
		mLlLiveschedule.requestFocus();
		
	}

	/**
	 * Restores the windowed layout: narrow program strip, video sized beside the right panel, side
	 * panels visible, schedule hidden, polling restarted and any pending schedule hide cancelled.
	 */
	public void initMainMode() {
		// Screens with density below 1.34 get a 15 px strip, all others 25 px.
		if (DeviceConstants.DENSITY<1.34) {//HD
			ViewGroup.LayoutParams para;  
			para = programView.getLayoutParams();  
			para.width = 15;
			programView.setLayoutParams(para);
		}else{
			ViewGroup.LayoutParams para;  
			   para = programView.getLayoutParams();  
			   para.width = 25;
			   programView.setLayoutParams(para);
		}
		programView.setVisibility(View.VISIBLE);
		creatLiveScheduleFragment();
		
		ULog.d("initMainMode");
		mVideoMainPlayerContent.setFocusable(true);

		if (mVideoPlayer != null) {
			// The video takes the landscape width minus the right panel and a 40 px gap, at 16:9.
			// With width 1280 and panel 400 this gives 840 by 840*9/16 = 472, integer division
			// dropping the .5.
			int realWight = DeviceConstants.SCREEN_WIDTH_LANDSCAPE
					- rl_right.getLayoutParams().width - 40;
			mVideoPlayer
					.setScreenWidthHeight(realWight, realWight * 9 / 16);
		}
		pb_liuyan.setVisibility(View.VISIBLE);
		
		ll_top_view.setVisibility(View.VISIBLE);
		ll_top_view.setEnabled(false);
		isFullscreen = false;
		navigateLayout.setVisibility(View.VISIBLE);
		navigateLayout.setEnabled(false);
		rl_right.setVisibility(View.VISIBLE);
		rl_right.setEnabled(true);
		scancodeView.setVisibility(View.INVISIBLE);
		scancodeView.setEnabled(true);
		ll_msg.setVisibility(View.VISIBLE);
		ll_msg.setEnabled(true);
		ll_msg.setFocusable(true);
		mLlLiveschedule.setVisibility(View.GONE);
		mLlLiveschedule.setEnabled(false);
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.setMargins(0, 15, 15, 0);
		contentView.setLayoutParams(mLayoutParams);
		// Removing first means only one poll message is pending; this one runs at once.
		mHandler.removeMessages(MEG_LIVE_INTERACT);
		mHandler.sendEmptyMessage(MEG_LIVE_INTERACT);
		mHandler.removeMessages(MSG_LIVE_SCHEDULE_GONE);
		mBtnLivePlayBack.requestFocus();
		
	}

	/**
	 * measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size, which becomes
	 * the player size.
	 */
	public void setVideoWight(VideoPlayerFragment videoFragment) {
		View v = videoFragment.getView();
		v.measure(0, 0);// 通知view在view树重新进行测量
		int totalWight = v.getMeasuredWidth();// 得到当前视图宽度
		int totalHeight = v.getMeasuredHeight();// 得到当前视图高度
		videoFragment.setScreenWidthHeight(totalWight, totalHeight);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only HOT_MES_ACTIVITY_REQUESTCODE is handled; the result code and data are ignored.
		switch (requestCode) {
		case HOT_MES_ACTIVITY_REQUESTCODE:
			mVideoPlayer.setNewVideoData(bundle);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void afterContentIdQrImageTaskSuccess(String qr_url) {
		setQrcodeImg(qr_url);
		img_defult.setVisibility(View.GONE);
		mPointpalmImg.setVisibility(View.VISIBLE);
	}

	public void afterContentIdQrImageTaskError() {
		showMyToast("二维码获取失败，请重新获取");
		img_defult.setVisibility(View.VISIBLE);
		mPointpalmImg.setVisibility(View.GONE);
	}

	/**
	 * context is this activity, so the cast calls this instance's afterAuthSuccess.
	 */
	public void afterUUIDLoginSuccess() {
		ULog.d("afterUUIDLoginSuccess");
		((MainActivity) context).afterAuthSuccess();
	}

	public void afterUUIDLoginError() {
		ULog.d("afterUUIDLoginError");
		startActivity(new Intent(context, UserLoginActivity.class));
	}

	/**
	 * Marks the session as not authorized and opens the business screen.
	 */
	public void afterAuthError(String errmsg) {
		ULog.d("afterAuthError");
		showMyToast(errmsg);
		SigninEntity.getInstance().setAuthSuccess(false);
		startActivity(new Intent(MainActivity.this,PointpalmBusinessActivity.class));
	}

	public void afterAuthSuccess() {
		ULog.d("afterAuthSuccess");
		SigninEntity.getInstance().setAuthSuccess(true);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ULog.d("onWindowFocusChanged");
		// Stored before anything else so mHandler's poll check sees the current focus state.
		ishasFocuse= hasFocus;
		super.onWindowFocusChanged(hasFocus);
		if(isActivityCreat){
			mBtnLivePlayBack.requestFocus();
			isActivityCreat = false;
		}
		// Focus gains always reach the player; focus losses reach it only when isOpenVedioVoice is
		// false.
		if(mVideoPlayer!=null&&(hasFocus||!SigninEntity.getInstance().isOpenVedioVoice())){
			mVideoPlayer.onWindowFocusChanged(hasFocus);
		}
		// Gaining focus polls at once; losing it cancels both pending messages, which stops the
		// poll chain until focus returns.
		if(hasFocus){
			mHandler.removeMessages(MEG_LIVE_INTERACT);
			mHandler.sendEmptyMessage(MEG_LIVE_INTERACT);
		}else{
			if(mHandler != null){
				mHandler.removeMessages(MEG_LIVE_INTERACT);
				mHandler.removeMessages(MSG_LIVE_SCHEDULE_GONE);
			}
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		ULog.d("onResume");
		mBtnLivePlayBack.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the QR timer and the video whenever the screen leaves the foreground.
		CancelQRTimer();
		mVideoPlayer.stopVideo();
		ULog.d("onPause");
	}

	@Override
	public void onDestroy() {
		ULog.d("onDestroy");
		// Clearing mHandler makes the interaction callbacks return early once the activity is
		// gone.
		if (mHandler != null) {
			mHandler.removeMessages(MSG_LIVE_SCHEDULE_GONE);
			mHandler.removeMessages(MEG_LIVE_INTERACT);
			mHandler = null;
		}
		super.onDestroy();
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch;
		// Auto-repeat events from a held key are consumed here and never reach the views.
		if (event.getRepeatCount() != 0) {
			dispatch = true;
		}else{
			if(isFullscreen){
				event.getKeyCode();
			}
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		ULog.d("onKeyDown    keyCode  == >"+ keyCode);
		boolean isTrue;
		if (event.getRepeatCount() != 0) {
			 isTrue = false;
		}else{
			if (isFullscreen) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (mLlLiveschedule.getVisibility() == View.GONE) {
						initMainMode();
					}else{
						mLlLiveschedule.setVisibility(View.GONE);
					}
					return true; 
				case KeyEvent.KEYCODE_MENU:
					if(mLlLiveschedule.getVisibility() == View.VISIBLE){
						mLlLiveschedule.setVisibility(View.GONE);
						break;
					}else if(mLlLiveschedule.getVisibility() == View.GONE){
						mLlLiveschedule.setVisibility(View.VISIBLE);
						initLongTime();
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
				case 186:
					boolean ret2 =  mVideoPlayer.onKeyDown(keyCode, event);
					if(ret2==false){
						return super.onKeyDown(keyCode, event);
					}
					return true;
				default:
					break;   
				}
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				showAppExitDialog();
				return true;
			}
			isTrue = super.onKeyDown(keyCode, event);
		}
		return isTrue;
	}
	/**
	 * 用户动作时间重置为0，用户没有移动遥控器15秒后LiveScheduleFragment消失
	 */
	public void initLongTime() {
		// Removing before sending restarts the 15 s count instead of stacking messages; outside
		// fullscreen nothing is scheduled.
		if (isFullscreen) {
			mHandler.removeMessages(MSG_LIVE_SCHEDULE_GONE);
			mHandler.sendEmptyMessageDelayed(MSG_LIVE_SCHEDULE_GONE,
					MAIN_CYCLE_TIME_15);
		}
	}

	/**
	 * Same check as the MSG_LIVE_SCHEDULE_GONE case in mHandler, for callers that hide the
	 * schedule directly.
	 */
	public void LiveScheduleViewDissmiss() {
		if (isFullscreen && mLlLiveschedule.getVisibility() == View.VISIBLE) {
			mLlLiveschedule.setVisibility(View.GONE);
		}
	}

	public PlayItem getmPlayItem() {
		return mPlayItem;
	}

	public void setmPlayItem(PlayItem mPlayItem) {
		this.mPlayItem = mPlayItem;
	}

	/**
	 * Hides the live schedule in fullscreen mode and polls the live interactions.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LIVE_SCHEDULE_GONE:
				if (isFullscreen && mLlLiveschedule.getVisibility() == View.VISIBLE) {
					mLlLiveschedule.setVisibility(View.GONE);
				}
				break;
			// Sends one request for 10 items, page 1, stamped with the current time; the next poll
			// is scheduled by the result callbacks, not here.
			case MEG_LIVE_INTERACT:
				if(ishasFocuse){
					mGetInteractTask = new GetInteractTask(context);
					mGetInteractTask.execute(INTERACT_COUNT_10,1,df.format(new Date()));
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Runs runnableUi every 5 seconds, starting after 5 seconds.
	 */
	private void setupQRTimer() {
		// Cancels any running timer first, so only one timer posts runnableUi.
		if (qrScroll != null) {
			CancelQRTimer();
		}
		qrScroll = new Timer();
		// Fires first after 5 s and then every 5 s until CancelQRTimer runs, from the click
		// handler or onPause.
		qrScroll.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread, so the view changes are posted to the main-thread
				// handler.
				handler.post(runnableUi);
			}

		}, MAIN_CYCLE_TIME, MAIN_CYCLE_TIME);
	}

	/**
	 * Cancels the QR timer, if running.
	 */
	private void CancelQRTimer() {
		if (qrScroll != null) {
			qrScroll.cancel();
			qrScroll = null;
		}
	}

	/**
	 * Switches back from the QR code view to the message view.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			scancodeView.setVisibility(View.INVISIBLE);
			ll_msg.setVisibility(View.VISIBLE);
			qr_msg = true;
			iv_qr_msg.setImageResource(R.drawable.qr_logo);
			tv_qr_msg.setText("我要问股");
		}
	};
	
	/**
	 * Starts the background version check; a dialog appears only if the server reports an update
	 * with a download path.
	 */
	private void updateCheck() {
    	CheckVersion c = new CheckVersion();
    	c.execute();
	}
	
	/**
	 * doInBackground reads the installed version name and posts it with the common headers, page 1
	 * and size 100, then parses the reply into versionInfo. Any caught failure leaves versionInfo
	 * null, and onPostExecute then does nothing.
	 */
	private class CheckVersion extends AsyncTask<Void, Void, JSONObject>{

	    	PackageInfo packageInfo = null;
	    	PackageManager packageManager;
	    	String versionName = "1.0";
	    	String response = "";
	    	JSONObject versionInfo;
	    	@Override
	    	protected JSONObject doInBackground(Void... params) {
	    		JSONObject object = null;
		    	packageManager = getPackageManager();
		    	try {
					packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
					versionName = packageInfo.versionName;
			    	Map<String,String> param = AppSetting.getInstance(context).getCommonHeaderMap(false);
			    	param.put("pagenumber", "1");
			    	param.put("pagesize", "100");
			    	param.put("version", versionName);
			    	response = HttpUtils.postRequest(SystemConfig.DZ_VERSION_UPDATE, null, param);
			    	versionInfo = new JSONObject(response);
			    	object = versionInfo;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    		return object;
	    	}
	    	
	    	@Override
	    	protected void onPostExecute(JSONObject result){
	    		super.onPostExecute(result);
	    		// Reads the field set in doInBackground, which holds the same object passed in as
	    		// result.
	    		JSONObject vinfo = versionInfo;
				try {
					if(vinfo!=null) {
						JSONObject tmpdetail =  versionInfo.getJSONObject("data");
						if(tmpdetail!=null){
							final String appPath = SafeUtils.getString(tmpdetail.getString("appPath"));
							// The values are discarded, but getString throws if a key is absent,
							// so a reply missing any of these keys skips the dialog through the
							// JSONException handler below.
							SafeUtils.getString(tmpdetail.getString("id"));
							final String appContent = SafeUtils.getString(tmpdetail.getString("appContent"));
							SafeUtils.getString(tmpdetail.getString("date"));
							final String upgradFlag = SafeUtils.getString(tmpdetail.getString("upgradFlag"));
							SafeUtils.getString(tmpdetail.getString("deviceType"));
							final String version = SafeUtils.getString(tmpdetail.getString("version"));   
						    
						    // Only update when appPath is not empty
						    if(appPath!=null&&!appPath.equals(""))
						    {
								AlertDialog.Builder alBuilder = null;   
								try {
									alBuilder = new AlertDialog.Builder(MainActivity.this);
									alBuilder.setCancelable(false)
										.setIcon(android.R.drawable.ic_dialog_alert)
										.setTitle("发现新版本")
										.setMessage("发现新版本" + getResources().getString(R.string.app_name)  
									        					+ "，版本号 " + version 
									        					+ " ，是否立即更新？" 
									        					+ "\n\n更新内容：\n\n" 
									        					+ appContent);
								} catch (Exception e) {
									e.printStackTrace();
								}		
								
								// A flag of "1", in any letter case, marks a forced update: no
								// "later" button, and cancelling the dialog finishes this
								// activity.
								if(upgradFlag!=null&&upgradFlag.equalsIgnoreCase("1")){
									alBuilder.setCancelable(false);
									alBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
										
										@Override
										public void onCancel(DialogInterface dialog) {
											finish();
										} 
									});
									
								}else{
									alBuilder.setNegativeButton("下次再说", 
												new DialogInterface.OnClickListener() {
									
												public void onClick(DialogInterface dialog, int which) {
												}
									
											});
								}
								
								// Opens the update screen and finishes this activity, for both
								// forced and optional updates.
								alBuilder.setNeutralButton("立即更新",
										new DialogInterface.OnClickListener() { 
	
											public void onClick(DialogInterface dialog, int which) {
												startActivity(new Intent(context,UpdateAct.class));
												dialog.dismiss();
												((Activity)context).finish();
											}
									
										});
									
								final AlertDialog dialog = alBuilder.create();
								
								// onPostExecute already runs on the main thread, so runOnUiThread
								// shows the dialog at once.
								MainActivity.this.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										dialog.show();
									}
								});
						    }
						}
					}
					 
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
	    }
	
}
