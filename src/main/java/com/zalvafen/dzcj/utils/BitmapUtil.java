/*
 * Two static bitmap helpers: one renders a drawable resource into a new bitmap of a chosen size,
 * the other masks a bitmap to a centered circle.
 */
package com.zalvafen.dzcj.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 图片工具
 */
public class BitmapUtil {

	/**
	 * 把资源图（可以是 .9 图）画成 width x height 的 Bitmap
	 */
	public static Bitmap convertNinePatchDrawableToBitmap(int resId, Resources resources, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Drawable drawable = resources.getDrawable(resId);
		// Bounds span the whole target, so a nine-patch stretches by its patches instead of
		// drawing at its natural size.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 裁成圆形（以短边为直径，居中）
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps source pixels only where the circle drawn first has alpha, so everything
		// outside the circle stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// For a 300x200 bitmap, size is 200, left is 50 and top is 0, so the middle 200x200 square
		// is used.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
