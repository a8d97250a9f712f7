/*
 * Shows the video list in a horizontal TV grid inside the home screen and opens the detail screen
 * for a clicked item. Creating the view starts a background fetch whose result goes to the adapter
 * on the UI thread. Selection sets the public static canHide flag, true only for the first two
 * positions. A click launches DetailActivity through the host activity, then may hide this
 * fragment. newInstance keeps the latest instance in a static field that onDestroy clears.
 */
package com.zalvafen.dzcj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.FavouriteGridAdapter;
import com.zalvafen.dzcj.asynctasks.GetVideoListTask;
import com.zalvafen.dzcj.beans.VodVideoEntity;
import com.zalvafen.dzcj.popwindow.BasePop;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.widget.view.TvHorizontalGridView;

import java.util.ArrayList;

public class FavouriteFragment extends BaseFragment {
	/**
	 * Reset to false by each newInstance call and rewritten on every selection.
	 */
	public static boolean canHide = false;
	/**
	 * Latest instance made by newInstance, shared across all instances of the class.
	 */
	private static FavouriteFragment mFragment = null;
	private int mDataSize = 0;

	private TvHorizontalGridView mVideoGride = null;
	private FavouriteGridAdapter mFavouriteAdapter = null;

	private View mLastSelectView = null;

	private BasePop basePop;
	private Handler handler;

	private int lastPosition = 0;

	public static FavouriteFragment newInstance() {
		mFragment = new FavouriteFragment();
		FavouriteFragment.canHide = false;
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_favourite,container,false);
		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.seven_transparent_background));
		initView(view);
		return view;
	}

	public void initView(View view) {
		GetVideoListTask videoAsync = new GetVideoListTask(getActivity(), new GetVideoListTask.GetVideoCallBack() {
			@Override
			public void afterGetProgramTaskError(String message) {
				ShowMyToast.showMyToast(mContext, message);
				ULog.d("afterGetProgramTaskError======" + message);
			}

			@Override
			public void afterGetProgramTaskSuccess(final ArrayList<VodVideoEntity.VideoInfoEntity> videoInfoList) {
				// The count is stored before switching threads; the runnable hands the same list
				// object to the adapter.
				mDataSize = videoInfoList.size();
				getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setGridView();
						mFavouriteAdapter.setData(videoInfoList);
						// Setting the data and then notifying makes the grid redraw with the new
						// list.
						mFavouriteAdapter.notifyDataSetChanged();
					}
				});

			}
		});
		videoAsync.execute();

		mFavouriteAdapter = new FavouriteGridAdapter(getActivity());
		mVideoGride = (TvHorizontalGridView) view.findViewById(R.id.videoGride);
		mVideoGride.setAdapter(mFavouriteAdapter);
		mVideoGride.setOnItemSelectListener(new TvHorizontalGridView.OnItemSelectListener() {
			@Override
			public void onItemSelect(View parent, int position) {
				ULog.d("mVideoGride-->onItemSelect-->" + position);
				// Positions 0 and 1 set canHide true and any other position sets it false, so the
				// flag reflects the latest selection.
				if (position == 0||position == 1) {
					FavouriteFragment.canHide = true;
				} else {
					FavouriteFragment.canHide = false;
				}
			}
		});
		mVideoGride.setOnItemClickListener(new TvHorizontalGridView.OnItemClickListener() {
			@Override
			public void onItemClick(View parent, int position) {
				// Every field is read from the adapter's data at the clicked position, so the
				// position must lie within that list.
				Intent intent = new Intent();
				intent.putExtra("title", mFavouriteAdapter.getData().get(position).getPackageName());
				intent.putExtra("thumb", mFavouriteAdapter.getData().get(position).getThumbUrl());
				intent.putExtra("cover", mFavouriteAdapter.getData().get(position).getImgUrl());
				intent.putExtra("teachers", mFavouriteAdapter.getData().get(position).getTeachers());
				intent.putExtra("description", mFavouriteAdapter.getData().get(position).getDescription());
				intent.putExtra("prgid", mFavouriteAdapter.getData().get(position).getprgId());
				intent.putExtra("contentId", mFavouriteAdapter.getData().get(position).getContentId());
				intent.putExtra("syContentId", mFavouriteAdapter.getData().get(position).getSyContentId());
				intent.putExtra("packageId", mFavouriteAdapter.getData().get(position).getPackageId());
				intent.setClass(getMainActivity(), DetailActivity.class);
				// Started from the host activity with request code 1, so the result returns to
				// that activity's onActivityResult rather than to this fragment.
				getMainActivity().startActivityForResult(intent, 1);
				// The host is cast to HomeActivity only when canLivePlay is true, by
				// short-circuit. In that case the fragment is hidden and the menu hide timeout
				// started, unless it is already hidden.
				if (HomeActivity.canLivePlay&&!((HomeActivity)getActivity()).isHideFragment()){
					((HomeActivity)getActivity()).hideFragment();
					((HomeActivity)getActivity()).initMenuHideTimeout();
				}
			}
		});
	}

	/**
	 * Scales about the view's centre and keeps the end scale after the animation finishes.
	 */
	private Animation zoomAnimation(float fromValue, float toValue, int dura) {
		Animation overAnim = new ScaleAnimation(fromValue, toValue, fromValue,
				toValue, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		overAnim.setFillAfter(true);
		overAnim.setDuration(dura);
		return overAnim;
	}

	/**
	 * Enlarges by loading the scale_out animation resource, while zoomOutView loads scale_in; both
	 * ignore a null view.
	 */
	private void zoomInView(View v) {
		if (v != null)
			v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_out));
	}

	private void zoomOutView(View v) {
		if (v != null)
			v.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_in));
	}

	private void setGridView() {
	}

	@Override
	public void onDestroy() {
		// Clears the static reference only if it still points here, so destroying an older
		// fragment does not drop a newer one made by newInstance.
		if (mFragment == this) {
			mFragment = null;
		}
		super.onDestroy();
	}

}
