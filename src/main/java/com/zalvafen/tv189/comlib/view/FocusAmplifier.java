/*
 * Base for focus zooming: the caller reports each focus gain through notifyFocusChanged. That call
 * restores the previously zoomed view at once, then records the new view unless it is ignored or
 * outside root. It then posts a runnable on root that calls the subclass zoomOut on a later pass
 * of the UI queue. Zoomer strategies turn a view's size into per-axis rates. The optional listener
 * hears each zoom after it is applied. The runnable reads mLastZoomOutView when it runs, so that
 * field is the shared state between the two steps.
 */
package com.zalvafen.tv189.comlib.view;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * FocusAmplifier使一个拥有焦点的View放大。提供两种放大方式供选择：<br>
 * <ul>
 * <li>{@link ScaleViewFocusAmplifier}：使被选中的View等比放大，失去焦点后恢复原大小。
 * <li>{@link FloatBitmapFocusAmplifier}：使被选中的View缩放成一份Bitmap，浮层显示，以限制该View的显示区域。
 * </ul>
 * 
 * <p>可以手动添加某些View到忽略列表中，这样该View不会成为焦点而被FocusAmplifier放大。</p>
 * 
 * <p>放大倍率共有四种类型，分别描述放大比例：
 * <ul>
 * <li>{@link RateAreaZoomer}：面积放大倍率，综合放大长和宽。构造参数为放大后的面积比原面积放大的倍数。
 * <li>{@link RateLengthZoomer}：放大长和宽，分别为宽和高的放大倍数。
 * <li>{@link FixLengthZoomer}：放大长和宽于原长度一定的像素数。
 * <li>{@link FixAreaZoomer}：放大的面积为原面积一定的像素数。
 * </ul>
 */
public abstract class FocusAmplifier {
    /**
     * 用于放大监听，当需要在View放大或缩小后需要对View进行操作时使用。
     */
    public interface AmplifyListener {
        /**
         * 当View放大时回调。
         * @param v 被放大的View。
         */
        void OnZoomedOut(View v);

        /**
         * 当View缩小时回调。
         * @param v 被缩小的View。
         */
        void OnZoomedIn(View v);
    }

    /**
     * 用于描述该View如何缩放。
     */
    public static interface Zoomer {
        /**
         * 计算View缩放的参数
         * @param width View的宽度。
         * @param height View的高度。
         * @return 返回一个数组，分别对应宽和高的缩放倍数。
         */
        float[] getZoomRate(int width, int height);
    }

    /**
     * 面积放大倍率，具体计算结果为：达到放大边长直至最后面积增大n倍（比原View）。
     */
    public static class RateAreaZoomer implements Zoomer {
        private float mRate;

        /**
         * 构造函数
         * @param areaRate 面积将被放大的倍数。
         */
        public RateAreaZoomer(float areaRate) {
            // The square root makes the two axis rates multiply to the area rate: 1.2 gives about
            // 1.095 per axis.
            mRate = (float) Math.sqrt(areaRate);
        }

        @Override
        public float[] getZoomRate(int width, int height) {
            float[] f = {
                    mRate, mRate
            };

            return f;
        }
    }

    /**
     * 缩放面积为原面积一定的像素数。
     */
    public static class FixAreaZoomer implements Zoomer {
        private int mAreaFix;
        public FixAreaZoomer(int areaFix) {
            mAreaFix = areaFix;
        }
        @Override
        public float[] getZoomRate(int width, int height) {
            // Adds the fixed pixel count to the area, then takes the root for each axis: 100x50
            // with 1000 extra pixels gives 1.2, so about 1.095 per side.
            double areaRate = 1+(double)mAreaFix/width/height;
            areaRate = Math.sqrt(areaRate);

            float[] f = new float[2];
            f[0] = (float)areaRate;
            f[1] = f[0];

            return f;
        }
    }


    /**
     * 分别按宽和高的倍数缩放。
     */
    public static class RateLengthZoomer implements Zoomer {
        private float mWidthRate, mHeightRate;

        /**
         * 构造函数
         * @param widthRate 宽度将被放大的倍数。
         * @param heightRate 高度将被放大的倍数。
         */
        public RateLengthZoomer(float widthRate, float heightRate) {
            mWidthRate = widthRate;
            mHeightRate = heightRate;
        }

        @Override
        public float[] getZoomRate(int width, int height) {
            return new float[]{
                    mWidthRate, mHeightRate
            };
        }
    }
    
    /**
     * 缩放长宽为原长宽一定的像素数。
     */
    public static class FixLengthZoomer implements Zoomer {
        private float mWidthFix, mHeighFix;

