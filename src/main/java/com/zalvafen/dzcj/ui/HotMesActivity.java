/*
 * Shows hot messages as pages of ten items in a ViewPager, loading one page at a time through
 * GetHotMsgListTask. Loading starts in OnFinish, which sets the message type, progress dialog,
 * scroller and page listener before the first request. Each successful result is appended to
 * mContentTotals, the page count is recomputed, and the adapter is created or extended; after the
 * first page, the second is prefetched. Page swipes drive nextPage and prePage, which either show
 * a page already downloaded or request the next one, and release pages left behind. isLoading
 * allows one request at a time, and changeItem cancels it and resets all paging state.
 */
package com.zalvafen.dzcj.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.ViewPagerListAdapter;
import com.zalvafen.dzcj.asynctasks.GetHotMsgListTask;
import com.zalvafen.dzcj.beans.HotMessage;
import com.zalvafen.dzcj.utils.CommonUtil;
import com.zalvafen.dzcj.utils.ProgressDialog;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.view.MyNavigationBars;
import com.zalvafen.view.OnFinishLoadListener;
import android.support.v4.view.ViewPager;
import com.zalvafen.view.ViewPagerScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotMesActivity extends BaseActivity implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, OnFinishLoadListener{

	private ViewPager mViewPager;
	/**
	 * One-based number of the page on screen; the pager item index is always mCurrentPage - 1.
	 */
	public int mCurrentPage = 1;
	/**
	 * Total page count, recomputed by getPageNum from each result.
	 */
	public int mPageNum = 1;
	private int mPageSize = 10;
	public int mTotal;
	/**
	 * Number of pages loaded successfully so far; compared with mCurrentPage to decide between
	 * showing a page and requesting it.
	 */
	private int mDownload = 0;
	private TextView mTvPageNum;
	/**
	 * Static, so the value is shared by every instance of this activity; changeItem sets it back
	 * to true.
	 */
	public static boolean isFirstLoad = true;
	/**
	 * When false, the next loaded page is appended without moving the pager, as for a background
	 * prefetch.
	 */
	private boolean isShow = true;
	private GetHotMsgListTask mGetHotMsgListTask;
	private boolean isLoading = false;
	private List<HotMessage.Content> mContentTotals = new ArrayList<HotMessage.Content>();
	private ViewPagerListAdapter mViewPagerAdapter = null;
	private ProgressDialog progDialog;
	private static final int LIST_NUM = 10;
	private TextView mTvTitle;
	private TextView mBack;
	private int pageType = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot);
		initView();
		initListener();
		initNavigationBar();
	}
	
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vp_view);
		mTvPageNum = (TextView) findViewById(R.id.indextv);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mBack = (TextView) findViewById(R.id.tv_back);
		mTvTitle.setText(getString(R.string.home_hot_news));
		// LIST_PAGE (15) doubles here as the number of offscreen pages the pager keeps alive on
		// each side.
		mViewPager.setOffscreenPageLimit(LIST_PAGE);
	}
	
	private void initListener() {
		
		mBack.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					mBack.setTextColor(Color.RED);
				} else {
					mBack.setTextColor(Color.WHITE);

				}
			}
		});
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
     *  下方导航栏
     */
    private static final int LEFT_NAVIGATION = 0x0a;
    private Button up,next;
	private void initNavigationBar() {
		// Passes this activity, which implements OnFinishLoadListener; OnFinish below is where the
		// first load begins.
		getNavigationBarsInstance().initView();
		getNavigationBarsInstance().initListener(this);
	}
	
	private MyNavigationBars getNavigationBarsInstance() {
		return MyNavigationBars.getInstance(this);
	}
	
	private void judgeReqeustWhatData() {
		requestListData(currentType, mCurrentPage, LIST_NUM);
	}
	
	public String currentType = null;

	/**
	 * Switches to another message type: cancels the running task and clears isLoading so
	 * requestListData is not blocked, then resets paging and requests page 1 of the new type.
	 */
	public void changeItem(String type) {
		currentType = type;
		if (mGetHotMsgListTask != null) {
			mGetHotMsgListTask.cancel(true);
		}
		isLoading = false;
		prograssControl(true);
		reset();
		isFirstLoad = true;
		requestListData(currentType, mCurrentPage, LIST_NUM);
	}
	
	public void dismissPageNum() {
		mTvPageNum.setText("");
	}
	
	/**
	 * Nulling the adapter makes setListAdapter build a fresh one on the next successful load.
	 */
	private void reset() {
		mDownload = 0;
		mCurrentPage = 1;
		mPageNum = 1;
		mContentTotals.clear();
		mViewPagerAdapter = null;
		isShow = true;
		dismissPageNum();
	}
	
	private void initProgressDialog() {
		if (progDialog != null) {
			progDialog = null;
		}
		progDialog = ProgressDialog.show(HotMesActivity.this);
		progDialog.setCancelable(true);
		prograssControl(true);
	}
	
	private ViewPagerScroller mScroller;
	private void initViewPagerScroller() {
		try {

			// replace the pager's scroller so the page-switch duration can be controlled
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			mScroller = new ViewPagerScroller(mViewPager.getContext(), new DecelerateInterpolator());
			mField.set(mViewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected void setListeners() {
		mViewPager.setOnPageChangeListener(this);
	}

	private static final int LIST_PAGE = 15;
	private static final int RELEASE_PAGE = 3;
	/**
	 * getPageNum must run before setListAdapter so the adapter sees the appended items and the new
	 * mPageNum; mDownload is counted only after the page is shown.
	 */
	private void actionForPageListSuccess(HotMessage mHotMessage) {
		getPageNum(mHotMessage);
		setListAdapter();
		showPageContent(isShow);
		mDownload++;
		prograssControl(false);
		
		if (mPageNum > 1) {
			goonUpdateNextPage();
		}
		
		if (isShowDelay) {
			nextPage();
		}
	}
	
	/**
	 * Only the very first download, while on page 1, prefetches page 2; isShow is cleared so that
	 * result does not move the pager. Example: mCurrentPage = 1 and mDownload = 1 lead to a
	 * request for page 2.
	 */
	private void goonUpdateNextPage() {
		if (mCurrentPage == 1 && mDownload == 1) {
			requestListData(currentType, mCurrentPage+1, LIST_NUM);
			isShow = false;
		}
	}
	
	/**
	 * Parses a query such as "cid=5&isprevue=1&x=2" into the pairs cid=5 and x=2, dropping
	 * isprevue; if cid equals "101", the result is empty.
	 */
	private List<NameValuePair> getListParams(String item) {
		List<NameValuePair> results = new ArrayList<NameValuePair>();
		
		results.clear();
		
		if (item != null) {
			String itemParam = item;
			String[] values = itemParam.split("&");
			for (int i = 0; i < values.length; i++) {
				if (!TextUtils.isEmpty(values[i]) && values[i].contains("=")) {
					String[] datas = values[i].split("=");
					if (datas[0].trim().equalsIgnoreCase("cid") && (datas.length > 1) && !TextUtils.isEmpty(datas[1])
							&& datas[1].equalsIgnoreCase("101")) {
						results.clear();
						return results;
					}
					if (!datas[0].trim().equalsIgnoreCase("isprevue")) {
						results.add(new BasicNameValuePair(datas[0].trim(), datas[1].trim()));	
					}
				}
			}	
		}
		
		return results;
	}
	
	/**
	 * 获取直播时间表失败 
	 *
	 */
	private void requestDataOnFailure(int requestCode, String errorMsg) {
		showToast("获取数据失败（"+errorMsg+"）",Toast.LENGTH_LONG);

		// Only the LIST_PAGE request code hides the progress dialog.
		switch (requestCode) {
			case LIST_PAGE:
				prograssControl(false);
				ULog.d("当前fragment已经下载页数download===> " + mDownload);
				break;
	
			default:
				break;
		}
	}	
	
	/**
	 * At most one request runs at a time; the flag is cleared by afterLiveScheduleTaskError,
	 * afterLiveScheduleTaskSuccess or changeItem.
	 */
	private void requestListData(String header, int page, int pageSize) {
		if (isLoading) {
			return;
		}
		isLoading = true;
		mGetHotMsgListTask = new GetHotMsgListTask(this);
		mGetHotMsgListTask.execute(header, page, pageSize);
	}
	
	private void releaseRes(int postion) {
		if (mViewPagerAdapter!=null) {
			mViewPagerAdapter.releaseRes(postion, mContentTotals);
		}
	}
		
	/**
	 * On page 1 the page stays at 1 and is shown again; otherwise it steps back by one, for
	 * example from 3 to 2, which is pager item 1.
	 */
	private void prePage() {
		
		if (mCurrentPage > 0) {
			mCurrentPage = mCurrentPage == 1 ? mCurrentPage : mCurrentPage-1;
				
			if (mViewPagerAdapter != null && mCurrentPage > 0) {
				ULog.d("currentPage: " + mCurrentPage);
				
				if (mViewPagerAdapter != null) {
					mScroller.setmDuration(1000);
					showPageContent(true);
				}
				
				updatePageNum();
			}
		}
	}
	
	/** 
	 * if mCurrentPage = mPageNum, nothing happens
	 */
	private void nextPage() {
		if (mCurrentPage < mPageNum) {
			mCurrentPage++;
			isShow = true;
			
			if (mCurrentPage <= mPageNum) {
				// The target page is not downloaded yet, so it is requested. Once three pages
				// exist, the page RELEASE_PAGE behind is freed; for example, with mDownload = 3,
				// moving to page 4 releases page 1.
				if (mCurrentPage > mDownload) {
					if (mViewPagerAdapter.isNeedRequest()) {
						prograssControl(true);
						requestListData(currentType, mCurrentPage, LIST_NUM);
					}
					
					if (mDownload >= RELEASE_PAGE) { //当下载页码等于保留页码,就回收page
						releaseRes(mCurrentPage - RELEASE_PAGE);	
					}
				} else {
					if (mViewPagerAdapter != null) {
						showPageContent(true);
					}
					
					// The page is already downloaded and at least one more lies ahead; page
					// mCurrentPage - 2 is released when it exists. For example, mCurrentPage = 3
					// with mDownload = 4 releases page 1.
					if ((mDownload - mCurrentPage) >= 1) {
						if (mCurrentPage - RELEASE_PAGE+1 > 0) {
							releaseRes(mCurrentPage - RELEASE_PAGE+1);
						}
					}
					
					updatePageNum();
				}
			}
		}
	}
	
	/**
	 * Does nothing until initProgressDialog has run; any exception from the dialog is printed and
	 * ignored.
	 */
	private void prograssControl(boolean isShow) {
		try {
			if (progDialog != null) {
				if (isShow) {
					progDialog.show();
				} else {
					progDialog.dismiss();
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showPageContent(boolean isShow) {
		ULog.d("isShow: " + isShow);
		// Refreshes the adapter for the current page, then scrolls to it; with no content loaded,
		// nothing happens.
		if ((isShow) && (mContentTotals.size() > 0)) {
			mViewPagerAdapter.refresh(mCurrentPage, mContentTotals);
			
			mViewPager.setCurrentItem(mCurrentPage - 1, true);
		}
	}
	
	private void setCurPageItems(List<HotMessage.Content> mContent) {
		if (null != mContent) {
			if (mContent.size() > 0) {
				mContentTotals.addAll(mContent);
			}	
		}
	}

	/**
	 * Adds the loaded items and computes the page count (rounded up).
	 * @param mHotMessage
	 */
	private void getPageNum(HotMessage mHotMessage) {
		if (null != mHotMessage) {
			List<HotMessage.Content> mContent = mHotMessage.getContent();
			setCurPageItems(mContent);
			mTotal = mHotMessage.getTotalPages();
			// Example: mTotal = 23 gives (23 + 9) / 10 = 3 pages.
			mPageNum = (mTotal + mPageSize - 1) / mPageSize;
			if (mContent != null && mContent.size() > 0) {
				updatePageNum();
			} else {
				showToast("本页无内容！", Toast.LENGTH_LONG);	
			}
		} else {
			showToast("本页无内容！", Toast.LENGTH_LONG);
		}
	}
	
	public void updatePageNum() {
		// Shows, for example, "2/3", with 0 as the current page while nothing has been loaded.
		mTvPageNum.setText(new StringBuilder().append(mContentTotals.size() > 0 ? mCurrentPage : 0 ).append("/").append(mPageNum).toString());
	}
	
	private void setListAdapter() {
		if (null == mViewPagerAdapter) {
			// The first success creates and attaches the adapter; later successes only call
			// addView on it.
			mViewPagerAdapter = new ViewPagerListAdapter(HotMesActivity.this, mContentTotals, mPageNum);
			mViewPagerAdapter.setClickPos(0);
			mViewPager.setAdapter(mViewPagerAdapter);
			
		} else {
			mViewPagerAdapter.addView();
		}
	}

	private void showToast(String info, int toastTime) {
		try {
			Toast.makeText(this, info, toastTime).show();	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void isToRight(boolean flag) {
		isToRight = flag;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Fires once the pager has settled exactly on the current page while swiping right, with
		// pages still left and nothing loading. It prefetches the next page not yet downloaded,
		// without moving the pager; for example, mDownload = 2 and mPageNum = 5 request page 3.
		if ((position == (mCurrentPage-1)) && (positionOffset == 0.0) && (positionOffsetPixels == 0) && (mCurrentPage < mPageNum)
				&& (isToRight) && !isLoading) {
			isShow = false;
			if (mDownload + 1 <= mPageNum) {
				ULog.d(CommonUtil._FUNC_());
				requestListData(currentType, mDownload+1, LIST_NUM);	
			}
		}
	}
	
	private boolean isShowDelay = false;
	private boolean isToRight = true;
	@Override
	public void onPageSelected(int position) {
		ULog.d("page position: " + position);
		
		if (!isShowDelay) {
			// A selected position beyond the current item means a forward swipe; anything else is
			// treated as going back.
			if (position > (mCurrentPage - 1)) {
				nextPage();
				
			} else {
				prePage();
				
			}	
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		ULog.d("state: " + state);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
		int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void OnFinish(boolean isFinish, String message) {
		currentType = message;
		
		initProgressDialog();
		initViewPagerScroller();
		judgeReqeustWhatData();
		setListeners();
	}
	
	public void afterLiveScheduleTaskError(String msg) {
		// isLoading is cleared before handling the result so the prefetch started from
		// actionForPageListSuccess is not blocked.
		isLoading = false;
		requestDataOnFailure(LIST_PAGE, msg);
	}

	public void afterLiveScheduleTaskSuccess(HotMessage hotMessage) {
		isLoading = false;
		actionForPageListSuccess(hotMessage);
	}
	
}
