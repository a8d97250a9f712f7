/*
 * Zooms the focused view in place by setting its scale to the zoomer rates and bringing it in
 * front of its siblings; zoomIn resets the scale to 1 but leaves the new drawing order.
 */
package com.zalvafen.tv189.comlib.view;

import android.content.Context;
import android.view.View;

/**
 * 通过缩放View的方式来进行焦点放大。
 */
public class ScaleViewFocusAmplifier extends FocusAmplifier {

    public ScaleViewFocusAmplifier(Context context, View root) {
		super(context, root);
	}

    @Override
    protected void zoomOut(View v) {
        float[] f = getZoomer().getZoomRate(v.getWidth(), v.getHeight());
        v.setScaleX(f[0]);
        v.setScaleY(f[1]);
        v.bringToFront();
        v.requestLayout();
    }

    @Override
    protected void zoomIn(View v) {
        v.setScaleX(1);
        v.setScaleY(1);
    }

}
