/*
 * Lazily created shared holder for one PhonePopupWindowCenter that forwards show, hide, state
 * queries and resolution-listener access to it. initBasePopupWindow must be called before the
 * popup methods do anything; until then they do nothing or return false or null.
 */
package com.zalvafen.mediaplayer.windows;

import android.content.Context;
import android.media.MediaPlayer;

import com.zalvafen.dzcj.utils.ULog;

public class BasePopupWindow{
    private PhonePopupWindowCenter phoneCenter;
    private static Context mContext = null;
    public static BasePopupWindow mBasePopupWindow = null;



    /**
     * Creates the shared instance on the first call; every later call returns that same object.
     */
    public static BasePopupWindow getInstance() {
        if (mBasePopupWindow == null) {
            mBasePopupWindow = new BasePopupWindow();
        }
        return mBasePopupWindow;
    }

    public static BasePopupWindow getInstance(Context context){
        mContext = context != null ? context.getApplicationContext() : null;
        return getInstance();
    }

    /**
     * Each call builds a new popup, so its checked button and listener start fresh. The context
     * should be an Activity, because the popup casts it to one when shown.
     */
    public void initBasePopupWindow(Context context, MediaPlayer.OnErrorListener mOnErrorListener) {
        phoneCenter = new PhonePopupWindowCenter(context, mOnErrorListener);
    }

    public void CenterPopShow() {
        // Shows the popup only if it is not already up; show(0, 0) places it at the window centre
        // with no offset.
        if (phoneCenter != null && phoneCenter.isShowing() == false) {
            phoneCenter.show(0, 0);
            ULog.d(" CenterPopShow");
        }
    }

    public void CenterPopHide() {
        if (phoneCenter != null && phoneCenter.isShowing()) {
            phoneCenter.dismiss();
            ULog.d("CenterPopHide");
        }
    }

    public boolean IsCenterPopShowing(){
        return phoneCenter!=null ? phoneCenter.isShowing() : false;
    }

    public void dissmissAll() {
        CenterPopHide();
    }

    public PhonePopupWindowCenter.OnResolutionChangeListener getOnResolutionListener(){
        return phoneCenter==null ? null : phoneCenter.getOnResolutionChangeListener();
    }
    /**
     * Ignored until initBasePopupWindow has created the popup, so set the listener after init.
     */
    public void setOnResolutionListener(PhonePopupWindowCenter.OnResolutionChangeListener onResolutionListener){
        if (phoneCenter!=null)
            phoneCenter.setOnResolutionChangeListener(onResolutionListener);
    }
}
