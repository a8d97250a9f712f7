/*
 * A Dialog with a custom style and layout used as a loading indicator; the static show methods
 * build it, display it and return it so the caller can dismiss it later.
 */
package com.zalvafen.dzcj.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalvafen.dzcj.R;

/**
 * 加载等待框
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.progress_dialog);
	}

	public static ProgressDialog show(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.show();
		return dialog;
	}

	/**
	 * 带提示文字，如 "加载中"
	 */
	public static ProgressDialog show(Context context, String message) {
		// The dialog is built first because its constructor inflates progress_dialog, which holds
		// the tv_msg view that receives the message.
		ProgressDialog dialog = new ProgressDialog(context);
		((TextView) dialog.findViewById(R.id.tv_msg)).setText(message);
		dialog.show();
		return dialog;
	}
}
