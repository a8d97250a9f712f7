/*
 * Builds a prompt dialog from tv_prompt_dialog_layout through chained calls. The Activity
 * constructor inflates the view and creates the Dialog; setMessage and setButton fill the text and
 * up to three buttons; setKeyListener blocks the back key; getCustomeDialog attaches the view and
 * sizes the window to a third of the screen. The Context constructor creates no views, so with it
 * the setters and setKeyListener change nothing.
 */
package com.zalvafen.dzcj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvafen.dzcj.R;

public class DialogFactory {

	public static final int DIALOG_FIRST_BTN = 1;
	public static final int DIALOG_SECOND_BTN = 2;
	public static final int DIALOG_THIRD_BTN = 3;
	/**
	 * Unlike 1 to 3, these values match no case in setButton, so passing them changes no button.
	 */
	public static final int LOGIN_CONFIRM_BTN = 5;
	public static final int LOGIN_CANCEL_BTN = 6;

	private Activity mActivity;
	private Dialog mDialog;
	private TextView mPromptMsg;
	private Button mFirstButton;
	private Button mSecondButton;
	private Button mThirdtButton;
	private ImageView mPromptImg;
	private View view;
	private Context context;

	public DialogFactory(Context context) {
		this.context = context;
	}

	public DialogFactory(Activity activity) {
		mActivity = activity;
		// Inflated with no parent, so the view gets its layout params only once getCustomeDialog
		// sets it as the dialog's content.
		view = LayoutInflater.from(mActivity).inflate(
				R.layout.tv_prompt_dialog_layout, null); 
		mPromptImg = (ImageView) view.findViewById(R.id.iv_prompt_img);
		mPromptMsg = (TextView) view.findViewById(R.id.tv_prompt_message);
		mFirstButton = (Button) view.findViewById(R.id.btn_prompt_1);
		mSecondButton = (Button) view.findViewById(R.id.btn_prompt_2);
		mThirdtButton = (Button) view.findViewById(R.id.btn_prompt_3);
		mDialog = new Dialog(mActivity,R.style.dialog);
	}

	/**
	 * Needs the Activity constructor, since it reads mActivity and view. For example, a 1920x1080
	 * display gives a 640x360 dialog window.
	 */
	public Dialog getCustomeDialog() {
		mDialog.setContentView(view);
		Display display = mActivity.getWindow().getWindowManager()
				.getDefaultDisplay();

		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.height = display.getHeight() / 3;
		lp.width = display.getWidth() / 3;
		mDialog.getWindow().setLayout(lp.width, lp.height);
		return mDialog;
	}

	public Dialog getmDialog() {
		return mDialog;
	}

	public DialogFactory setMessage(String msg) {
		if (mPromptMsg != null)
			mPromptMsg.setText(msg);
		return this;
	}

	public DialogFactory setButton(int whichButton, String text,
			View.OnClickListener listener) {
		switch (whichButton) {
		case DIALOG_FIRST_BTN:
			if (mFirstButton != null) {
				// A button becomes visible only when it is set here, so buttons never passed to
				// setButton keep the layout's visibility. Calling again for the same button
				// replaces its text and listener.
				mFirstButton.setVisibility(View.VISIBLE);
				mFirstButton.setText(text);
				mFirstButton.setOnClickListener(listener);
			}
			break;
		case DIALOG_SECOND_BTN:
			if (mSecondButton != null) {
				mSecondButton.setVisibility(View.VISIBLE);
				mSecondButton.setText(text);
				mSecondButton.setOnClickListener(listener);
			}
			break;

		case DIALOG_THIRD_BTN:
			if (mThirdtButton != null) {
				mThirdtButton.setVisibility(View.VISIBLE);
				mThirdtButton.setText(text);
				mThirdtButton.setOnClickListener(listener);
			}
			break;
		default:
			break;
		}
		return this;
	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes back key events with a repeat count of 0, so back does not close the
			// dialog. Other keys and repeated back events return false and get the default
			// handling.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& (event.getRepeatCount() == 0)) {

				return true;
			}
			return false;
		}
	};

	public DialogFactory setKeyListener() {
		// With the Context constructor mDialog is null, and no listener is set.
		if (getmDialog() != null)
			getmDialog().setOnKeyListener(keylistener);

		return this;
	}

}
