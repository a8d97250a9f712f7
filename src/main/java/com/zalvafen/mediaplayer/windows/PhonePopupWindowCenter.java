/*
 * Centred popup with up to three radio buttons that switch the current video between standard, HD
 * and super definition. The constructor reads the shared PlayData to hide options the video lacks
 * and gets the shared Mediaplayer. show() displays the popup only when its host Activity is the
 * top task and is not finishing, then checks the button that matches PlayData's current resolution
 * key. Choosing a different resolution updates PlayData's URL, key and resume time, restarts
 * playback, saves a quality code to preferences, notifies the optional listener and dismisses the
 * popup.
 */
package com.zalvafen.mediaplayer.windows;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.utils.PreferencesUtils;
import com.zalvafen.mediaplayer.Mediaplayer;
import com.zalvafen.mediaplayer.data.PlayData;

import java.util.List;

/**
 * 视频清晰度切换界面
 */
public class PhonePopupWindowCenter extends PopupWindow implements
        RadioGroup.OnCheckedChangeListener{

    private Context mContext;
    private PlayData mPlayData;
    private RadioGroup mQualitySwitch;
    private RadioButton mQualityLow;
    private RadioButton mQualityMeduim;
    private RadioButton mQualityHigh;
    private LayoutInflater mInflater;
    /**
     * Resolution key last read from PlayData, such as "hd"; any other value leaves every button
     * unchecked.
     */
    private String mCurrentVideoBitRate = new String();

    /**
     * The context must be an Activity, since show() casts it; the error listener is passed to
     * Mediaplayer.getInstance.
     */
    public PhonePopupWindowCenter(Context context, MediaPlayer.OnErrorListener mOnErrorListener) {
        super(context);

        this.mContext = context;
        this.mPlayData = PlayData.getInstance();

        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.popupwin_center, null);
        init(view);
        setContentView(view);
        mMediaplayer = Mediaplayer.getInstance(mOnErrorListener);
    }

    private Mediaplayer mMediaplayer;
    private OnResolutionChangeListener onResolutionChangeListener = null ;

    private void init(View view) {
        // Makes the popup focusable so the requestFocus calls in initCurrentVideoBitRate can move
        // focus onto a radio button.
        setFocusable(true);

        mQualitySwitch = (RadioGroup) view.findViewById(R.id.rg_quality);
        mQualityLow = (RadioButton) view.findViewById(R.id.rb_quality_low);
        mQualityMeduim = (RadioButton) view
                .findViewById(R.id.rb_quality_meduim);
        mQualityHigh = (RadioButton) view.findViewById(R.id.rb_quality_hight);

        // The listener is registered before any button is checked. Checks made later by
        // initCurrentVideoBitRate reach onCheckedChanged, but it returns early because the chosen
        // key already equals PlayData's key.
        mQualitySwitch.setOnCheckedChangeListener(this);

        // Visibility follows PlayData's availability flags, read only once at construction.
        if (mPlayData.isHasStandardResolution())
            mQualityLow.setVisibility(View.VISIBLE);
        else
            mQualityLow.setVisibility(View.GONE);

        if (mPlayData.isHasHDResolution())
            mQualityMeduim.setVisibility(View.VISIBLE);
        else
            mQualityMeduim.setVisibility(View.GONE);

        if (mPlayData.isHasSuperResolution())
            mQualityHigh.setVisibility(View.VISIBLE);
        else
            mQualityHigh.setVisibility(View.GONE);

    }

    /**
     * 初始化当前的清晰度
     */

    private void initCurrentVideoBitRate() {
        // A null or unrecognised key matches no branch and leaves the buttons as they are.
        mCurrentVideoBitRate = (mPlayData.getRESOLUTION());
        if (mCurrentVideoBitRate != null
                && mCurrentVideoBitRate.equals("superDefinition")) {
            mQualityHigh.setChecked(true);
            mQualityHigh.requestFocus();
        } else if (mCurrentVideoBitRate != null
                && mCurrentVideoBitRate.equals("hd")) {
            mQualityMeduim.setChecked(true);
            mQualityMeduim.requestFocus();
        } else if (mCurrentVideoBitRate != null
                && mCurrentVideoBitRate.equals("standardDefinition")) {
            mQualityLow.setChecked(true);
            mQualityLow.requestFocus();
        }
    }

    public void show() {
        show(0, 0);
    }

    public void show(int x, int y) {

        // Compares the top activity of the foreground task with this Activity; if another
        // component is on top, nothing is shown. A null or empty task list skips this check.
        ActivityManager am = (ActivityManager)((Activity)mContext).getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runingTaskInfo = am.getRunningTasks(1);
        if(runingTaskInfo != null && runingTaskInfo.size() > 0){
            ComponentName topActivity = runingTaskInfo.get(0).topActivity;
            ComponentName componetName = ((Activity)mContext).getComponentName();
            if(!topActivity.equals(componetName)) return;
        }

        // An Activity that is finishing cannot host a new window, so the popup is not shown.
        if(((Activity) mContext).isFinishing() ) return;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background lets only the radio group's own drawing appear around the
        // content.
        this.setBackgroundDrawable(mContext.getResources().getDrawable(
                R.color.transparent));

        this.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
                Gravity.CENTER, x, y);

        this.update();

        // Runs on every showing, so the checked button reflects the resolution at show time, not
        // at construction.
        initCurrentVideoBitRate();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stays "" only in the default branch, so an unknown id still saves "", notifies the
        // listener and dismisses.
        String quality = "";
        switch (checkedId) {

            case R.id.rb_quality_low:
                // 标清
                if (!"standardDefinition".equals(mPlayData.getRESOLUTION())) {
                    mPlayData.setPlayUrlNowSelect(mPlayData
                            .getPlayUrlStandardDefinition());
                    mPlayData.setRESOLUTION("standardDefinition");

                    // Resume time: while seeking, the seek target (loading position) is kept; in
                    // any other non-idle state the previous position is kept; when idle, the
                    // stored play time is left unchanged. PlayData is updated before playNewVideo
                    // in all three branches.
                    if (mMediaplayer.getCurrentState() == Mediaplayer.PLAYSTATE.SEEKING) {
                        mPlayData
                                .setPlayTime(mMediaplayer.getLoadingPosition());
                    } else if (mMediaplayer.getCurrentState() != Mediaplayer.PLAYSTATE.IDLE) {
                        mPlayData.setPlayTime(mMediaplayer
                                .getPreviousPosition());
                    }
                    mMediaplayer.playNewVideo();

                    // Codes saved to preferences: "0" standard, "1" HD, "2" super.
                    quality = "0";

                } else
                    return;
                break;

            case R.id.rb_quality_meduim:
                // 高清
                if (!"hd".equals(mPlayData.getRESOLUTION())) {
                    mPlayData.setPlayUrlNowSelect(mPlayData.getPlayUrlHD());
                    mPlayData.setRESOLUTION("hd");

                    if (mMediaplayer.getCurrentState() == Mediaplayer.PLAYSTATE.SEEKING) {
                        mPlayData
                                .setPlayTime(mMediaplayer.getLoadingPosition());
                    } else if (mMediaplayer.getCurrentState() != Mediaplayer.PLAYSTATE.IDLE) {
                        mPlayData.setPlayTime(mMediaplayer
                                .getPreviousPosition());
                    }
                    mMediaplayer.playNewVideo();
                    quality = "1";

                } else
                    return;
                break;

            case R.id.rb_quality_hight:
                // 超清
                if (!"superDefinition".equals(mPlayData.getRESOLUTION())) {
                    mPlayData.setPlayUrlNowSelect(mPlayData
                            .getPlayUrlSuperDefinition());
                    mPlayData.setRESOLUTION("superDefinition");

                    if (mMediaplayer.getCurrentState() == Mediaplayer.PLAYSTATE.SEEKING) {
                        mPlayData
                                .setPlayTime(mMediaplayer.getLoadingPosition());
                    } else if (mMediaplayer.getCurrentState() != Mediaplayer.PLAYSTATE.IDLE) {
                        mPlayData.setPlayTime(mMediaplayer
                                .getPreviousPosition());
                    }
                    mMediaplayer.playNewVideo();
                    quality = "2";
                } else
                    return;

                break;

            default:
                break;

        }
        // Saved only after playback has been restarted for the new resolution.
        PreferencesUtils.saveVideoDefinition(mContext, quality);

        // The listener receives the same group and checked id that this popup handled.
        if (onResolutionChangeListener != null)
            onResolutionChangeListener.onCheckedChanged(group, checkedId);

        dismissSelf();
    }


    /**
     * Callback for code outside the popup that needs to react after a resolution switch.
     */
    public interface OnResolutionChangeListener{
        void onCheckedChanged(RadioGroup group, int checkId);
    }

    public OnResolutionChangeListener getOnResolutionChangeListener() {
        return onResolutionChangeListener;
    }

    public void setOnResolutionChangeListener(OnResolutionChangeListener onResolutionChangeListener) {
        this.onResolutionChangeListener = onResolutionChangeListener;
    }

    private void dismissSelf() {
        this.dismiss();
    }

}
