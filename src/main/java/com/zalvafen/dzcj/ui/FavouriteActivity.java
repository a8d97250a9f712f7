/*
 * Shows the user's collected programs in a two-row grid that scrolls sideways, and opens a detail
 * screen for the chosen one. onCreate registers a receiver that closes the screen on the
 * "dianbo_play" broadcast, then starts two background fetches: the full video list, kept in
 * mVideoInfos, and the collected items, which fill the adapter and size the grid. Selecting an
 * item enlarges it and slides the grid so its column stays on screen. Clicking looks up the
 * collected item's program id in the video list to get the details passed on.
 */
package com.zalvafen.dzcj.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.FavouriteListAdapter;
import com.zalvafen.dzcj.adapter.MyCollectListAdapter;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.asynctasks.GetMyCollectTask;
import com.zalvafen.dzcj.asynctasks.GetVideoListTask;
import com.zalvafen.dzcj.beans.MyCollectEntity;
import com.zalvafen.dzcj.beans.VodVideoEntity;
import com.zalvafen.dzcj.ui.View.MyGridView;
import com.zalvafen.dzcj.utils.DensityUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.ULog;

import java.util.ArrayList;

public class FavouriteActivity extends BaseActivity {

	private Context mContext;
	/**
	 * Number of collected items from the last successful fetch. The grid's column count and the
	 * sliding math both derive from it, and it stays 0 until that fetch returns.
	 */
	private int mDataSize = 0;

	private MyGridView mVideoGride = null;
	private HorizontalScrollView mScrollView = null;
	private FavouriteListAdapter mFavouriteAdapter = null;
	private MyCollectListAdapter myCollectListAdapter = null;

	/**
	 * The cell that is currently enlarged, so the next selection can shrink it and hide its
	 * marker; null before the first selection.
	 */
	private View mLastSelectView = null;

	private GetVideoListTask videoListTask;

	private GetMyCollectTask myCollectTask;
	private ArrayList<MyCollectEntity.DataEntity.ContentEntity> mProgramInfos;

	private ArrayList<String> vid = null;
	private ArrayList<String> mid = null;
	/**
	 * Replaced by the fetched list on success and emptied on failure, so a click before the first
	 * successful fetch finds no match and does nothing.
	 */
	private ArrayList<VodVideoEntity.VideoInfoEntity> mVideoInfos = new ArrayList<VodVideoEntity.VideoInfoEntity>();