        public FixLengthZoomer(int widthFix, int heightFix) {
            mWidthFix = widthFix;
            mHeighFix = heightFix;
        }

        @Override
        public float[] getZoomRate(int width, int height) {
            float[] f = new float[2];
            // The fix is added on both sides, hence the doubling: width 100 with a fix of 10 gives
            // 1.2.
            float widthRate = (width + mWidthFix*2)/(float)width;
            float heightRate = (height + mHeighFix*2)/(float)height;
            // A zero fix on one axis copies the other axis's rate to keep the aspect ratio:
            // FixLengthZoomer(10, 0) on 100x50 yields 1.2 for both axes.
            f[0] = mWidthFix != 0 ? widthRate : heightRate;
            f[1] = mHeighFix != 0 ? heightRate : widthRate;
            return f;
        }
    }

    private Context mContext;
    private View mView;
    private View mLastZoomOutView;
    /**
     * Does nothing if the recorded view was cleared before it ran, for example when the next
     * focused view was ignored.
     */
    private Runnable mZoomOutRunnalbe = new Runnable() {
        @Override
        public void run() {
            if (mLastZoomOutView != null) {
                zoomOut(mLastZoomOutView);
                if (mListener != null) {
                    mListener.OnZoomedOut(mLastZoomOutView);
                }
            }
        }
    };

    /**
     * Holds only the root or its descendants, because addIgnoreView filters by isParent;
     * duplicates are not checked.
     */
    private ArrayList<View> mIgnoreViews;
    private AmplifyListener mListener;
    private Zoomer mZoomer;

    /**
     * 构造函数。
     * @param context Context。
     * @param root 用于投递放大任务的View，也是判断焦点View是否为其后代的根。
     */
    public FocusAmplifier(Context context, View root) {
        mView = root;
        mContext = context;
        mLastZoomOutView = null;
        mIgnoreViews = new ArrayList<View>();
        // The default enlarges area by 1.2, about 1.095 per side.
        mZoomer = new RateAreaZoomer(1.2f);
    }

    /**
     * 设置缩放级别，需要在调用{@link #notifyFocusChanged}前调用。
     */
    public void setZoomer(Zoomer z) {
        mZoomer = z;
    }

    public Zoomer getZoomer() {
        return mZoomer;
    }

    public Context getContext() {
        return mContext;
    }

    public View getView() {
        return mView;
    }

    public View getZoomOutView() {
        return mLastZoomOutView;
    }

    protected abstract void zoomOut(View v);

    protected abstract void zoomIn(View v);

    /**
     * 设置监听来添加自己的行为。
     */
    public void setAmplifyListener(AmplifyListener listener) {
        mListener = listener;
    }

    /**
     * 添加该View到忽略列表，以后不会放大该View。
     */
    public void addIgnoreView(View view) {
        // Views outside root are dropped without notice.
        if (isParent(view)) {
            mIgnoreViews.add(view);
        }
    }

    /**
     * Reports whether mView is the view itself or one of its ancestors, by walking the ViewParent
     * chain.
     */
    private boolean isParent(View view) {
        if (view == null)
            return false;
        if (view == mView)
            return true;
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == mView)
                return true;
            parent = parent.getParent();
        }

        return false;
    }

    /**
     * 通知焦点变化，每当获得焦点是调用
     * @param v 放大的View。
     * @param limitFocughEnd 是否只放大被root的直接孩子或者孩子的后代的焦点View。
     * 	如果该参数为true，则只有焦点View是放大的View本身或者其后代参与焦点放大。
     */
    public void notifyFocusChanged(View v, boolean limitFocughEnd) {
        // Restoring first and synchronously means at most one view is zoomed at a time; the
        // listener hears of it after zoomIn.
        if (mLastZoomOutView != null) {
            zoomIn(mLastZoomOutView);
            if (mListener != null) {
                mListener.OnZoomedIn(mLastZoomOutView);
            }
            mLastZoomOutView = null;
        }

        // With the limit off, any view not in the ignore list is accepted, even outside root. A
        // null view is accepted only in that case, and the runnable then does nothing.
        if (!mIgnoreViews.contains(v) && (!limitFocughEnd || isParent(v))) {
            mLastZoomOutView = v;
            // Removing before posting means rapid focus changes lead to only one pending zoom, for
            // the last view recorded.
            mView.removeCallbacks(mZoomOutRunnalbe);
            mView.post(mZoomOutRunnalbe);
        }
    }
}
