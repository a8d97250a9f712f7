/*
 * Renders program entries as rows that expand when selected. fristInitView gives each row a scaled
 * 625 by 185 size and fresh layout params: the title centered vertically, the speaker below the
 * title, the start time below the speaker, and a 212 by 146 screenshot. convert then switches on
 * isSelect. A selected row enlarges the title, shows the speaker, start time and first guest's
 * face image, and moves the title to the top. An unselected row hides those extras and centers the
 * title again. zoomIn plays a grow-from-nothing scale animation on a given TextView.
 */
package com.zalvafen.dzcj.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.beans.ProgramEntity;
import com.zalvafen.dzcj.utils.CommonAdapter;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.ViewHolder;

import java.util.List;

/**
 * 节目列表
 */
@SuppressWarnings("all")
public class ProgramListAdapter extends CommonAdapter<ProgramEntity.ProgramInfoEntity.ContentEntity> {
    private ListView mListView;
    private List<ProgramEntity.ProgramInfoEntity.ContentEntity> mPrograms;
    /**
     * This class's own context field, set in the constructor; Glide in convert loads through it.
     */
    private Context mContext;

    public ProgramListAdapter(Context context, List<ProgramEntity.ProgramInfoEntity.ContentEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(ViewHolder holder, final ProgramEntity.ProgramInfoEntity.ContentEntity programEntity) {
        holder.setText(R.id.menu_it_tv_title, programEntity.getPrgSubject());
        ULog.d("getPrgSubject ==> " + programEntity.getPrgSubject());
        // The title's params object, built in fristInitView, is changed in place by both branches,
        // so whatever one branch sets stays until the other overrides it. For this reason each
        // branch sets both the vertical rule and the margins.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) holder.getView(R.id.menu_it_tv_title).getLayoutParams();
        if (programEntity.isSelect()) {
            ULog.d("programEntity.isSelect " + programEntity.isSelect() + " , getHostNames " + programEntity.getHostNames());
            // Selected rows use a title size scaled from 36 instead of 28.
            holder.setTextSize(R.id.menu_it_tv_title, SizeUtils.getInstance().getTextS(36));
            // When hostNames is null, the speaker view is hidden.
            if (programEntity.getHostNames() != null) {
                holder.setText(R.id.menu_it_tv_speaker, "主讲 " + programEntity.getHostNames()).setVisible(R.id.menu_it_tv_speaker, View.VISIBLE);
            } else {
                holder.setVisible(R.id.menu_it_tv_speaker, View.GONE);
            }
            if (programEntity.getPrgStartTime() != null) {
                holder.setText(R.id.menu_it_tv_start_time, "开始时间 " + programEntity.getPrgStartTime()).setVisible(R.id.menu_it_tv_start_time, View.VISIBLE);
            }
            // The screenshot is made visible first, then hidden again below when there is no guest
            // to show.
            holder.setVisible(R.id.menu_it_iv_screenshot, View.VISIBLE);
            // With no guest info, the image view is hidden.
            if (programEntity.getGuestinfo() != null && programEntity.getGuestinfo().size() > 0)
                Glide.with(mContext)
                        .load(programEntity.getGuestinfo().get(0).getFace())
                        .crossFade(1000)
                        .into((ImageView) holder.getView(R.id.menu_it_iv_screenshot));
            else
                holder.setVisible(R.id.menu_it_iv_screenshot, View.GONE);
            // A value of 0 removes the CENTER_VERTICAL rule, so the margins place the title at the
            // top left: scaled 30 from the left and 15 from the top.
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            titleParams.setMargins(SizeUtils.getInstance().getWid(30), SizeUtils.getInstance().getHei(15), 0, 0);
        } else {
            holder.setTextSize(R.id.menu_it_tv_title, SizeUtils.getInstance().getTextS(28));
            holder.setVisible(R.id.menu_it_tv_speaker, View.GONE);
            holder.setVisible(R.id.menu_it_iv_screenshot, View.GONE);
            holder.setVisible(R.id.menu_it_tv_start_time, View.GONE);
            titleParams.setMargins(SizeUtils.getInstance().getWid(30), 0, 0, 0);
            // Unselected rows restore vertical centering with only the scaled left margin of 30.
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }

    }


    public void zoomIn(final TextView v) {
        // Scales both axes from 0 to 1.4 around the view's center over 2000 ms; without
        // setFillAfter, the view returns to its normal size when the animation ends.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1.4f, 0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2000);
        v.startAnimation(scaleAnimation);
    }

    public void ZoomOut(final View v) {
    }

    public void updateView(int itemIndex) {
    }

    @Override
    public ViewHolder fristInitView(ViewHolder holder) {
        // Replaces the row's layout params with a scaled 625 by 185 AbsListView size.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                SizeUtils.getInstance().getWid(625), SizeUtils.getInstance().getHei(185));
        View convertView = holder.getConvertView();
        convertView.setLayoutParams(params);

        TextView title = holder.getView(R.id.menu_it_tv_title);
        title.setTextSize(SizeUtils.getInstance().getTextS(28));
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The unselected look is the starting state: the title is centered vertically, with its
        // size scaled from 28.
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        title.setLayoutParams(titleParams);

        TextView speaker = holder.getView(R.id.menu_it_tv_speaker);
        speaker.setTextSize(SizeUtils.getInstance().getTextS(28));
        RelativeLayout.LayoutParams speakerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The speaker sits below the title and the start time below the speaker, each with scaled
        // margins of 30 left and 10 top, giving a stacked column when a row is selected.
        speakerParams.addRule(RelativeLayout.BELOW, R.id.menu_it_tv_title);
        speakerParams.setMargins(SizeUtils.getInstance().getWid(30), SizeUtils.getInstance().getHei(10), 0, 0);
        speaker.setLayoutParams(speakerParams);

        TextView startTime = holder.getView(R.id.menu_it_tv_start_time);
        startTime.setTextSize(SizeUtils.getInstance().getTextS(28));
        RelativeLayout.LayoutParams startTimeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        startTimeParams.addRule(RelativeLayout.BELOW, R.id.menu_it_tv_speaker);
        startTimeParams.setMargins(SizeUtils.getInstance().getWid(30), SizeUtils.getInstance().getHei(10), 0, 0);
        startTime.setLayoutParams(startTimeParams);

        ImageView screenshot = holder.getView(R.id.menu_it_iv_screenshot);
        // The screenshot keeps its existing params object, which is resized to 212 by 146 with a
        // scaled right margin of 30.
        RelativeLayout.LayoutParams screenshotParams = (RelativeLayout.LayoutParams) screenshot.getLayoutParams();
        screenshotParams.width = SizeUtils.getInstance().getWid(212);
        screenshotParams.height = SizeUtils.getInstance().getHei(146);
        screenshotParams.setMargins(0, 0, SizeUtils.getInstance().getWid(30), 0);
        screenshot.setLayoutParams(screenshotParams);

        return holder;
    }
}
