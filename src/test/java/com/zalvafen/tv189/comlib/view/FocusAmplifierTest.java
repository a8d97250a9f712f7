/*
 * Tests two focus amplifiers on a laid-out FrameLayout holding two 100 by 40 views.
 * ScaleViewFocusAmplifier scales the focused view itself and puts the previous one back to scale
 * 1. FloatBitmapFocusAmplifier leaves the view unscaled and shows an enlarged bitmap of it in an
 * ImageView placed over it by margins. The zoomer set on each amplifier decides how much larger
 * the focused view appears.
 */
package com.zalvafen.tv189.comlib.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusAmplifierTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final FrameLayout root = new FrameLayout(activity);
    private final View first = new View(activity);
    private final View second = new View(activity);

    private void layOut() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 40);
        lp.leftMargin = 40;
        lp.topMargin = 30;
        root.addView(first, lp);
        root.addView(second, new FrameLayout.LayoutParams(100, 40));
        activity.setContentView(root);
        // Idling the main looper runs the layout pass, so the views have sizes before focus is
        // given.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scaleAmplifierScalesTheFocusedViewAndRestoresTheLastOne() {
        layOut();
        ScaleViewFocusAmplifier amplifier = new ScaleViewFocusAmplifier(activity, root);
        // For the 100-wide view the expected factor 1.2 equals (100 + 2 × 10) / 100, and the same
        // factor is expected on Y.
        amplifier.setZoomer(new FocusAmplifier.FixLengthZoomer(10, 0));
        amplifier.notifyFocusChanged(first, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.2f, first.getScaleX(), 0.001f);
        assertEquals(1.2f, first.getScaleY(), 0.001f);

        amplifier.notifyFocusChanged(second, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, first.getScaleX(), 0f);
        assertEquals(1.2f, second.getScaleX(), 0.001f);

        // Focusing a view that is not in the root still restores the previously focused one.
        amplifier.notifyFocusChanged(new View(activity), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, second.getScaleX(), 0f);
    }

    @Test
    public void floatBitmapAmplifierShowsAScaledCopyOverTheFocusedView() {
        layOut();
        FloatBitmapFocusAmplifier amplifier = new FloatBitmapFocusAmplifier(activity, root);
        // The expected bitmap is 150 by 50 for a 100 by 40 view, that is 100 × 1.5 and 40 × 1.25.
        amplifier.setZoomer(new FocusAmplifier.RateLengthZoomer(1.5f, 1.25f));
        amplifier.setPainter(amplifier.new FrameLayoutPainter(root));
        // The painter's ImageView is the last child of root, so it is fetched from there after
        // setPainter.
        ImageView floating = (ImageView) root.getChildAt(root.getChildCount() - 1);
        amplifier.notifyFocusChanged(first, true);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, floating.getVisibility());
        assertEquals(150, ((BitmapDrawable) floating.getDrawable()).getBitmap().getWidth());
        assertEquals(50, ((BitmapDrawable) floating.getDrawable()).getBitmap().getHeight());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) floating.getLayoutParams();
        // The copy is centred on the view. The extra width of 50 gives 25 per side, so the left
        // margin is 40 − 25 = 15; the extra height of 10 gives a top margin of 30 − 5 = 25.
        assertEquals(40 - 25, lp.leftMargin);
        assertEquals(30 - 5, lp.topMargin);
        assertEquals(1f, first.getScaleX(), 0f);

        // With focus false on the second view, which sits at margin 0, the same params object
        // moves to 0 − 25. The copy is therefore positioned for the view passed in, even when
        // focus is lost.
        amplifier.notifyFocusChanged(second, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-25, lp.leftMargin);
    }
}
