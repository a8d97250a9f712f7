/*
 * Shows a long toast using the app's custom toast layout at the bottom-right corner of the screen.
 * Empty text shows nothing, and each call builds a fresh toast.
 */
package com.zalvafen.dzcj.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.dzcj.R;

/**
 * 该类只显示到右下角
 *
 */

public class ShowLeftBottomToast {
	
	public static void showMyToast (Context mContext, String str){
		if(!StringUtil.isEmpty(str)){
			LayoutInflater flater = LayoutInflater.from(mContext);
			View layout = flater.inflate(R.layout.my_toast_layout, null);
			View layout_root = layout.findViewById(R.id.toast_layout_root);
			TextView text = (TextView) layout.findViewById(R.id.text);
			// Text size goes through SizeUtils from a base value of 26.
			text.setTextSize(SizeUtils.getInstance().getTextS(26));
			text.setText(str);
			Toast tt = new Toast(mContext);
			tt.setDuration(Toast.LENGTH_LONG);
			tt.setGravity(Gravity.RIGHT | Gravity.BOTTOM , 0, 0);
			tt.setView(layout);
			tt.show();
		}
	}
	
}
