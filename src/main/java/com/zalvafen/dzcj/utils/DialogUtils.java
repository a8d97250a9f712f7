/*
 * Shows one-off prompt dialogs. One overload reuses the prompt layout with a success or warning
 * icon and wires its first button to dismiss. The other fills the order layout's title and message
 * and attaches no listener.
 */
package com.zalvafen.dzcj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;

public class DialogUtils {

	public DialogUtils() {
	}

	public static void showDialog(final Activity activity, String title,boolean isSuccess) {
		View view = activity.getLayoutInflater().inflate(
				R.layout.tv_prompt_dialog_layout, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_prompt_message);
		ImageView iv_state = (ImageView)view.findViewById(R.id.iv_prompt_img);
		tv_title.setText(title);
		// isSuccess picks the icon: msg_user for true, warning for false. The text is the same
		// title either way.
		if(isSuccess){
			iv_state.setImageResource(R.drawable.msg_user);
			tv_title.setText(title);
		}else{
			iv_state.setImageResource(R.drawable.warning);
			tv_title.setText(title);
		}
			

		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(view);
		dialog.show();
		// The listener is attached after show(), and a click dismisses the final dialog it
		// captured.
		Button btn_OK = (Button) view.findViewById(R.id.btn_prompt_1);

		btn_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
	}
	
	/**
	 * Unlike the boolean overload, nothing here dismisses the dialog.
	 */
	public static void showDialog(final Activity activity, String title,String msg) {
        View view = activity.getLayoutInflater().inflate(
                R.layout.dialog_pointpalm_order_layout, null);
        TextView tv_title = (TextView) view.findViewById(R.id.dialog_pointpalm_order_title);
        TextView iv_msg = (TextView)view.findViewById(R.id.dialog_pointpalm_order_msg);
        tv_title.setText(title);
        iv_msg.setText(msg);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();

    }
}
