/*
 * Supplies display options for list images.
 */
package com.zalvafen.dzcj.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zalvafen.dzcj.R;

public class Options {
	public static DisplayImageOptions getListOptions()
	{
		// RGB_565 stores 2 bytes per pixel instead of 4, and images are stretched to the view. The
		// launcher icon stands in while loading, for empty URIs and on failure. With both caches
		// off, every display loads the image again. A new object is built on each call.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.showImageOnLoading(R.drawable.ic_launcher)
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.ic_launcher)
	 	.considerExifParams(false)
	 	.resetViewBeforeLoading(true)
		.cacheInMemory(false) 
		.cacheOnDisk(false)
		.build();
		return options;
	}
}
