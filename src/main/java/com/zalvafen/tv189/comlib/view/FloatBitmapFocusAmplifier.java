/*
 * Zooms a focused view by snapshotting it into a bitmap scaled by the zoom rate and handing it to
 * a Painter, which draws it as a floating layer; zoomIn only asks the Painter to erase.
 * FrameLayoutPainter adds one ImageView to a root FrameLayout and positions it with margins
 * computed from the view's offset inside that root, so the enlarged image stays centred over the
 * view. Without setPainter the bitmap is built but nothing is shown.
 */
package com.zalvafen.tv189.comlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatBitmapFocusAmplifier extends FocusAmplifier {
    public interface Painter {
        void draw(Bitmap b, View focus);
        void erase();
    }

    /**
     * Inner, not static, so it can use the outer amplifier's zoom rate and offset helpers; it must
     * be created from an amplifier instance.
     */
    public class FrameLayoutPainter implements Painter {
        FrameLayout mRoot;
        ImageView mFocusView;
        FrameLayout.LayoutParams mLp;

        public FrameLayoutPainter(FrameLayout root) {
            mRoot = root;
            mFocusView = new ImageView(mRoot.getContext());
            mLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mFocusView.setLayoutParams(mLp);
            mRoot.addView(mFocusView);
        }

        @Override
        public void draw(Bitmap b, View focus) {
            mFocusView.setVisibility(View.VISIBLE);

            mFocusView.setImageBitmap(b);
            float[] f = getScaledZoomRate(focus);
            // Centres the enlarged image: for width 200 and rate 1.2, the margin is x minus 20, so
            // the 240-pixel image spans x-20 to x+220.
            mLp.leftMargin = (int) (getXInRoot(focus, mRoot) + (1-f[0]) * focus.getWidth()/2f);
            mLp.topMargin = (int) (getYInRoot(focus, mRoot) + (1-f[1]) * focus.getHeight()/2f);
        }

        @Override
        public void erase() {
            // GONE keeps the ImageView in the root so the next draw reuses it.
            mFocusView.setVisibility(View.GONE);
        }
    }

    private Painter mPainter;

    public FloatBitmapFocusAmplifier(Context context, View root) {
        super(context, root);
    }

    public void setPainter(Painter p){
        mPainter = p;
    }

    /**
     * Sums each view's x position, translation included, up the parent chain and stops at root, so
     * root's own offset is not added.
     */
    public float getXInRoot(View v, View root){
        float f = 0;
        while(v!=null&&v!=root){
            f+=v.getX();
            v = (View) v.getParent();
        }

        return f;
    }

    public float getYInRoot(View v, View root){
        float f = 0;
        while(v!=null&&v!=root){
            f+=v.getY();
            v = (View)v.getParent();
        }

        return f;
    }

    /**
     * Multiplies the zoomer rate by the view's current scale, so a view that is already scaled
     * gets a proportionally larger bitmap; it changes the returned array in place, and each
     * built-in zoomer returns a new array on every call.
     */
    public float[] getScaledZoomRate(View focus){
        float[] f = getZoomer().getZoomRate(focus.getWidth(), focus.getHeight());
        f[0] *= focus.getScaleX();
        f[1] *= focus.getScaleY();

        return f;
    }


    @Override
    protected void zoomOut(View v) {
        // Remembers the prior cache state so that only a cache built here is destroyed afterwards.
        final boolean cacheEnabled = v.isDrawingCacheEnabled();
        v.buildDrawingCache(false);
        Bitmap b = v.getDrawingCache();
        Matrix m = new Matrix();
        float[] f = getScaledZoomRate(v);
        m.setScale(f[0], f[1]);
        b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, false);
        if(!cacheEnabled) {
            v.destroyDrawingCache();
        }
        if(mPainter!=null){
            mPainter.draw(b, v);
        }
    }

    @Override
    protected void zoomIn(View v) {
        if (mPainter!=null){
            mPainter.erase();
        }
    }

}
