package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.zalvafen.dzcj.utils.ShowMyToast;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	private static BaseActivity currentActivity;

	protected Context context;

	/**
	 * 最近一个回到前台的界面
	 */
	public static BaseActivity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	/**
	 * 居中显示提示
	 */
	public void showMyToast(String msg) {
		ShowMyToast.showMyToast(this, msg);
	}
}
