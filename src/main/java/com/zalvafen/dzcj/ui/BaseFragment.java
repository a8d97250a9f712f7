package com.zalvafen.dzcj.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

/**
 * 首页右侧内容区的 Fragment 基类；HomeActivity 以 mTag 为标签替换显示
 */
public class BaseFragment extends Fragment {

	public String mTag;
	protected Context mContext;

	/**
	 * 显示前由宿主 Activity 传入
	 */
	public void attachActivity(Activity activity) {
		mContext = activity;
	}

	/**
	 * attachActivity 传入的宿主 Activity
	 */
	public Activity getMainActivity() {
		return (Activity) mContext;
	}
}
