/*
 * Shows a three-day program schedule as five stacked panels plus a list, on a fragment hosted by
 * MainActivity. onAttach starts GetLiveScheduleListTask, and its success or error callback fills
 * the today, yesterday and day-before-yesterday lists, then lays the panels out around today. A
 * click on a panel does one of two things. It may re-lay the panels around another day, or it may
 * split the current day's list into morning, afternoon and night buckets and show one bucket in
 * the ListView. currentIndex, the shared day lists and livePosition link these steps, so panel
 * clicks do nothing until a callback has set currentIndex. Picking a list item plays the live
 * stream, opens login, requests replay info or opens the VIP intro.
 */
package com.zalvafen.dzcj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.RightProgramAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetDemandInfoTask;
import com.zalvafen.dzcj.asynctasks.GetLiveScheduleListTask;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity.LiveScheduleInfo;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.ui.UserLoginActivity;
import com.zalvafen.dzcj.ui.VIPIntroAct;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;
import com.zalvafen.dzcj.utils.Utils;
import com.zalvafen.view.MarqueeTextView;

import java.util.ArrayList;

public class ProgramFragment extends BaseFragment implements OnClickListener,
		OnFocusChangeListener, OnItemClickListener, OnScrollListener, GetLiveScheduleListTask.LiveScheduleCallBack {
	/**
	 * Root view inflated in onCreateView; initView and every findViewById lookup read from it.
	 */
	private View view;
	/**
	 * Host activity cast in onAttach; used for strings, dp conversion, toasts and playback, so
	 * hosting this fragment elsewhere throws ClassCastException.
	 */
	private MainActivity context;
	private LinearLayout mLlFirstArea;
	private LinearLayout mLlSecondArea;
	private LinearLayout mLlThirdArea;
	private LinearLayout mLlFourArea;
	private LinearLayout mLlFiveArea;
	private LinearLayout mLlListviewContentview;
	private LinearLayout mLlDataContentView;
	/**
	 * Focused panels get layoutParamsFocus and all other panels share the single layoutParamsOld
	 * object, so changing either object resizes every panel using it.
	 */
	private LinearLayout.LayoutParams layoutParamsFocus;
	private LinearLayout.LayoutParams layoutParamsOld;
	private TextView mTvFirstAreaTitle;
	private TextView mTvFirstAreaDesc;
	private TextView mTvSecondAreaTitle;
	private TextView mTvSecondAreaDesc;
	private MarqueeTextView mTvThirdAreaDesc;
	private TextView mTvThirdAreaTitle;

	private MarqueeTextView mTvFourAreaDesc;
	private TextView mTvFourAreaTitle;

	private MarqueeTextView mTvFiveAreaDesc;
	private TextView mTvFiveAreaTitle;

	private LinearLayout mLlListviewTitle;
	private TextView mTvTitleName;
	private TextView mTvTitleDesc;
	private ListView mLvProgram;
	private ImageView mImgUp;
	private ImageView mImgDown;
	
	/**
	 * Morning, afternoon and night buckets rebuilt by initAdapterListData from whichever day is
	 * shown; the adapter holds one of them directly.
	 */
	private ArrayList<LiveScheduleInfo> mAmListData = new ArrayList<LiveScheduleInfo>();
	private ArrayList<LiveScheduleInfo> mPmListData = new ArrayList<LiveScheduleInfo>();
	private ArrayList<LiveScheduleInfo> mNightListData = new ArrayList<LiveScheduleInfo>();
	/**
	 * Per-day schedules filled by the task callback; each keeps its old contents when the callback
	 * delivers an empty list.
	 */
	private ArrayList<LiveScheduleInfo> mBeforeYestodayList = new ArrayList<LiveScheduleInfo>();
	private ArrayList<LiveScheduleInfo> mYestodayList = new ArrayList<LiveScheduleInfo>();
	private ArrayList<LiveScheduleInfo> mTodayList = new ArrayList<LiveScheduleInfo>();
	
	private RightProgramAdapter mRightProgramAdapter;
	private String liveId;
	
	/**
	 * Day and time-slot identifiers; 300 to 305 never overlap the panel-position values 306 to
	 * 310, so both sets can share int parameters without clashing.
	 */
	private static final int PROGRAM_AREA_BEFROE_YESTODAY = 300;
	private static final int PROGRAM_AREA_YESTODAY = 301;
	private static final int PROGRAM_AREA_TODAY = 302;
	private static final int PROGRAM_AREA_AM = 303;
	private static final int PROGRAM_AREA_PM = 304;
	private static final int PROGRAM_AREA_NIGHT = 305;
	/**
	 * Panel positions from top to bottom, passed by onClick to dealWithclickEven; what each
	 * position means depends on currentIndex.
	 */
	private static final int PROGRAM_AREA_FIRST = 306;
	private static final int PROGRAM_AREA_SECOND = 307;
	private static final int PROGRAM_AREA_THIRD = 308;
	private static final int PROGRAM_AREA_FOUR = 309;
	private static final int PROGRAM_AREA_FIVE = 310;
	
	/**
	 * Day layout now shown, one of the three day constants; stays 0 until a schedule callback
	 * runs, so dealWithclickEven falls to its default case and ignores clicks.
	 */
	private int currentIndex;
	
	@Override
	public void onAttach(Activity activity){
		// The schedule request starts here, before any view exists; its callbacks call
		// initAreaSelect, which touches views, so they rely on arriving after onCreateView.
		super.onAttach(activity);
		context = (MainActivity) activity;
		liveId = SigninEntity.getInstance().getmLiveId();
		getLiveScheduletData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_program, container, false);
		initView();
		initLayoutWidth();
		initListener();
		// true shows the panels, and true for isFirstCreate skips requestFocus while the view is
		// still being built.
		initAreaMode(true,true);
		return view;
	}

	private void initView() {
		mLlDataContentView = (LinearLayout) view.findViewById(R.id.fragment_program_data_contentview);
		mLlFirstArea = (LinearLayout) view
				.findViewById(R.id.fragment_program_firstarea);
		mTvFirstAreaTitle = (TextView) view
				.findViewById(R.id.fragment_program_firstarea_title);
		mTvFirstAreaDesc = (TextView) view
				.findViewById(R.id.fragment_program_firstarea_desc);

		mLlSecondArea = (LinearLayout) view
				.findViewById(R.id.fragment_program_secondarea);
		mTvSecondAreaTitle = (TextView) view
				.findViewById(R.id.fragment_program_secondarea_title);
		mTvSecondAreaDesc = (TextView) view
				.findViewById(R.id.fragment_program_secondarea_desc);

		mLlThirdArea = (LinearLayout) view
				.findViewById(R.id.fragment_program_thirdarea);
		mTvThirdAreaTitle = (TextView) view
				.findViewById(R.id.fragment_program_thirdarea_title);
		mTvThirdAreaDesc = (MarqueeTextView) view
				.findViewById(R.id.fragment_program_thirdarea_desc);

		mLlFourArea = (LinearLayout) view
				.findViewById(R.id.fragment_program_fourarea);
		mTvFourAreaTitle = (TextView) view
				.findViewById(R.id.fragment_program_fourarea_title);
		mTvFourAreaDesc = (MarqueeTextView) view
				.findViewById(R.id.fragment_program_fourarea_desc);

		mLlFiveArea = (LinearLayout) view
				.findViewById(R.id.fragment_program_fivearea);
		mTvFiveAreaTitle = (TextView) view
				.findViewById(R.id.fragment_program_fivearea_title);
		mTvFiveAreaDesc = (MarqueeTextView) view
				.findViewById(R.id.fragment_program_fivearea_desc);

		mLlListviewContentview = (LinearLayout) view
				.findViewById(R.id.fragment_program_listview_contentview);
		mLlListviewTitle = (LinearLayout) view
				.findViewById(R.id.fragment_program_listview_title);
		mTvTitleName = (TextView) view
				.findViewById(R.id.fragment_program_listview_title_name);
		mTvTitleDesc = (TextView) view
				.findViewById(R.id.fragment_program_listview_title_desc);
		mLvProgram = (ListView) view
				.findViewById(R.id.fragment_program_listview_listview);
		mImgUp = (ImageView) view.findViewById(R.id.fragment_program_listview_icon_up);
		mImgDown = (ImageView) view.findViewById(R.id.fragment_program_listview_icon_down);
	}

	/**
	 * Unfocused panels are 100x50 dp and the focused one fills the width at 70 dp; setMargins
	 * takes raw pixels, so the 10 bottom margin is not scaled by density.
	 */
	private void initLayoutWidth() {
		layoutParamsOld = new LinearLayout.LayoutParams(
				Utils.dip2px(context, 100), Utils.dip2px(context, 50));
		layoutParamsOld.setMargins(0, 0, 0, 10);

		layoutParamsFocus = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(context, 70));
		layoutParamsFocus.setMargins(0, 0, 0, 10);
	}

	private void initListener() {
		mLlFirstArea.setOnClickListener(this);
		mLlSecondArea.setOnClickListener(this);
		mLlThirdArea.setOnClickListener(this);
		mLlFourArea.setOnClickListener(this);
		mLlFiveArea.setOnClickListener(this);
		mLlListviewTitle.setOnClickListener(this);

		mLlFirstArea.setOnFocusChangeListener(this);
		mLlSecondArea.setOnFocusChangeListener(this);
		mLlThirdArea.setOnFocusChangeListener(this);
		mLlFourArea.setOnFocusChangeListener(this);
		mLlFiveArea.setOnFocusChangeListener(this);
		
		mLvProgram.setOnItemClickListener(this);
		mLvProgram.setOnScrollListener(this);
	}

	/**
	 * mode true shows the panel area and hides the list; false does the reverse and moves focus to
	 * the list title, which acts as a back button.
	 */
	private void initAreaMode(boolean mode,boolean isFirstCreate) {
		if (mode) {
			mLlDataContentView.setVisibility(View.VISIBLE);
			mLlListviewContentview.setVisibility(View.GONE);
			mLlFirstArea.setClickable(true);
			mLlSecondArea.setClickable(true);
			mLlThirdArea.setClickable(true);
			mLlFourArea.setClickable(true);
			mLlFiveArea.setClickable(true);
			// Focus goes back to the first panel only when returning from the list, so opening the
			// screen does not grab focus.
			if (!isFirstCreate) {
				mLlFirstArea.requestFocus();
			}
		} else {
			mLlDataContentView.setVisibility(View.GONE);
			mLlListviewContentview.setVisibility(View.VISIBLE);
			mLlListviewTitle.requestFocus();
			// Panels are made non-clickable while the list covers them and made clickable again
			// when mode is true.
			mLlFirstArea.setClickable(false);
			mLlSecondArea.setClickable(false);
			mLlThirdArea.setClickable(false);
			mLlFourArea.setClickable(false);
			mLlFiveArea.setClickable(false);
			mLlListviewTitle.setOnClickListener(this);
		}
	}
	
	/**
	 * currentIndex is set before initAreaDesc runs, because initAreaDesc picks which panel shows
	 * the live title from it.
	 */
	private void initAreaSelect(int index){
		currentIndex = index;
		// Always today's list: in the two past-day layouts today occupies the fifth panel, while
		// in the today layout today spans panels three to five.
		initAreaDesc(mTodayList);
		switch (index) {
		// Layout for the day before yesterday: its three slots fill panels one to three, and
		// yesterday and today, as whole days, fill panels four and five.
		case PROGRAM_AREA_BEFROE_YESTODAY:
			mTvFirstAreaTitle.setText("前天："+context.getString(R.string.program_am));
			mTvSecondAreaTitle.setText("前天："+context.getString(R.string.program_pm));
			mTvThirdAreaTitle.setText("前天："+context.getString(R.string.program_night));
			mTvFourAreaTitle.setText(context.getString(R.string.program_yestoday));
			mTvFiveAreaTitle.setText(context.getString(R.string.program_today));

			mTvFirstAreaTitle.setTextColor(Color.BLACK);
			mTvSecondAreaTitle.setTextColor(Color.BLACK);
			mTvThirdAreaTitle.setTextColor(Color.BLACK);
			mTvFourAreaTitle.setTextColor(Color.WHITE);
			mTvFiveAreaTitle.setTextColor(Color.WHITE);

			mTvFirstAreaDesc.setVisibility(View.GONE);
			mTvSecondAreaDesc.setVisibility(View.GONE);
			mTvThirdAreaDesc.setVisibility(View.GONE);
			mTvFourAreaDesc.setVisibility(View.GONE);
			
			mLlFirstArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlSecondArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlThirdArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlFourArea.setBackgroundResource(R.drawable.fragment_program_bluebg);
			mLlFiveArea.setBackgroundResource(R.drawable.fragment_program_bluebg);

			break;

		case PROGRAM_AREA_YESTODAY:
			// Layout for yesterday: the earlier day moves to panel one, yesterday's slots fill
			// panels two to four, and today stays on panel five.
			mLlSecondArea.setFocusable(true);
			mTvFirstAreaTitle.setText(context.getString(R.string.program_before_yestoday));
			mTvSecondAreaTitle.setText("昨天："+context.getString(R.string.program_am));
			mTvThirdAreaTitle.setText("昨天："+context.getString(R.string.program_pm));
			mTvFourAreaTitle.setText("昨天："+context.getString(R.string.program_night));
			mTvFiveAreaTitle.setText(context.getString(R.string.program_today));

			mTvFirstAreaTitle.setTextColor(Color.WHITE);
			mTvSecondAreaTitle.setTextColor(Color.BLACK);
			mTvThirdAreaTitle.setTextColor(Color.BLACK);
			mTvFourAreaTitle.setTextColor(Color.BLACK);
			mTvFiveAreaTitle.setTextColor(Color.WHITE);

			mTvFirstAreaDesc.setVisibility(View.GONE);
			mTvSecondAreaDesc.setVisibility(View.GONE);
			mTvThirdAreaDesc.setVisibility(View.GONE);
			mTvFourAreaDesc.setVisibility(View.GONE);
			
			mLlFirstArea.setBackgroundResource(R.drawable.fragment_program_bluebg);
			mLlSecondArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlThirdArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlFourArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlFiveArea.setBackgroundResource(R.drawable.fragment_program_bluebg);

			break;

		// Layout for today: the two earlier days take panels one and two, and today's slots take
		// three to five; the third to fifth descriptions are left to initAreaDesc.
		case PROGRAM_AREA_TODAY:
			mTvFirstAreaTitle.setText(context.getString(R.string.program_before_yestoday));
			mTvSecondAreaTitle.setText(context.getString(R.string.program_yestoday));
			mTvThirdAreaTitle.setText("今天  "+context.getString(R.string.program_am));
			mTvFourAreaTitle.setText("今天  "+context.getString(R.string.program_pm));
			mTvFiveAreaTitle.setText("今天  "+context.getString(R.string.program_night));

			mTvFirstAreaTitle.setTextColor(Color.WHITE);
			mTvSecondAreaTitle.setTextColor(Color.WHITE);
			mTvThirdAreaTitle.setTextColor(Color.BLACK);
			mTvFourAreaTitle.setTextColor(Color.BLACK);
			mTvFiveAreaTitle.setTextColor(Color.BLACK);

			mTvFirstAreaDesc.setVisibility(View.GONE);
			mTvSecondAreaDesc.setVisibility(View.GONE);
			
			mLlFirstArea.setBackgroundResource(R.drawable.fragment_program_bluebg);
			mLlSecondArea.setBackgroundResource(R.drawable.fragment_program_bluebg);
			mLlThirdArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlFourArea.setBackgroundResource(R.drawable.fragment_program_yellobg);
			mLlFiveArea.setBackgroundResource(R.drawable.fragment_program_yellobg);

			break;

		default:
			break;
		}
	}
	
	/**
	 * Puts the title of the program airing now into a panel description. In the two past-day
	 * layouts it goes on the fifth panel, which there stands for all of today. In the today layout
	 * it goes on the panel for its time slot; with nothing airing only the fifth description is
	 * hidden.
	 */
	private void initAreaDesc(ArrayList<LiveScheduleInfo> mData){
		// Also resets livePosition to an index within the whole list, which initAdapter later
		// replaces.
		LiveScheduleInfo mLiveInfo = getLiveInfo(mData);
		int type;
		if (mLiveInfo == null) {
			mTvFiveAreaDesc.setVisibility(View.GONE);
		} else {
			if (currentIndex == PROGRAM_AREA_BEFROE_YESTODAY || currentIndex == PROGRAM_AREA_YESTODAY) {
				mTvFiveAreaDesc.setVisibility(View.VISIBLE);
				mTvFiveAreaDesc.setText("正在播放: "+ mLiveInfo.getTitle());
				mTvFiveAreaDesc.setTextColor(Color.WHITE);
			}else {
				// time slot: 1 = morning, 2 = afternoon, 3 = night
				type = UtilOfTime.timeSlot(mLiveInfo.getStarttime());
				// Example: a live show whose slot is 2 goes on the fourth panel, today's
				// afternoon, and the third and fifth descriptions are hidden.
				switch (type) {
				case 1:
					mTvThirdAreaDesc.setVisibility(View.VISIBLE);
					mTvThirdAreaDesc.setText("正在播放: "+ mLiveInfo.getTitle());
					mTvThirdAreaDesc.setTextColor(Color.BLACK);
					mTvFourAreaDesc.setVisibility(View.GONE);
					mTvFiveAreaDesc.setVisibility(View.GONE);
					break;
	
				case 2:
					mTvThirdAreaDesc.setVisibility(View.GONE);
					mTvFourAreaDesc.setVisibility(View.VISIBLE);
					mTvFourAreaDesc.setText("正在播放: "+ mLiveInfo.getTitle());
					mTvFourAreaDesc.setTextColor(Color.BLACK);
					mTvFiveAreaDesc.setVisibility(View.GONE);
					break;
	
				case 3:
					mTvThirdAreaDesc.setVisibility(View.GONE);
					mTvFourAreaDesc.setVisibility(View.GONE);
					mTvFiveAreaDesc.setVisibility(View.VISIBLE);
					mTvFiveAreaDesc.setText("正在播放: "+ mLiveInfo.getTitle());
					mTvFiveAreaDesc.setTextColor(Color.BLACK);
					break;
	
				default:
					break;
				}
			}
		}
	}

	/**
	 * The outer switch chooses the day from currentIndex and the inner one the clicked panel. A
	 * panel that stands for a time slot opens the list. A panel that stands for another whole day
	 * re-lays the panels instead.
	 */
	private void dealWithclickEven(int selectIndex) {
		switch (currentIndex) {
		case PROGRAM_AREA_BEFROE_YESTODAY:
			// Buckets are rebuilt from the current day before the inner switch, even when the
			// click only changes the day layout.
			initAdapterListData(mBeforeYestodayList);
			switch (selectIndex) {
			case PROGRAM_AREA_FIRST:
				// The second argument is the day number, 1 for the earliest day and 3 for today.
				initAdapter(PROGRAM_AREA_AM,1);
				break;

			case PROGRAM_AREA_SECOND:
				initAdapter(PROGRAM_AREA_PM,1);
				break;

			case PROGRAM_AREA_THIRD:
				initAdapter(PROGRAM_AREA_NIGHT,1);
				break;

			case PROGRAM_AREA_FOUR:
				initAreaSelect(PROGRAM_AREA_YESTODAY);
				break;

			case PROGRAM_AREA_FIVE:
				initAreaSelect(PROGRAM_AREA_TODAY);
				break;

			default:
				break;
			}
			break;

		case PROGRAM_AREA_YESTODAY:
			initAdapterListData(mYestodayList);
			switch (selectIndex) {
			case PROGRAM_AREA_FIRST:
				initAreaSelect(PROGRAM_AREA_BEFROE_YESTODAY);
				break;

			case PROGRAM_AREA_SECOND:
				initAdapter(PROGRAM_AREA_AM,2);
				break;

			case PROGRAM_AREA_THIRD:
				initAdapter(PROGRAM_AREA_PM,2);
				break;

			case PROGRAM_AREA_FOUR:
				initAdapter(PROGRAM_AREA_NIGHT,2);
				break;

			case PROGRAM_AREA_FIVE:
				initAreaSelect(PROGRAM_AREA_TODAY);
				break;
			default:
				break;
			}
			break;

		case PROGRAM_AREA_TODAY:
			initAdapterListData(mTodayList);
			switch (selectIndex) {
			case PROGRAM_AREA_FIRST:
				initAreaSelect(PROGRAM_AREA_BEFROE_YESTODAY);
				break;

			case PROGRAM_AREA_SECOND:
				initAreaSelect(PROGRAM_AREA_YESTODAY);
				break;

			case PROGRAM_AREA_THIRD:
				initAdapter(PROGRAM_AREA_AM,3);
				break;

			case PROGRAM_AREA_FOUR:
				initAdapter(PROGRAM_AREA_PM,3);
				break;

			case PROGRAM_AREA_FIVE:
				initAdapter(PROGRAM_AREA_NIGHT,3);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Clears and refills the three buckets in list order from each item's start time; items whose
	 * slot is not 1, 2 or 3 are dropped.
	 */
	private void initAdapterListData(ArrayList<LiveScheduleInfo> mAdapterDatas){
		mAmListData.clear();
		mPmListData.clear();
		mNightListData.clear();
		for (int i = 0; i < mAdapterDatas.size(); i++) {
			int type = UtilOfTime.timeSlot(mAdapterDatas.get(i).getStarttime());
			switch (type) {
			case 1:
				mAmListData.add(mAdapterDatas.get(i));
				break;
			case 2:
				mPmListData.add(mAdapterDatas.get(i));
				break;
			case 3:
				mNightListData.add(mAdapterDatas.get(i));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Switches to list mode, then shows the bucket named by solt. mAdapterData stays null for any
	 * other solt value, so callers pass only the three slot constants.
	 */
	private void initAdapter(int solt,int day) {
		ULog.i("ProgramFragment initAdapter creat view");
		initAreaMode(false,false);
		ArrayList<LiveScheduleInfo> mAdapterData = null;
		switch (solt) {
		case PROGRAM_AREA_AM:
			mTvTitleName.setText("返回");
			mAdapterData = mAmListData;
			break;

		case PROGRAM_AREA_PM:
			mTvTitleName.setText("返回");
			mAdapterData = mPmListData;
			break;

		case PROGRAM_AREA_NIGHT:
			mTvTitleName.setText("返回");
			mAdapterData = mNightListData;
			break;

		default:
			break;
		}
		
		// Only today can have a live program, so only the today layout shows its title beside the
		// back label.
		if(currentIndex == PROGRAM_AREA_TODAY){
			// This call also sets livePosition to the live item's index within the shown bucket,
			// the same index the ListView reports in onItemClick.
			LiveScheduleInfo mLiveInfo = getLiveInfo(mAdapterData);
			if(mLiveInfo != null){
				mTvTitleDesc.setVisibility(View.VISIBLE);
				mTvTitleDesc.setText(mLiveInfo.getTitle());
			} else {
				mTvTitleDesc.setVisibility(View.GONE);
			}
		} else {
			mTvTitleDesc.setVisibility(View.GONE);
		}
		// The adapter is created on the first list opening and later only given a new bucket, so
		// the ListView keeps one adapter instance.
		if (mRightProgramAdapter == null) {
			mRightProgramAdapter = new RightProgramAdapter(context,
					mAdapterData);
			Log.i("info",">>>>>>>>>>>>>>>>数据源个数"+mAdapterData.size());
			mLvProgram.setAdapter(mRightProgramAdapter);
		} else {
			mRightProgramAdapter.setProgramData(mAdapterData);
		}
	}
	
	/**
	 * Index of the live item found by the latest getLiveInfo call, or -1 when none; each call
	 * resets it before scanning.
	 */
	private int livePosition = -1;

	/**
	 * Returns the first item for which getLiveTypeByTime returns 1. It returns null for a null or
	 * empty list or when no item matches. Example: with three items and only the second live, it
	 * returns that item and livePosition becomes 1.
	 */
	private LiveScheduleInfo getLiveInfo(
			ArrayList<LiveScheduleInfo> mAdapterData) {
		livePosition = -1;
		if (!CollectionUtil.isEmpty(mAdapterData)) {
			for (int i = 0; i < mAdapterData.size(); i++) {
				// 1 means the program is currently being broadcast
				if (UtilOfTime.getLiveTypeByTime(
						mAdapterData.get(i).getStarttime(),
						mAdapterData.get(i).getEndtime()) == 1) {
					livePosition = i;
					return mAdapterData.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_program_firstarea:
			dealWithclickEven(PROGRAM_AREA_FIRST);
			break;

		case R.id.fragment_program_secondarea:
			dealWithclickEven(PROGRAM_AREA_SECOND);
			break;

		case R.id.fragment_program_thirdarea:
			dealWithclickEven(PROGRAM_AREA_THIRD);
			break;

		case R.id.fragment_program_fourarea:
			dealWithclickEven(PROGRAM_AREA_FOUR);
			break;

		case R.id.fragment_program_fivearea:
			dealWithclickEven(PROGRAM_AREA_FIVE);
			break;

		case R.id.fragment_program_listview_title:
			// The list title works as a back control and restores the panel view with focus on the
			// first panel.
			initAreaMode(true,false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is handled; the newly focused panel resets the others, so a
		// lost-focus event needs no work.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.fragment_program_firstarea:
				mLlFirstArea.setLayoutParams(layoutParamsFocus);
				mLlSecondArea.setLayoutParams(layoutParamsOld);
				mLlThirdArea.setLayoutParams(layoutParamsOld);
				mLlFourArea.setLayoutParams(layoutParamsOld);
				mLlFiveArea.setLayoutParams(layoutParamsOld);
				break;

			case R.id.fragment_program_secondarea:
				mLlFirstArea.setLayoutParams(layoutParamsOld);
				mLlSecondArea.setLayoutParams(layoutParamsFocus);
				mLlThirdArea.setLayoutParams(layoutParamsOld);
				mLlFourArea.setLayoutParams(layoutParamsOld);
				mLlFiveArea.setLayoutParams(layoutParamsOld);
				break;

			case R.id.fragment_program_thirdarea:
				mLlFirstArea.setLayoutParams(layoutParamsOld);
				mLlSecondArea.setLayoutParams(layoutParamsOld);
				mLlThirdArea.setLayoutParams(layoutParamsFocus);
				mLlFourArea.setLayoutParams(layoutParamsOld);
				mLlFiveArea.setLayoutParams(layoutParamsOld);
				break;

			case R.id.fragment_program_fourarea:
				mLlFirstArea.setLayoutParams(layoutParamsOld);
				mLlSecondArea.setLayoutParams(layoutParamsOld);
				mLlThirdArea.setLayoutParams(layoutParamsOld);
				mLlFourArea.setLayoutParams(layoutParamsFocus);
				mLlFiveArea.setLayoutParams(layoutParamsOld);
				break;

			case R.id.fragment_program_fivearea:
				mLlFirstArea.setLayoutParams(layoutParamsOld);
				mLlSecondArea.setLayoutParams(layoutParamsOld);
				mLlThirdArea.setLayoutParams(layoutParamsOld);
				mLlFourArea.setLayoutParams(layoutParamsOld);
				mLlFiveArea.setLayoutParams(layoutParamsFocus);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Checks run in order. The live item of today's list replays the host's current play item
		// without a login check. A signed-out user is sent to login. A VIP gets replay info for
		// the item. Anyone else sees the VIP intro.
		if (view.isClickable()) {
			LiveScheduleInfo mLiveScheduleInfo = (LiveScheduleInfo) parent.getAdapter().getItem(position);
			// Both tests are needed because livePosition can still hold a value from another list,
			// and only the today layout sets it for the bucket shown.
			if (currentIndex == PROGRAM_AREA_TODAY && position == livePosition) {
				context.setLivePlayData(context.getmPlayItem());
			}else if(!AppSetting.getInstance(getActivity()).isLoginOn()){
				context.startActivity(new Intent(context,UserLoginActivity.class));
			} else if (AppSetting.getInstance(context).isVIP()) {
				GetDemandInfoTask mGetLookBackInfoTask = new GetDemandInfoTask(context);
				// The arguments are the program id, the channel id read in onAttach, the title,
				// and the start and end times.
				mGetLookBackInfoTask.execute(mLiveScheduleInfo.getPid(),liveId,mLiveScheduleInfo.getTitle(),mLiveScheduleInfo.getStarttime(),mLiveScheduleInfo.getEndtime());
			} else {
				startActivity(new Intent(context, VIPIntroAct.class));
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Up and down arrows track list position. If all items fit, both arrows are hidden. At the
		// top only the down arrow shows; at the bottom only the up arrow shows. Example: 12 items
		// with 5 visible from index 7 gives 7+5=12, so only the up arrow shows. From index 3 no
		// branch matches and the arrows keep their last state.
		if (visibleItemCount == totalItemCount) {
			mImgUp.setVisibility(View.GONE);
			mImgDown.setVisibility(View.GONE);
		} else if (firstVisibleItem == 0) {
			mImgUp.setVisibility(View.GONE);
			mImgDown.setVisibility(View.VISIBLE);
		} else if (visibleItemCount + firstVisibleItem == totalItemCount) {
			mImgUp.setVisibility(View.VISIBLE);
			mImgDown.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with StatService.onResume so the analytics service can measure time spent on this
		// page.
		StatService.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Runs the schedule task for the channel id read in onAttach; the task reports back through
	 * this fragment's callback methods.
	 */
	private void getLiveScheduletData(){
		GetLiveScheduleListTask mGetLiveScheduleListTask = new GetLiveScheduleListTask(context, this);
		mGetLiveScheduleListTask.execute(liveId);
	}
	
	public void afterLiveScheduleTaskSuccess(
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoTodayList,
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoYesTodayList,
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoBeforeYestodayList){
		// A null or empty result leaves the previous list untouched instead of clearing it.
		if (!CollectionUtil.isEmpty(mLiveScheduleInfoTodayList)) {
			mTodayList.clear();
			mTodayList.addAll(mLiveScheduleInfoTodayList);
		}
		if (!CollectionUtil.isEmpty(mLiveScheduleInfoYesTodayList)) {
			mYestodayList.clear();
			mYestodayList.addAll(mLiveScheduleInfoYesTodayList);
		}
		if (!CollectionUtil.isEmpty(mLiveScheduleInfoBeforeYestodayList)) {
			mBeforeYestodayList.clear();
			mBeforeYestodayList.addAll(mLiveScheduleInfoBeforeYestodayList);
		}
		// The panels are always laid out around today once data arrives, which also sets
		// currentIndex and enables panel clicks.
		initAreaSelect(PROGRAM_AREA_TODAY);
	}
	
	public void afterLiveScheduleTaskError(String string){
		context.showMyToast(string);
		// Even on failure the today layout is drawn, with whatever the lists already hold, so that
		// panel clicks still work after the toast.
		initAreaSelect(PROGRAM_AREA_TODAY);
	}
}
