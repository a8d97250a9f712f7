/*
 * Keeps the items of a navigation bar in one shared instance that is bound to the latest
 * hot-message activity. Callers get the instance with getInstance, call initView to look up the
 * bar, and then call init or initListener. When no items are cached, a background task fetches
 * them and afterNavigationBarsTaskuccess fills the bar, selects the first entry and reports its
 * id. Items cached on the instance are reused without a new request.
 */
package com.zalvafen.view;

import android.view.View;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetHotMsgNavigationBarTask;
import com.zalvafen.dzcj.beans.NavigationItem;
import com.zalvafen.dzcj.beans.RecommendData;
import com.zalvafen.dzcj.ui.HotMesActivity;

import java.util.List;

public class MyNavigationBars implements OnItemClickListener{
	private NavigationBars mNavigationView;
	private List<NavigationItem> mNavigationItems;
	static private HotMesActivity mHotMesActivity;
	static private MyNavigationBars mNavigationBars;
	private OnFinishLoadListener finishListener;

	/**
	 * Each call swaps in the given activity, while the same instance and its cached items are
	 * kept.
	 */
	static public MyNavigationBars getInstance(HotMesActivity mHotMesAct) {
		if (mHotMesActivity != null)
			mHotMesActivity = null;
		mHotMesActivity = mHotMesAct;
		if (mNavigationBars == null) {
			mNavigationBars = new MyNavigationBars();
		}
		return mNavigationBars;
	}
	
	public void initView(){
		mNavigationView = (NavigationBars) mHotMesActivity
				.findViewById(R.id.gv_navigation);
	}

	/**
	 * With cached items the listener gets the first item's id right away; otherwise it is called
	 * later, after a successful fetch.
	 */
	public void initListener(OnFinishLoadListener finishListener) {
		this.finishListener = finishListener;
		if (mNavigationItems == null) {
			requestNavigationBar();
		} else {
			mNavigationView.setNavigationItems(mNavigationItems);
			mNavigationView.reflash();
			if(finishListener != null && !mNavigationItems.isEmpty())
				finishListener.OnFinish(true,   mNavigationItems.get(0).getId());
		}
		mNavigationView.setItemClickListener(this);
	}
	
	public void init(){
		if (mNavigationItems == null) {
			requestNavigationBar();
		} else {
			mNavigationView.setNavigationItems(mNavigationItems);
			mNavigationView.reflash();
		}
		mNavigationView.setItemClickListener(this);
	}

	@Override
	public void OnItemClick(View view, int position) {
		// The position indexes the cached item list, so clicks can only come after items have been
		// set.
		NavigationItem mItem = mNavigationItems.get(position);
		mHotMesActivity.changeItem(mItem.getId());
	}

	private void requestNavigationBar() {
		GetHotMsgNavigationBarTask mGetHotMsgNavigationBarTask = new GetHotMsgNavigationBarTask(
				mHotMesActivity);
		// The task receives this object and a fixed server path.
		mGetHotMsgNavigationBarTask.execute(this,
				"/aniuott/download/rmzx.json");
	}

	public void afterNavigationBarsTaskuccess(RecommendData mLabel,
			List<NavigationItem> navigationItemList) {
		mNavigationItems = navigationItemList;
		// A null list is still passed on to the bar; selection and the callback happen only when
		// the list is non-empty.
		mNavigationView.setNavigationItems(mNavigationItems);
		mNavigationView.reflash();
		if(mNavigationItems != null && mNavigationItems.size() > 0){
			mNavigationView.setSelectIndex(0, true);
		}
		if (finishListener != null && mNavigationItems != null && mNavigationItems.size() > 0)
			finishListener.OnFinish(true,     mNavigationItems.get(0)
					.getId());

	}

	/**
	 * Leaves mNavigationItems null, so the next init or initListener makes a new request.
	 */
	public void afterNavigationBarsTaskError() {
	
	}

}
