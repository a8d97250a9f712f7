/*
 * Shows the custom toast layout centered horizontally with a large upward offset. The last toast
 * is kept in ttt, so a new message cancels the one still on screen instead of queuing behind it.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.dzcj.R;

/**
 * 该类水平居中显示
 *
 */

public class ShowMyToast {
	/**
	 * Read and written only on the main thread, since off-thread calls are reposted before
	 * reaching it.
	 */
	private static Toast ttt = null;
	
	public static void showMyToast (final Context mContext, final String str){
		// A toast is shown on the main thread; a call from another thread is handed to it.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showMyToast(mContext, str);
				}
			});
			return;
		}
		if(!StringUtil.isEmpty(str)){
			if(ttt != null){
				// Cancelling first means rapid calls show only the newest text.
				ttt.cancel();
			}
			LayoutInflater flater = LayoutInflater.from(mContext);
			View layout = flater.inflate(R.layout.my_toast_layout, null);
			View layout_root = layout.findViewById(R.id.toast_layout_root);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setTextSize(SizeUtils.getInstance().getTextS(26));
			text.setText(str);
			ttt = new Toast(mContext);
			ttt.setDuration(2000);
			ttt.setGravity(Gravity.CENTER_HORIZONTAL, 0, -1000);
			ttt.setView(layout);
			ttt.show();
		}
	}
	
}
