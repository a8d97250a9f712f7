/*
 * Loads an image from a URL into an ImageView through Universal Image Loader, using one
 * placeholder drawable for empty, loading and failed images. Relative paths are prefixed with a
 * fixed host. In the default mode the image is stretched with FIT_XY. In circle mode, chosen by a
 * layout attribute, the placeholder is drawn at the view's target size, rounded, and used with a
 * RoundedBitmapDisplayer. The last accepted URL is stored so reload can repeat the request.
 */
package com.zalvafen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.utils.BitmapUtil;
import com.zalvafen.dzcj.utils.URLUtil;

public class MyImageView extends ImageView {

	private boolean mCircle = false;
	private String mUrl;
	private Context mcontext;
	private ImageViewAware mImageViewAware;
	/**
	 * Hash of the ImageViewAware wrapper, fixed when the view is constructed.
	 */
	private int mHashCode;


	public MyImageView(Context context) {
		super(context);
		mcontext = context;
		mImageViewAware = new ImageViewAware(this);
		mHashCode = mImageViewAware.hashCode();

	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.circleImg);
		// Index 0 is the first attribute of the circleImg styleable; when it is absent the view
		// stays in rectangular mode.
		mCircle = typedArray.getBoolean(0, false);
		typedArray.recycle();
		mcontext = context;
		mImageViewAware = new ImageViewAware(this);
		mHashCode = mImageViewAware.hashCode();

	}

	public void setUseAnima(boolean isUseAnima) {

	}

	/**
	 * Caches in memory and on disk and decodes as RGB_565, which takes two bytes per pixel instead
	 * of four.
	 */
	public void setImage(String mUrlString) {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading_pic)
				.showImageOnLoading(R.drawable.loading_pic)
				.showImageOnFail(R.drawable.loading_pic).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		setImage(mUrlString, mOptions);
	}

	/**
	 * Same placeholders and pixel format; isCache switches memory and disk caching together.
	 */
	public void setImage(String mUrlString, boolean isCache) {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading_pic)
				.showImageOnLoading(R.drawable.loading_pic)
				.showImageOnFail(R.drawable.loading_pic).cacheInMemory(isCache)
				.cacheOnDisk(isCache).bitmapConfig(Bitmap.Config.RGB_565).build();
		setImage(mUrlString, mOptions);
	}

	public void setImage(String mUrlString, DisplayImageOptions mOptions) {

		if (TextUtils.isEmpty(mUrlString)
				|| !URLUtil.isValidateImgUrl(mUrlString)) {
			// Clearing mUrl makes a later reload show the placeholder again instead of an older
			// image.
			mUrl = null;
			setImageResource(R.drawable.loading_pic);
			return;
		}
		if(!TextUtils.isEmpty(mUrlString) && !mUrlString.startsWith("http://") && !mUrlString.startsWith("https://") && !mUrlString.startsWith("drawable://")){
			mUrlString = "http://pic01.example"+ mUrlString;
		}
		mUrl = mUrlString;
		if(!mCircle){
			setScaleType(ScaleType.FIT_XY);
			// Checks the URL again after prefixing; when the check fails, only the placeholder is
			// shown.
			if ((!TextUtils.isEmpty(mUrlString) && URLUtil
					.isValidateImgUrl(mUrlString))
					|| TextUtils.isEmpty(mUrlString)) {
				ImageLoader.getInstance().displayImage(mUrlString, mImageViewAware, mOptions);
			} else {
				
				setImageResource(R.drawable.loading_pic);
			}
		}else{
			// In round mode the placeholder is built at the view's size: laid out or fixed, else
			// the screen's, as match_parent and wrap_content give no size before layout.
			ImageSize roundSize = ImageSizeUtils.defineTargetSizeForView(mImageViewAware, getMaxImageSize());
			Bitmap mDefaultBitmap = BitmapUtil.convertNinePatchDrawableToBitmap(R.drawable.loading_pic, getResources(),
					roundSize.getWidth(), roundSize.getHeight());
			mDefaultBitmap = BitmapUtil.toRoundCorner(mDefaultBitmap);
			Drawable mDrawable = new BitmapDrawable(null, mDefaultBitmap);
			// The prefixed URL is validated again here, after the rounded placeholder has already
			// been built.
			if (TextUtils.isEmpty(mUrlString)
					|| !URLUtil.isValidateImgUrl(mUrlString)) {
				setImageBitmap(mDefaultBitmap);
				return;
			}
			// The rounding radius is the smaller dimension, e.g. 200x120 gives 120.
			DisplayImageOptions mOptions2 = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(mDrawable)
					.showImageOnLoading(mDrawable).showImageOnFail(mDrawable)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer((roundSize.getWidth() > roundSize.getHeight() )? roundSize.getHeight() : roundSize.getWidth())).build();
			ImageLoader.getInstance().displayImage(mUrlString, mImageViewAware, mOptions2);
		}
		
		if(!TextUtils.isEmpty(mUrlString)){
			ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(mImageViewAware, getMaxImageSize());
			MemoryCacheUtils.generateKey(mUrlString, targetSize);
		}
		
		
			
	}

	public void reload() {
		// Uses the default cached options, whatever options the last call passed.
		setImage(mUrl);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			
			// Any exception thrown while drawing is caught, and the placeholder is set in place of
			// the image.
			super.onDraw(canvas);

		} catch (Exception e) {
			setImageResource(R.drawable.loading_pic);
			e.printStackTrace();
		}

	}


	/**
	 * Uses the full screen size in pixels as the upper bound when the view itself gives no size.
	 */
	public ImageSize getMaxImageSize() {
		DisplayMetrics displayMetrics = mcontext
				.getApplicationContext().getResources()
				.getDisplayMetrics();

		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;

		return new ImageSize(width, height);
	}



}
