/*
 * Shows the day's program schedule as a focusable list and turns a click on an entry into a
 * playback switch in HomeActivity. onCreateView sizes the views first, then initData starts a
 * GetProgramTask whose callbacks refill the shared mPrograms list; on success setAdapterData
 * widens the background to fit the longest title, binds a new ProgramListAdapter and focuses the
 * list. The selection and focus listeners keep selectIndex and each entry's select flag in step,
 * so the highlighted row follows the cursor. A click checks login, then VIP, then the entry's day,
 * and then either switches to live for a running program or fetches a replay on a worker thread
 * for one that has ended.
 */
package com.zalvafen.dzcj.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.ProgramListAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.asynctasks.GetProgramTask;
import com.zalvafen.dzcj.beans.ProgramEntity;
import com.zalvafen.dzcj.beans.ReplayScheduleInfoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.popwindow.BasePop;
import com.zalvafen.dzcj.utils.CollectionUtil;
import com.zalvafen.dzcj.utils.CommonUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProgramFragment extends BaseFragment {
    public static final String TAG = "Program";
    /**
     * Holds the instance that newInstance hands out; onDestroy clears it only when the destroyed
     * fragment is that same instance, so destroying any other instance leaves it in place.
     */
    private static ProgramFragment mFragment = null;
    private View mRoot;

    /**
     * Until that instance is destroyed, every call after the first returns the same instance held
     * in a static field, so list state and selectIndex carry over between uses.
     */
    public static ProgramFragment newInstance() {
        if (mFragment == null) {
            mFragment = new ProgramFragment();
        }
        return mFragment;
    }


    public ProgramFragment() {
        mTag = TAG;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFragment == this) {
            mFragment = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_program, container, false);
        // Kept in a field because initProgramBg looks up the background image from this root when
        // data arrives, long after this method has returned.
        mRoot = root;
        initView(root);
        // The load starts only after initView, since its success path uses mProgramList and mRoot,
        // which are set before this call.
        initData();
        return root;
    }

    /**
     * Shared by both task callbacks, the adapter and the click and selection handlers; it is
     * cleared and refilled in place, so the list object itself never changes.
     */
    private ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> mPrograms = new ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity>();
    private ListView mProgramList;

    private void initData() {
        GetProgramTask mGetLiveScheduleListTask = new GetProgramTask(mContext, new GetProgramTask.GetProgramCallBack() {
            @Override
            public void afterGetProgramTaskError(final String error) {
                ULog.d("afterLiveScheduleTaskError " + error);
                ShowMyToast.showMyToast(mContext, error);

                // On failure the old entries are dropped and an existing adapter is told to
                // redraw, so the list shows empty rather than stale programs; before the first
                // success there is no adapter yet.
                mPrograms.clear();
                if (mProgramAdapter != null) {
                    mProgramAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterGetProgramTaskSuccess(ArrayList<ProgramEntity.ProgramInfoEntity.ContentEntity> programInfo) {
                ULog.d("afterLiveScheduleTaskSuccess ");
                // A success replaces the whole list and then binds a new adapter rather than
                // notifying the old one.
                mPrograms.clear();
                mPrograms.addAll(programInfo);
                setAdapterData();
            }
        });
        // Each call starts a new task; the click handler calls initData again when the list's day
        // is not today.
        mGetLiveScheduleListTask.execute();
    }

    private void initView(View root) {
        TextView tvDate = (TextView) root.findViewById(R.id.tv_program_date);
        RelativeLayout.LayoutParams tvDateParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The date label's margins come from SizeUtils applied to 28 and 235, and its text shows
        // today's month and day.
        tvDateParams.setMargins(SizeUtils.getInstance().getWid(28), SizeUtils.getInstance().getHei(235), 0, 0);
        tvDate.setTextSize(SizeUtils.getInstance().getTextS(28));
        String date = CommonUtil.getSimpleDate("MM月dd日");
        tvDate.setText(date);
        tvDate.setLayoutParams(tvDateParams);

        mProgramList = (ListView) root.findViewById(R.id.lv_program);
        RelativeLayout.LayoutParams programListParams = (RelativeLayout.LayoutParams) mProgramList.getLayoutParams();
        // The list's top margin uses getHei(288), so it sits below the date label, whose top
        // margin uses getHei(235).
        programListParams.topMargin = SizeUtils.getInstance().getHei(288);
        mProgramList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ULog.d("mProgramList onFocusChange " + hasFocus);
                // ListView children cover only the visible rows, so the adapter position is turned
                // into a child index by subtracting the first visible position; e.g. selectIndex 7
                // with first visible 5 gives child 2. If that row is off screen, the lookup gives
                // null and nothing changes.
                View slectView = mProgramList.getChildAt(selectIndex - mProgramList.getFirstVisiblePosition());
                if (slectView != null) {
                    // Losing focus clears the highlight and gaining focus restores
                    // program_selector, so the remembered row is marked only while the list has
                    // focus.
                    if (!hasFocus) {
                        slectView.setBackgroundResource(R.color.transparent);
                    } else {
                        slectView.setBackgroundResource(R.drawable.program_selector);
                    }
                }
            }
        });
        mProgramList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                ULog.d("onItemSelected  " + position);
                // Selection is tracked only while the list holds focus, so selectIndex keeps the
                // last row the user moved to, and the focus listener can restore that row.
                if (mProgramList.isFocused()) {
                    setItemSelectedByIndex(position);
                    selectIndex = position;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                ULog.d("onNothingSelected");
                // Hides the first views with these ids found in the list when the selection is
                // lost.
                adapterView.findViewById(R.id.menu_it_tv_speaker).setVisibility(View.GONE);
                adapterView.findViewById(R.id.menu_it_iv_screenshot).setVisibility(View.GONE);
            }
        });
        mProgramList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ULog.d("mProgramList item click !");
                // The checks run in order: without login the login popup shows, a logged-in user
                // who is not VIP gets the VIP popup, and only a VIP reaches playback.
                if (!AppSetting.getInstance(mContext).isLoginOn()) {
                    basePop = new BasePop(mContext, handler, "您还没有登录！", "立即登陆", "稍后登录", "login");
                    basePop.showListPow();
                } else if (AppSetting.getInstance(mContext).isVIP()) {
                    ProgramEntity.ProgramInfoEntity.ContentEntity contentEntity = mPrograms.get(position);
                    ULog.d("EndTime=" + contentEntity.getPrgEndTime());
                    ULog.d("prgData=" + contentEntity.getPrgDate());
                    // The text before the first space of getPrgDate is taken as the entry's day
                    // and compared as a string with CommonUtil.getStandardDate, so both must use
                    // the same format to match.
                    String prgDay = contentEntity.getPrgDate().split(" ")[0];
                    ULog.d("prgDataTime=" + prgDay);
                    String nowDay = CommonUtil.getStandardDate();
                    ULog.d("nowDateTime=" + nowDay);
                    if (!prgDay.equals(nowDay)) {
                        ShowMyToast.showMyToast(mContext, "请重新获取回看列表！");
                        // An entry from another day is not played; the list is reloaded instead.
                        initData();
                    } else if (!isCompareTime(contentEntity.getPrgEndTime())) {
                        // Program has not ended yet: switch to live if it is currently running
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // getPrgDateStr gives the day that is joined with the start or end "HH:mm"
                        // before parsing; a parse failure only prints the stack trace and shows no
                        // message.
                        String dateStr = mPrograms.get(position).getPrgDateStr();
                        try {
                            // Formatting the current time with the minute pattern and parsing it
                            // back drops the seconds, so now is compared minute against minute
                            // with start and end.
                            Date currentTime = dateFormat.parse(dateFormat.format(new Date()));
                            Date startTime = dateFormat.parse(dateStr + " " + mPrograms.get(position).getPrgStartTime());
                            Date endTime = dateFormat.parse(dateStr + " " + mPrograms.get(position).getPrgEndTime());
                            // Both bounds are inclusive: the exact start minute and the end minute
                            // count as airing.
                            if (!currentTime.before(startTime) && !currentTime.after(endTime)) {
                                ULog.d("currentTime=" + currentTime.toString() + ",startTime=" + startTime + ",endTime=" + endTime);

                                ((HomeActivity) (getActivity())).changeLiveMediaPlayerData(HomeActivity.liveUrl);
                                // This branch sets PLAY_TYPE to 1 and the replay branch sets it to
                                // 2; both set PLAY_TITLE from the clicked entry's subject.
                                HomeActivity.PLAY_TYPE = 1;
                                HomeActivity.PLAY_TITLE = mPrograms.get(position).getPrgSubject();
                                // Hiding the fragment and starting the menu timeout are skipped
                                // when isHideFragment already reports it hidden.
                                if (!((HomeActivity) (getActivity())).isHideFragment()) {
                                    ((HomeActivity) (getActivity())).hideFragment();
                                    ((HomeActivity) (getActivity())).initMenuHideTimeout();
                                }
                                ShowMyToast.showMyToast(mContext, "已为您切换至直播");
                            } else {
                                ShowMyToast.showMyToast(mContext, "节目尚未开始,请您稍后观看！");
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Reached when isCompareTime reports that today's end minute has passed;
                        // HttpActions is built here from the activity before the worker thread
                        // starts.
                        final HttpActions httpActions = new HttpActions(getActivity());
                        // Android allows no network work on the UI thread, so the replay is asked for on
                        // a thread of its own; the switch goes back to the UI thread, as ShowMyToast does.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The request and the JSON parse share one catch. Any exception is
                                    // logged and reported to the user with a toast.
                                    String json = httpActions.getScheduleInfo(contentEntity.getTypid(), contentEntity.getTyliveid());
                                    // The clicked entry's getTypid and getTyliveid are passed as
                                    // they are; an empty response gets the same failure toast as
                                    // an exception.
                                    if (!TextUtils.isEmpty(json)) {
                                        Log.i("json", "json:" + json);
                                        ReplayScheduleInfoEntity infoEntity = new Gson().fromJson(json, ReplayScheduleInfoEntity.class);
                                        // A code other than 0 gets its own message, separate from
                                        // the message for an empty or failed response.
                                        if (infoEntity != null && infoEntity.getCode() == 0) {
                                            // The replay URL is taken from index 1, so at least
                                            // two videos are required; a missing info, an empty
                                            // list or a single video ends the thread with a toast.
                                            if (infoEntity == null || infoEntity.getInfo() == null
                                                    || CollectionUtil.isEmpty(infoEntity.getInfo().getVideos())
                                                    || infoEntity.getInfo().getVideos().size() < 2) {
                                                ShowMyToast.showMyToast(mContext, "获取回看节目失败");
                                                return;
                                            }
                                            final List<ReplayScheduleInfoEntity.InfoEntity.VideosEntity> videos = infoEntity.getInfo().getVideos();
                                            ULog.d("getPlayUrl===" + videos.get(1).getPlayUrl());
                                            // post runs the Runnable on the list's UI thread;
                                            // videos is final so the Runnable can capture it.
                                            mProgramList.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((HomeActivity) (getActivity())).changeLiveMediaPlayerData(videos.get(1).getPlayUrl());
                                                    HomeActivity.PLAY_TYPE = 2;
                                                    HomeActivity.PLAY_TITLE = contentEntity.getPrgSubject();
                                                    if (!((HomeActivity) (getActivity())).isHideFragment()) {
                                                        ((HomeActivity) (getActivity())).hideFragment();
                                                        ((HomeActivity) (getActivity())).initMenuHideTimeout();
                                                    }
                                                }
                                            });
                                        } else {
                                            ShowMyToast.showMyToast(mContext, "节目暂时无法播放，请稍后在试");
                                        }
                                    } else {
                                        ShowMyToast.showMyToast(mContext, "获取回看节目失败");
                                    }
                                } catch (Exception e) {
                                    ULog.e(e.getMessage());
                                    ShowMyToast.showMyToast(mContext, "获取回看节目失败");
                                }
                            }
                        }.start();

                    }
                } else {
                    basePop = new BasePop(mContext, handler, "您还不是VIP！", "立即加入", "稍后再说", "vip");
                    basePop.showListPow();
                }
            }
        });
    }

    private ProgramListAdapter mProgramAdapter;
    /**
     * Adapter position of the row last selected while the list was focused; it starts at 0 and is
     * not reset when the data reloads.
     */
    private int selectIndex;

    /**
     * Clears the select flag on every entry except index and sets it on index unless index is -1,
     * then redraws; e.g. index 3 in a list of 5 leaves only entry 3 flagged, while -1 clears them
     * all.
     */
    private void setItemSelectedByIndex(int index) {
        ULog.d("setItemSelectedByIndex " + index);
        for (int j = 0; j < mPrograms.size(); j++) {
            if (j != index) {
                mPrograms.get(j).setSelect(false);
            }
        }
        if (index != -1) {

            ProgramEntity.ProgramInfoEntity.ContentEntity entity = mPrograms.get(index);
            if (entity != null) {
                entity.setSelect(true);
            }
        }
        mProgramAdapter.notifyDataSetChanged();
    }

    private void setAdapterData() {
        ULog.d("begin setAdapterData");
        // The background width is set before the adapter is bound, using the titles now in
        // mPrograms.
        initProgramBg();
        mProgramAdapter = new ProgramListAdapter(mContext, mPrograms, R.layout.item_menu);
        mProgramList.setAdapter(mProgramAdapter);
        // Focus goes to the list so it can be used at once and the focus listener highlights the
        // row at selectIndex.
        mProgramList.requestFocus();
    }

    private void initProgramBg() {
        String maxTitle = "";
        // Finds the longest getPrgSubject by character count; on a tie the first one found wins,
        // and an empty list leaves the length at 0.
        for (int i = 0; i < mPrograms.size(); i++) {
            ProgramEntity.ProgramInfoEntity.ContentEntity info = mPrograms.get(i);
            if (maxTitle.length() < info.getPrgSubject().length()) {
                maxTitle = info.getPrgSubject();
            }
        }

        ImageView programBg = (ImageView) mRoot.findViewById(R.id.iv_program_bg);
        // The width grows by 28 for each title character plus 90 before SizeUtils converts it;
        // e.g. a 10-character title gives getWid(370), and an empty list gives getWid(90).
        int programBgW = SizeUtils.getInstance().getWid(maxTitle.length() * 28 + 90);
        ULog.d("maxTitle.length(): " + maxTitle.length() + "programBgW:" + programBgW);
        // The width is written into the view's existing layout params rather than set through new
        // ones.
        programBg.getLayoutParams().width = programBgW;

    }

    // Returns true if today's end time "HH:mm" is already in the past
    private boolean isCompareTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间

        // Builds the end key from today's date in yyyyMMdd plus the hour and minute of time
        // without the colon; e.g. "21:30" becomes today's date followed by 2130. time must contain
        // a colon, or split(":")[1] throws.
        String endKey = format.format(curDate) + time.split(":")[0] + time.split(":")[1];
        System.out.println("s===" + endKey);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmm");
        // The current time is formatted with the same minute pattern and parsed back, so the
        // seconds are dropped and the comparison works by the minute.
        String nowKey = formatter.format(curDate);
        System.out.println("t===" + nowKey);

        boolean flag = false;
        try {
            Date endDate = formatter.parse(endKey);
            Date nowDate = formatter.parse(nowKey);
            System.out.println("end===" + endDate.getTime() + "||now===" + nowDate.getTime());
            // The test is strictly before: when the end minute equals the current minute the
            // result is false, and a parse failure also leaves it false.
            flag = endDate.before(nowDate) ? true : false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Holds the last popup made by the click handler; handler is passed to each BasePop that is
     * created.
     */
    private BasePop basePop;
    private Handler handler;
}
