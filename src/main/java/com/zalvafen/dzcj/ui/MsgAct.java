/*
 * Screen that loads a label and a list of QR-code entries with GetQRImageTask and shows them: the
 * label text on top and, for each entry, an inflated item with its image and title. Load failure
 * shows a fixed error toast.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetQRImageTask;
import com.zalvafen.dzcj.beans.RecommendData;
import com.zalvafen.view.MyImageView;

import java.util.ArrayList;

/**
 * 消息入口：手机扫码互动，显示标签和二维码图片
 */
public class MsgAct extends BaseActivity {

	private TextView mTvLabel;
	private LinearLayout mLlQrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_msg);
		mTvLabel = (TextView) findViewById(R.id.msg_label);
		mLlQrcode = (LinearLayout) findViewById(R.id.msg_qrcode_content);
		new GetQRImageTask(this).execute("/aniuott/download/pairphone.json");
	}

	public void afterQrImageTaskSuccess(RecommendData label, ArrayList<RecommendData> qrcodeImgList) {
		if (label != null) {
			mTvLabel.setText(label.getTitle());
		}
		// A null label leaves the existing text; a null list stops after the label.
		if (qrcodeImgList == null) {
			return;
		}
		for (RecommendData data : qrcodeImgList) {
			LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.item_msg_qrcode, mLlQrcode, false);
			((MyImageView) item.findViewById(R.id.msg_qrcode_img)).setImage(data.getImgUrl());
			((TextView) item.findViewById(R.id.msg_qrcode_title)).setText(data.getTitle());
			// Items are appended, so a second call adds to the ones already shown.
			mLlQrcode.addView(item);
		}
	}

	public void afterQrImageTaskError(String msg) {
		// The message passed in is ignored in favour of the fixed error string.
		showMyToast(getString(R.string.error_qrcode_fail));
	}
}