	/**
	 * Previous selected position; comparing its column with the new one tells whether the
	 * selection moved right or left.
	 */
	private int lastPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favourite);
		mVideoGride = (MyGridView) findViewById(R.id.favourite_videoGride);
		mVideoGride.setVisibility(View.VISIBLE);
		mContext = this;
		// Registered here and unregistered in onDestroy, so the receiver is active for the
		// activity's whole lifetime.
		initBroadcast();
		initData();
		initView();
	}

	public void initView() {
		myCollectTask = new GetMyCollectTask(FavouriteActivity.this, new GetMyCollectTask.GetMyCollectCallBack() {
			@Override
			public void afterGetMyCollectTaskError(String message) {
				ShowMyToast.showMyToast(FavouriteActivity.this, message);
				mVideoGride.setVisibility(View.GONE);
			}

			@Override
			public void afterGetMyCollectTaskSuccess(final ArrayList<MyCollectEntity.DataEntity.ContentEntity> mProgramInfos) {
				// The size is recorded before the UI runnable because setGridView and the
				// selection listener both read it.
				mDataSize = mProgramInfos.size();
				FavouriteActivity.this.mProgramInfos = mProgramInfos;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myCollectListAdapter.setData(mProgramInfos);
						// The grid is resized for the new count before notifyDataSetChanged, so
						// the redraw lays cells out in the new number of columns.
						setGridView();
						myCollectListAdapter.notifyDataSetChanged();

					}
				});
			}
		});
		// Starts the collected-items fetch with the arguments 1 and 20; the callbacks above either
		// fill the grid or toast the error and hide it.
		myCollectTask.execute(String.valueOf(1),String.valueOf(20));

		myCollectListAdapter = new MyCollectListAdapter(this);

		mVideoGride.setAdapter(myCollectListAdapter);

		mVideoGride.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Items fill two rows, so the column count is half the item count rounded up: 7
				// items give ceil(3.5) = 4 columns.
				int cloum = (int) Math.ceil(mDataSize / 2.0);
				// 屏幕上能完整显示的列数
				int mTempColumn = (int) (BaseApplication.pixelWidth
						/ (DensityUtil.dip2px(mContext, 300) + 10));
				ULog.d("最少列数：" + mTempColumn);
				// 列数超出屏幕时，平移GridView使选中列可见
				if (position % cloum != lastPosition % cloum && cloum > mTempColumn) {
					// Each column takes 300 dp in pixels plus 10 px. With a 460 px step and 4
					// columns visible, moving right into column 4 slides the grid from 0 to -460
					// px; moving left out of column 4 slides it from -460 back to 0. Moves within
					// the first mTempColumn columns never slide it.
					if (position > lastPosition) {
						if (position % cloum > mTempColumn - 1) {
							TranslateAnimation animator = new TranslateAnimation((-(DensityUtil.dip2px(mContext, 300) + 10)
									* (position % cloum - mTempColumn)), (-(DensityUtil.dip2px(mContext, 300) + 10)
									* (position % cloum - mTempColumn + 1)), 0, 0);
							animator.setDuration(500);
							// Fill-after keeps the grid at the end offset, since a view animation
							// does not move the view's layout position.
							animator.setFillAfter(true);
							mVideoGride.startAnimation(animator);
						}
					} else {
						if (lastPosition % cloum > mTempColumn - 1) {
							TranslateAnimation animator = new TranslateAnimation((-(DensityUtil.dip2px(mContext, 300) + 10)
									* (lastPosition % cloum - mTempColumn + 1)), (-(DensityUtil.dip2px(mContext, 300) + 10)
									* (lastPosition % cloum - mTempColumn)), 0, 0);
							animator.setDuration(500);
							animator.setFillAfter(true);
							mVideoGride.startAnimation(animator);
						}
					}
				}
				// When the same cell is selected again it is only re-enlarged, not shrunk, because
				// the reset below runs only for a different view.
				zoomInView(view);
				((ImageView) view.findViewById(R.id.status_selected)).setVisibility(View.VISIBLE);
				if (view != mLastSelectView) {
					// zoomOutView ignores null, so the first selection, with no previous cell,
					// needs no extra check here.
					zoomOutView(mLastSelectView);
					if (mLastSelectView != null) {
						((ImageView) mLastSelectView.findViewById(R.id.status_selected)).setVisibility(View.INVISIBLE);
					}
				}
				mLastSelectView = view;
				lastPosition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mVideoGride.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Collected items give only a program id; the details come from the matching
				// mVideoInfos entry, compared as strings. The loop does not stop at a match, so
				// each matching entry starts its own DetailActivity; with no match nothing
				// happens.
				if (mVideoInfos != null && mProgramInfos != null)
					for (int i = 0; i < mVideoInfos.size(); i++) {
						if (String.valueOf(mVideoInfos.get(i).getprgId()).equals(
								mProgramInfos.get(position).getPrgId())) {
							ULog.d("startActivity:DetailActivity");
							Intent intent = new Intent();
							intent.putExtra("title", mVideoInfos.get(i).getPackageName());
							intent.putExtra("thumb", mVideoInfos.get(i).getThumbUrl());
							intent.putExtra("cover", mVideoInfos.get(i).getImgUrl());
							intent.putExtra("teachers", mVideoInfos.get(i).getTeachers());
							intent.putExtra("description", mVideoInfos.get(i).getDescription());
							intent.putExtra("prgid", mVideoInfos.get(i).getprgId());
							intent.putExtra("contentId", mVideoInfos.get(i).getContentId());
							intent.putExtra("packageId", mVideoInfos.get(i).getPackageId());
							intent.setClass(FavouriteActivity.this, DetailActivity.class);
							startActivity(intent);
						}
					}
			}
		});
	}

	private void initData() {
		GetVideoListTask videoAsync = new GetVideoListTask(mContext, new GetVideoListTask.GetVideoCallBack() {
			@Override
			public void afterGetProgramTaskError(String message) {
				// A failed fetch starts a new one 3 s later while the screen is open, so this
				// repeats until one succeeds.
				mVideoInfos.clear();
				mVideoGride.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A retry posted before the activity closed is skipped, so no fetch starts
						// for a destroyed screen.
						if (!isDestroyed()) {
							initData();
						}
					}
				}, 3000);
			}

			@Override
			public void afterGetProgramTaskSuccess(ArrayList<VodVideoEntity.VideoInfoEntity> videoInfoList) {
				// The old list is emptied and the reference replaced by the task's list, so later
				// clicks search the new list.
				mVideoInfos.clear();
				mVideoInfos = videoInfoList;
			}
		});
		videoAsync.execute();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter in initBroadcast admits only this action.
			if (intent.getAction().equals("dianbo_play")) {
				finish();
			}
		}
	};

	private void initBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dianbo_play");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Scales about the view's centre, 0.5 of its own width and height, and keeps the end scale, so
	 * an enlarged cell stays enlarged until zoomOutView reverses it.
	 */
	private Animation zoomAnimation(float fromValue, float toValue, int duration) {
		Animation overAnim = new ScaleAnimation(fromValue, toValue, fromValue, toValue, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		overAnim.setFillAfter(true);
		overAnim.setDuration(duration);
		return overAnim;
	}

	private void zoomInView(View view) {
		if (view != null)
			view.startAnimation(zoomAnimation(1.0f, 1.1f, 100));
	}

	private void zoomOutView(View view) {
		if (view != null)
			view.startAnimation(zoomAnimation(1.1f, 1.0f, 100));
	}

	private void setGridView() {
		int itemWidth = 300;
		final float scale = BaseApplication.density;
		// 计算gridview的宽度
		int gridviewWidth = (int) ((mDataSize) * (304) * scale);
		int columnwidth = (int) (itemWidth * scale);// 计算列宽
		// 重新设置GridView的宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		mVideoGride.setLayoutParams(params);
		mVideoGride.setColumnWidth(columnwidth);
		mVideoGride.setHorizontalSpacing(10);
		mVideoGride.setVerticalSpacing(20);
		// Stretch mode 0 (NO_STRETCH) keeps columns at the fixed width instead of widening them to
		// fill the grid.
		mVideoGride.setStretchMode(0);
		int cloum = (int) Math.ceil(mDataSize / 2.0);
		mVideoGride.setNumColumns(cloum);
	}
}
