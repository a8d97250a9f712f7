/*
 * Tracks which direct ReflectionRelativeLayout child holds focus through a view-tree focus
 * listener, reports each move as first and last out and in callbacks, and in TV mode animates the
 * blocks' scale between those callbacks. mFocused is the shared state: the focus handler updates
 * it and dispatchDraw reads it, along with the border settings, to place the border at each draw.
 */
package com.zalvafen.dzcj.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * 装 ReflectionRelativeLayout 各块的容器：焦点移入一块时通知回调，TV 模式下把它放大到
 * setBorderScale 的比例，放大完再通知一次；移出时同样先后通知并还原。setBorderShow(true)
 * 时在获焦块后面画焦点框（setBorderViewBg 的图，比块大出 setBorderViewSize）
 */
public class FocusRelativeLayout extends RelativeLayout implements ViewTreeObserver.OnGlobalFocusChangeListener {

	private Drawable mBorder;
	private float mScaleX = 1f, mScaleY = 1f;
	private int mBorderWidth, mBorderHeight;
	private boolean mBorderTV, mBorderShow;
	private ReflectionRelativeLayout mFocused;
	/**
	 * A no-op default so the callbacks can be called without a null check; the setter expects a
	 * non-null callback.
	 */
	private FocusRelativeLayoutCallBack mCallBack = new FocusRelativeLayoutCallBack();

	public FocusRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public void setBorderViewBg(int resId) {
		mBorder = getResources().getDrawable(resId);
	}

	public void setBorderScale(float scaleX, float scaleY) {
		mScaleX = scaleX;
		mScaleY = scaleY;
	}

	public void setBorderViewSize(int width, int height) {
		mBorderWidth = width;
		mBorderHeight = height;
	}

	public void setBorderTV(boolean tv) {
		mBorderTV = tv;
	}

	public void setBorderShow(boolean show) {
		mBorderShow = show;
		invalidate();
	}

	public void setOnFocusRelativeLayoutCallBack(FocusRelativeLayoutCallBack callBack) {
		mCallBack = callBack;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered per attachment and removed on detach, so a detached layout receives no focus
		// changes.
		getViewTreeObserver().addOnGlobalFocusChangeListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
		super.onDetachedFromWindow();
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		ReflectionRelativeLayout child = childOf(newFocus);
		// Focus moving between views inside the same block, or between views outside any block,
		// changes nothing.
		if (child == mFocused) {
			return;
		}
		final ReflectionRelativeLayout out = mFocused;
		// Updated before the callbacks and animations start, so the next draw already places the
		// border on the new block; the old block's callbacks fire before the new one's.
		mFocused = child;
		if (out != null) {
			mCallBack.onFirstFocusOutChild(out);
			zoom(out, 1f, 1f, new Runnable() {
				public void run() {
					mCallBack.onLastFocusOutChild(out);
				}
			});
		}
		if (child != null) {
			final ReflectionRelativeLayout in = child;
			mCallBack.onFirstFocusInChild(in);
			zoom(in, mScaleX, mScaleY, new Runnable() {
				public void run() {
					mCallBack.onLastFocusInChild(in);
				}
			});
		}
		invalidate();
	}

	private void zoom(View view, float scaleX, float scaleY, final Runnable end) {
		if (mBorderTV) {
			// Animates over 200 ms; the redraw at its end keeps the border sized to the final
			// scale. Without TV mode nothing scales and the last callback follows the first at
			// once.
			view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(200).withEndAction(new Runnable() {
				public void run() {
					invalidate();
					end.run();
				}
			}).start();
		} else {
			end.run();
		}
	}

	/** newFocus 所在的、直属本容器的块 */
	private ReflectionRelativeLayout childOf(View view) {
		while (view != null && view != this) {
			if (view instanceof ReflectionRelativeLayout && view.getParent() == this) {
				return (ReflectionRelativeLayout) view;
			}
			// Climbs parents until reaching this layout or the root; a view outside this container
			// yields null.
			view = view.getParent() instanceof View ? (View) view.getParent() : null;
		}
		return null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mBorderShow && mBorder != null && mFocused != null) {
			// Each side grows by half the block's scale growth plus half the extra border size:
			// width 200, scale 1.1 and border width 20 give dx 10 + 10 = 20.
			int dx = (int) (mFocused.getWidth() * (mFocused.getScaleX() - 1) / 2) + mBorderWidth / 2;
			int dy = (int) (mFocused.getHeight() * (mFocused.getScaleY() - 1) / 2) + mBorderHeight / 2;
			mBorder.setBounds(mFocused.getLeft() - dx, mFocused.getTop() - dy, mFocused.getRight() + dx,
					mFocused.getBottom() + dy);
			mBorder.draw(canvas);
		}
		// Drawn before the children, so the border appears behind the blocks.
		super.dispatchDraw(canvas);
	}

	/** 焦点进出各块的回调，默认什么也不做 */
	public static class FocusRelativeLayoutCallBack {
		public void onFirstFocusInChild(ReflectionRelativeLayout action) {
		}

		public void onLastFocusInChild(ReflectionRelativeLayout action) {
		}

		public void onFirstFocusOutChild(ReflectionRelativeLayout action) {
		}

		public void onLastFocusOutChild(ReflectionRelativeLayout action) {
		}
	}
}
