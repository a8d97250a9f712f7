/*
 * A RelativeLayout that shows an image and a title. The style attribute decides which child layout
 * is inflated. The setters write into those children and do nothing when the style inflated none.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;

public class Preview extends RelativeLayout {
	private MyImageView mMovieImg;
	private TextView mMovieTitle;

	public Preview(Context context) {
		super(context);
		init(context, 0);
	}

	public Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray styles = context.obtainStyledAttributes(attrs,
				R.styleable.preview);
		// The style is read before recycle(); only style 0 inflates preview_title, and with any
		// other value both fields stay null.
		int style = styles.getInt(0, 0);
		styles.recycle();
		init(context, style);
	}

	private void init(Context context, int style) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (style) {
		case 0:
			View mPreview = inflater.inflate(R.layout.preview_title, this);
			mMovieImg = (MyImageView) mPreview.findViewById(R.id.iv_movie_img);
			mMovieTitle = (TextView) mPreview.findViewById(R.id.tv_movie_title);
			break;
		default:
			break;
		}
	}

	public void setPreviewImg(String imgStr) {
		if (mMovieImg != null) {
			mMovieImg.setImage(imgStr);
		}
	}

	public void setPreviewImg(int res) {
		if (mMovieImg != null) {
			mMovieImg.setImageResource(res);
		}
	}

	public void setPreviewTitle(String title) {
		// A null or empty title is ignored, so the text already shown stays in place.
		if (mMovieTitle != null && !TextUtils.isEmpty(title)) {
			mMovieTitle.setText(title);
		}
	}

}
