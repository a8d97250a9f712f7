/*
 * Shows a live schedule as up to three swipeable ListView pages, one per day (before yesterday,
 * yesterday, today), and turns list taps into a replay of the live item, a login prompt or a
 * demand-info request. Loading starts in onAttach, which runs GetLiveScheduleListTask. Its success
 * callback copies the returned lists into this fragment's fields and calls setAdapterData, which
 * builds or refreshes the adapters and the page list. setAdapterData uses the views made in
 * initView, so it relies on onCreateView having run first. currentIndex records which day page is
 * shown and drives the title, the arrow visibility and click handling.
 */
package com.zalvafen.dzcj.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.ScheduleListAdapter;
import com.zalvafen.dzcj.adapter.ScheduleViewPagerAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetDemandInfoTask;
import com.zalvafen.dzcj.asynctasks.GetLiveScheduleListTask;
import com.zalvafen.dzcj.beans.LiveScheduleInfoEntity.LiveScheduleInfo;
import com.zalvafen.dzcj.beans.SigninEntity;
import com.zalvafen.dzcj.ui.MainActivity;
import com.zalvafen.dzcj.ui.UserLoginActivity;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.UtilOfTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播日程tab界面
 */
public class LiveScheduleFragment extends Fragment implements
		OnPageChangeListener, OnItemClickListener, GetLiveScheduleListTask.LiveScheduleCallBack {

	private ViewPager mViewPager;
	private ListView listViewBeforeYesterday;
	private ListView listViewYesterday;
	private ListView listViewToday;

	/**
	 * Pages handed to ScheduleViewPagerAdapter. The same list object is cleared and refilled in
	 * setAdapterData, and getDayIndex maps a page position back to its day by comparing the page
	 * views by identity.
	 */
	private List<View> listviews = new ArrayList<View>();

	private ArrayList<LiveScheduleInfo> mLiveScheduleInfoTodayList = new ArrayList<LiveScheduleInfo>();

	private ArrayList<LiveScheduleInfo> mLiveScheduleInfoYesTodayList = new ArrayList<LiveScheduleInfo>();

	private ArrayList<LiveScheduleInfo> mLiveScheduleInfoBeforeYestodayList = new ArrayList<LiveScheduleInfo>();

	private ScheduleListAdapter mScheduleListTodayAdapter;

	private ScheduleListAdapter mScheduleListYesterdayAdapter;

	private ScheduleListAdapter mScheduleListBeforeYesterdayAdapter;

	private ScheduleViewPagerAdapter mScheduleViewPagerAdapter;

	private MainActivity mMainActivity;

	private LayoutInflater inflater;

	private View view;

	private TextView titleTv;

	private ImageView rightImg;

	private ImageView leftImg;

	private TextView rightTv;

	private TextView leftTv;

	/**
	 * Read from SigninEntity in onAttach and sent with both the schedule request and each
	 * demand-info request.
	 */
	private String liveId;

	/**
	 * Day and row of the item last marked through setListItemClick. Both start at 0, so the first
	 * call clears row 0 of the before-yesterday list if that list has items.
	 */
	private int oldListIndex;

	private int oldListItemIndex;

	/**
	 * Day states, also used for the title and arrows: 0 is the leftmost page (before yesterday), 1
	 * the middle page, 2 the rightmost page (today).
	 */
	private static final int BTN_STATUS_LEFT = 0;

	private static final int BTN_STATUS_LEFT_RIGHT = 1;

	private static final int BTN_STATUS_RIGHT = 2;

	/**
	 * Row in today's list whose item is live, set by getLivePosition; tapping that row while
	 * today's page is shown replays the current live item.
	 */
	public int livePosition;

	/**
	 * Day state of the page being shown; only setLeftRigthStates writes it.
	 */
	private int currentIndex;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This cast requires the host to be MainActivity; any other host throws
		// ClassCastException.
		mMainActivity = (MainActivity) activity;
		liveId = SigninEntity.getInstance().getmLiveId();
		// The request starts before the view exists; its results arrive through
		// afterLiveScheduleTaskSuccess.
		getLiveScheduletData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ULog.i("--> onCreateView");
		this.inflater = inflater;
		view = inflater.inflate(R.layout.live_interact_schedule_fragment,
				container, false);
		initView();
		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onDestroyView() {
		ULog.d("onDestroyView");
		super.onDestroyView();
	}

	private void initView() {
		mViewPager = (ViewPager) view
				.findViewById(R.id.live_interact_tab_schedule_viewPager);
		// Each day gets its own ListView, inflated from the same layout with no parent;
		// setAdapterData turns them into ViewPager pages.
		listViewToday = (ListView) inflater.inflate(R.layout.live_schedule_list, null);
		listViewYesterday = (ListView) inflater.inflate(R.layout.live_schedule_list, null);
		listViewBeforeYesterday = (ListView) inflater.inflate(R.layout.live_schedule_list, null);

		listViewToday.setOnItemClickListener(this);
		listViewYesterday.setOnItemClickListener(this);
		listViewBeforeYesterday.setOnItemClickListener(this);

		titleTv = (TextView) view.findViewById(R.id.live_interact_tab_schedule_titleTv);
		rightImg = (ImageView) view.findViewById(R.id.live_interact_tab_schedule_rightImg);
		leftImg = (ImageView) view.findViewById(R.id.live_interact_tab_schedule_leftImg);
		rightTv = (TextView) view.findViewById(R.id.live_interact_tab_schedule_rightTv);
		leftTv = (TextView) view.findViewById(R.id.live_interact_tab_schedule_leftTv);

		// Stays hidden until setAdapterData has data to show.
		view.setVisibility(View.GONE);

	}

	private void setAdapterData() {
		// Computed before the today adapter is created, so the first setSelection lands on the
		// live row.
		getLivePosition();
		if (mScheduleListTodayAdapter == null) {
			mScheduleListTodayAdapter = new ScheduleListAdapter(mMainActivity, mLiveScheduleInfoTodayList);
			listViewToday.setAdapter(mScheduleListTodayAdapter);
			listViewToday.setSelection(livePosition);
			listViewToday.requestFocus();
		} else {
			mScheduleListTodayAdapter.notifyDataSetChanged();
		}

		if (mScheduleListYesterdayAdapter == null) {
			mScheduleListYesterdayAdapter = new ScheduleListAdapter(mMainActivity, mLiveScheduleInfoYesTodayList);
			listViewYesterday.setAdapter(mScheduleListYesterdayAdapter);
		} else {
			mScheduleListYesterdayAdapter.notifyDataSetChanged();
		}

		if (mScheduleListBeforeYesterdayAdapter == null) {
			mScheduleListBeforeYesterdayAdapter = new ScheduleListAdapter(mMainActivity, mLiveScheduleInfoBeforeYestodayList);
			listViewBeforeYesterday.setAdapter(mScheduleListBeforeYesterdayAdapter);
		} else {
			mScheduleListBeforeYesterdayAdapter.notifyDataSetChanged();
		}

		// Pages are rebuilt in day order, skipping empty days. For example, with no
		// before-yesterday items the pages are [yesterday, today] at positions 0 and 1.
		if (!CollectionUtil.isEmpty(listviews)) {
			listviews.clear();
		}

		if (!CollectionUtil.isEmpty(mLiveScheduleInfoBeforeYestodayList)) {
			listviews.add(listViewBeforeYesterday);
		}
		if (!CollectionUtil.isEmpty(mLiveScheduleInfoYesTodayList)) {
			listviews.add(listViewYesterday);
		}
		if (!CollectionUtil.isEmpty(mLiveScheduleInfoTodayList)) {
			listviews.add(listViewToday);
		}

		// State 2 (today) matches setCurrentItem(2) below, which ViewPager clamps to the last page
		// when fewer than three pages exist.
		setLeftRigthStates(2);
		//设置 视图
		if (mScheduleViewPagerAdapter == null) {
			mScheduleViewPagerAdapter = new ScheduleViewPagerAdapter(
					mMainActivity, listviews);
			mViewPager.setAdapter(mScheduleViewPagerAdapter);
			// A limit of 3 keeps all three pages alive while the user swipes.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setOnPageChangeListener(this);
			mViewPager.setCurrentItem(2);
		} else {
			mScheduleViewPagerAdapter.notifyDataSetChanged();
		}
		view.setVisibility(View.VISIBLE);
		mMainActivity.initLongTime();
	}

	/**
	 * 更新左右图标及日期标题
	 *
	 * @param index
	 */
	private void setLeftRigthStates(int index) {
		currentIndex = index;
		switch (index) {
			// 最左边
			case BTN_STATUS_LEFT:
				// Leftmost page: only the right arrow and right label are shown.
				rightTv.setVisibility(View.VISIBLE);
				leftTv.setVisibility(View.GONE);
				rightImg.setVisibility(View.VISIBLE);
				leftImg.setVisibility(View.GONE);

				if (!CollectionUtil.isEmpty(mLiveScheduleInfoBeforeYestodayList)) {
					// The title date comes from a middle item at index size/2 - 1, clamped to 0.
					// For example, 6 items → index 2, and 1 item → max(0, -1) = 0.
					int positionbeforeYestoday = Math.max(0, mLiveScheduleInfoBeforeYestodayList.size() / 2 - 1);
					String beforeYestodayTitle = getTitleTime(mLiveScheduleInfoBeforeYestodayList.get(positionbeforeYestoday).getStarttime());
					titleTv.setText(beforeYestodayTitle);
				}

				break;
			// 中间
			case BTN_STATUS_LEFT_RIGHT:
				rightTv.setVisibility(View.VISIBLE);
				leftTv.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.VISIBLE);
				leftImg.setVisibility(View.VISIBLE);

				if (!CollectionUtil.isEmpty(mLiveScheduleInfoYesTodayList)) {
					int positionYestoday = Math.max(0, mLiveScheduleInfoYesTodayList.size() / 2 - 1);
					String yestodayTitle = getTitleTime(mLiveScheduleInfoYesTodayList.get(positionYestoday).getStarttime());
					titleTv.setText(yestodayTitle);
				}

				break;
			// 最右边
			case BTN_STATUS_RIGHT:
				rightTv.setVisibility(View.GONE);
				leftTv.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.GONE);
				leftImg.setVisibility(View.VISIBLE);

				if (!CollectionUtil.isEmpty(mLiveScheduleInfoTodayList)) {
					int positionToday = Math.max(0, mLiveScheduleInfoTodayList.size() / 2 - 1);
					String todayTitle = getTitleTime(mLiveScheduleInfoTodayList.get(positionToday).getStarttime());
					titleTv.setText(todayTitle);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page positions shift when a day is empty, so the day is resolved from the page view
		// rather than from the position.
		setLeftRigthStates(getDayIndex(position));
	}

	private int getDayIndex(int position) {
		// Any page that is not one of the two earlier day lists is treated as today.
		View page = listviews.get(position);
		if (page == listViewBeforeYesterday) {
			return BTN_STATUS_LEFT;
		}
		if (page == listViewYesterday) {
			return BTN_STATUS_LEFT_RIGHT;
		}
		return BTN_STATUS_RIGHT;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (view.isClickable()) {
			LiveScheduleInfo mLiveScheduleInfo = (LiveScheduleInfo) parent.getAdapter().getItem(position);

			// The live row counts only on today's page; the same position on another day goes
			// through the login/demand path.
			if (currentIndex == BTN_STATUS_RIGHT && position == livePosition) {
				mMainActivity.setLivePlayData(mMainActivity.getmPlayItem());
			}else{
				// A user who is not logged in is sent to the login screen, and the schedule stays
				// open.
				if (!AppSetting.getInstance(getActivity()).isLoginOn()) {
					mMainActivity.startActivity(new Intent(mMainActivity,UserLoginActivity.class));
				}else {

					GetDemandInfoTask mGetLookBackInfoTask = new GetDemandInfoTask(mMainActivity);// 点播信息
					// Sends the tapped item's pid, liveId, title, start time and end time, then
					// dismisses the schedule view.
					mGetLookBackInfoTask.execute(mLiveScheduleInfo.getPid(), liveId, mLiveScheduleInfo.getTitle(),mLiveScheduleInfo.getStarttime(),mLiveScheduleInfo.getEndtime());
					mMainActivity.LiveScheduleViewDissmiss();
				}
			}
		}
	}

	public void setListItemClick(int position) {
		// First unmark the previously marked row, using the day and row stored by the last call.
		switch (oldListIndex) {
			case BTN_STATUS_LEFT:// 最左边
				if (!CollectionUtil.isEmpty(mLiveScheduleInfoBeforeYestodayList)) {
					mLiveScheduleInfoBeforeYestodayList.get(
							oldListItemIndex).setClick(false);
				}
				break;
			case BTN_STATUS_LEFT_RIGHT:// 中间
				if (!CollectionUtil.isEmpty(mLiveScheduleInfoYesTodayList)) {
					mLiveScheduleInfoYesTodayList.get(oldListItemIndex)
							.setClick(false);
				}
				break;
			case BTN_STATUS_RIGHT:// 最右边
				if (!CollectionUtil.isEmpty(mLiveScheduleInfoTodayList)) {
					mLiveScheduleInfoTodayList.get(oldListItemIndex).setClick(
							false);
				}

				break;

			default:
				break;
		}

		// Remember this selection so the next call can clear it.
		oldListIndex = currentIndex;
		oldListItemIndex = position;

		// Mark the new row in the current day's list; position must be within that list's range.
		switch (currentIndex) {
			case BTN_STATUS_LEFT:// 最左边
				if (!CollectionUtil.isEmpty(mLiveScheduleInfoBeforeYestodayList)) {
					mLiveScheduleInfoBeforeYestodayList.get(position)
							.setClick(true);
				}
				break;
			case BTN_STATUS_LEFT_RIGHT:// 中间
				if (!CollectionUtil.isEmpty(mLiveScheduleInfoYesTodayList)) {
					mLiveScheduleInfoYesTodayList.get(position).setClick(true);
				}
				break;
			case BTN_STATUS_RIGHT:// 最右边
				if (!CollectionUtil.isEmpty(mLiveScheduleInfoTodayList)) {
					mLiveScheduleInfoTodayList.get(position).setClick(true);
				}

				break;

			default:
				break;
		}
		// All three adapters are refreshed, so setAdapterData must have created them before this
		// is called.
		mScheduleListTodayAdapter.notifyDataSetChanged();
		mScheduleListYesterdayAdapter.notifyDataSetChanged();
		mScheduleListBeforeYesterdayAdapter.notifyDataSetChanged();

	}

	/**
	 * 更新接口
	 */
	private void getLiveScheduletData() {
		GetLiveScheduleListTask mGetLiveScheduleListTask = new GetLiveScheduleListTask(mMainActivity, this);
		mGetLiveScheduleListTask.execute(liveId);
	}

	/**
	 * 接口请求结束
	 */
	public void afterLiveScheduleTaskSuccess(
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoTodayList,
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoYesTodayList,
			ArrayList<LiveScheduleInfo> mLiveScheduleInfoBeforeYestodayList) {

		// An empty incoming list leaves that day's previous items in place instead of clearing
		// them.
		if (!CollectionUtil.isEmpty(mLiveScheduleInfoTodayList)) {
			this.mLiveScheduleInfoTodayList.clear();
			this.mLiveScheduleInfoTodayList.addAll(mLiveScheduleInfoTodayList);
		}

		if (!CollectionUtil.isEmpty(mLiveScheduleInfoYesTodayList)) {
			this.mLiveScheduleInfoYesTodayList.clear();
			this.mLiveScheduleInfoYesTodayList.addAll(mLiveScheduleInfoYesTodayList);
		}

		if (!CollectionUtil.isEmpty(mLiveScheduleInfoBeforeYestodayList)) {
			this.mLiveScheduleInfoBeforeYestodayList.clear();
			this.mLiveScheduleInfoBeforeYestodayList
					.addAll(mLiveScheduleInfoBeforeYestodayList);
		}

		setAdapterData();
	}

	/**
	 * 获取标题内容，根据时间
	 *
	 * @param time
	 * @return
	 */
	private String getTitleTime(String time) {
		String ymd = UtilOfTime.returnWithSpecialFromat(time, "yyyy年MM月dd日");
		String weekday = UtilOfTime.returnWithSpecialFromat(time, "EEEE");
		return ymd + "\n" + weekday;
	}

	/**
	 * 获取直播position
	 */
	private void getLivePosition() {
		// Keeps the last index whose getLiveTypeByTime result is 1; if none matches, livePosition
		// keeps its previous value (0 at first).
		for (int i = 0; i < mLiveScheduleInfoTodayList.size(); i++) {
			if (UtilOfTime.getLiveTypeByTime( mLiveScheduleInfoTodayList.get(i).getStarttime(),mLiveScheduleInfoTodayList.get(i).getEndtime()) ==1) {
				livePosition = i;
			}
		}
	}

	/**
	 * 接口错误，展示toast
	 *
	 * @param message
	 */
	public void afterLiveScheduleTaskError(String message) {
		mMainActivity.showMyToast(message);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Baidu Mobile Stats page tracking is paired across onResume and onPause.
		StatService.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	public void setRequestFocus() {
		// Null until onCreateView has run initView.
		if (listViewToday != null) {
			listViewToday.requestFocus();
		}
	}
}
