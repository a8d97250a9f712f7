/*
 * Base activity that records the most recently resumed instance in a static field and offers a
 * toast helper and confirmation dialogs. Each dialog is built by showConfirmDialog with an OK
 * button that dismisses and then runs the given action, either exiting the application or
 * finishing this activity, and a Cancel button that only dismisses.
 */
package com.zalvafen.dzcj.ui;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalvafen.constants.GlobDialogType;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.beans.PlayItem;
import com.zalvafen.dzcj.utils.DialogFactory;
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
		// Only set here and never cleared in this class, so it can still refer to an activity that
		// has since paused or finished.
		currentActivity = this;
	}

	/**
	 * 居中显示提示
	 */
	public void showMyToast(String msg) {
		ShowMyToast.showMyToast(this, msg);
	}

	/**
	 * 全屏播放中
	 */
	protected boolean isFullscreen;

	/**
	 * 退出应用确认框，确定后退出应用
	 */
	public void showAppExitDialog() {
		showConfirmDialog(getString(R.string.dialog_exit_app), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getInstance().exit();
			}
		});
	}

	public void showMyDialog(int type) {
		showMyDialog(type, null);
	}

	/**
	 * 播放相关的提示框：加载失败（TYPE_EXIT_PLAY_DIALOG）、退出播放确认（TYPE_EXIT_PLAY_DIALOG_CONFIRM），确定后关闭界面
	 */
	public void showMyDialog(int type, PlayItem playItem) {
		// Any type other than TYPE_EXIT_PLAY_DIALOG gets the exit-playback message; a named play
		// item puts its name on a line above it.
		String msg = type == GlobDialogType.TYPE_EXIT_PLAY_DIALOG ? getString(R.string.dialog_play_fail)
				: getString(R.string.dialog_exit_play);
		if (playItem != null && playItem.getName() != null) {
			msg = playItem.getName() + "\n" + msg;
		}
		showConfirmDialog(msg, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showConfirmDialog(String msg, final View.OnClickListener onOk) {
		final DialogFactory factory = new DialogFactory(this);
		final Dialog dialog = factory.getCustomeDialog();
		factory.setMessage(msg).setButton(DialogFactory.DIALOG_FIRST_BTN, getString(R.string.prompt_ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before the action runs, so the dialog is gone even when the action
				// exits the application or finishes the activity.
				dialog.dismiss();
				onOk.onClick(v);
			}
		}).setButton(DialogFactory.DIALOG_SECOND_BTN, getString(R.string.prompt_cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
