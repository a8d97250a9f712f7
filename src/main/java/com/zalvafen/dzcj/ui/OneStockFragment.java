/*
 * Shows a paged list of video items beside a small embedded IjkMediaPlayer, and plays the items
 * one after another. getData loads pages of items into oneStockList. getVodStream then resolves a
 * play URL for one index through one of two stream tasks, and startPlay or
 * changeLiveMediaPlayerData feeds that URL to the player. When a video completes, an error skips
 * an item or onResume sees playDuration of -1, playback moves to the next index, wrapping to 0 at
 * the end of the list in the completion and resume paths. The player must exist before the first
 * surface callback and before startPlay, so intiView creates it first. mHandler shows a code image
 * for each played item and re-prepares the stream when buffering lasts 10 seconds.
 */
package com.zalvafen.dzcj.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.OneStockListAdapter;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.asynctasks.GetCcVodPlayStreamTask;
import com.zalvafen.dzcj.asynctasks.GetOneStockTask;
import com.zalvafen.dzcj.asynctasks.GetSyVodPlayStreamTask;
import com.zalvafen.dzcj.beans.CcVodPlayStreamEntity;
import com.zalvafen.dzcj.beans.OneStockEntity;
import com.zalvafen.dzcj.beans.SyVodPlayStreamEntity;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;
import com.zalvafen.dzcj.utils.Utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class OneStockFragment extends BaseFragment {

    /**
     * Holds the instance most recently built by newInstance; onDestroy clears it only while it
     * still points at the instance being destroyed.
     */
    private static OneStockFragment mFragment = null;

    private ImageView imgFormerPage, imgNextPage, imgCode;
    private ListView oneStockListView;
    private TextView tvTitle, tvDate, tvDuration, tvPlayCount, tvCodeRemind;
    /**
     * hasLoadCompelete is false while a page request is in flight and blocks further paging;
     * hasMore is recomputed from totalElements after each successful page.
     */
    private boolean hasLoadCompelete = true, hasMore = true;
    private ProgressBar loadingProgress;
    private ProgressBar loadingPlayerProgress;

    /**
     * Collects every loaded page in order and is shared by reference with the adapter, so a list
     * position is also the index that currentPlayPosition, selectedIndex and getVodStream use.
     */
    private List<OneStockEntity.DataEntity.ContentEntity> oneStockList = new ArrayList<OneStockEntity.DataEntity.ContentEntity>();
    private OneStockListAdapter oneStockListAdapter;
    /**
     * Page numbers start at 1, and each request asks for psize items; getData builds the adapter
     * only for page 1.
     */
    private int pno = 1;
    private final int psize = 30;
    private IjkMediaPlayer playVideoPlayer;
    private SurfaceView surfaceView;
    private FrameLayout playerLayout;
    private String currentPlayUrl;
    /**
     * Index into oneStockList of the item that is playing or whose stream is being resolved;
     * completion, errors and onResume advance it.
     */
    private int currentPlayPosition = 0;
    private int itemHeight;
    /**
     * Last position reported by onItemSelected, used by the focus listener to find that row among
     * the visible children.
     */
    private int selectedIndex;
    /**
     * Static and public, so it outlives this instance. onResume reads -1 as a request to advance
     * to the next item, and onPrepared seeks to any positive value; a new stream or opening
     * PlayerActivity resets it to 0.
     */
    public static int playDuration;
    private int mediaPlayerWidth;
    private int mediaPlayerHeight;

    private final int MSG_SHOW_CODE = 77;

    private final int MSG_REPLAY = 78;

    /**
     * Rows that fit on one screen, used both to size each row and to scroll by about a page after
     * more items load.
     */
    private static final int PAGE_NUM = 8;

    /**
     * Each call replaces the static reference with a fresh fragment.
     */
    public static OneStockFragment newInstance() {
        mFragment = new OneStockFragment();
        return mFragment;
    }

    public OneStockFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_one_stock, container,
                false);
        intiView(root);
        return root;
    }

    @Override
    public void onResume() {
        // Acts only once the player exists and a URL has been resolved. With playDuration of -1 it
        // moves to the next item, for example from index 29 of 30 it wraps to 0; otherwise it
        // restarts the current URL through startPlay.
        super.onResume();
        if (playVideoPlayer != null && currentPlayUrl != null) {
            if (playDuration == -1) {
                if (currentPlayPosition + 1 < oneStockList.size()) {
                    getVodStream(++currentPlayPosition);
                    oneStockListView.setSelection(currentPlayPosition);
                } else {
                    currentPlayPosition = 0;
                    getVodStream(currentPlayPosition);
                    oneStockListView.setSelection(currentPlayPosition);
                }
            } else {
                startPlay(URLDecoder.decode(currentPlayUrl));
            }
        }
    }

    // 是否初始化播放器
    private boolean hasPlayerInit = false;

    /**
     * The first call sets the data source, registers all listeners and prepares asynchronously;
     * every later call goes through changeLiveMediaPlayerData, which resets the player and
     * replaces the surface.
     */
    private void startPlay(String data) {
        if (!hasPlayerInit) {
            if (playVideoPlayer != null) {
                try {
                    playVideoPlayer
                            .setDataSource(data);
                    playVideoPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(
                                IMediaPlayer iMediaPlayer) {
                            // Playback starts first and then jumps to playDuration, so a positive
                            // value resumes at that millisecond offset instead of the start.
                            playVideoPlayer.start();
                            // 点播暂停前，看暂停时的进度，播放准备后，跳转到暂停的进度
                            if (playDuration > 0) {
                                playVideoPlayer.seekTo(playDuration);
                            }
                        }
                    });
                    playVideoPlayer.prepareAsync();
                    // When a video ends, the next item is resolved, or index 0 after the last one,
                    // and the list selection follows it.
                    playVideoPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(
                                IMediaPlayer iMediaPlayer) {
                            if (currentPlayPosition + 1 < oneStockList
                                    .size()) {
                                getVodStream(++currentPlayPosition);
                                oneStockListView
                                        .setSelection(currentPlayPosition);
                            } else {
                                currentPlayPosition = 0;
                                getVodStream(currentPlayPosition);
                                oneStockListView
                                        .setSelection(currentPlayPosition);
                            }
                        }
                    });
                    playVideoPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

                        @Override
                        public boolean onInfo(IMediaPlayer iMediaPlayer,
                                              int what, int extra) {
                            ULog.d("====" + what + "====");
                            // Only these four info codes are handled; others are just logged, and
                            // returning false marks none of them as consumed.
                            switch (what) {
                                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                                    ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_VIDEO_RENDERING_START");
                                    loadingPlayerProgress.setVisibility(View.GONE);

                                    break;
                                }
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                                    // isBuffering stays true until buffering ends and is checked
                                    // when the delayed replay message arrives.
                                    isBuffering = true;
                                    ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_BUFFERING_START");

                                    loadingPlayerProgress.setVisibility(View.VISIBLE);

                                    // If buffering has not ended within 10 seconds,
                                    // liveReplayRunnable posts MSG_REPLAY, which re-prepares the
                                    // current URL.
                                    mHandler.postDelayed(liveReplayRunnable, 10000);
                                    break;
                                }
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                                    isBuffering = false;
                                    ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_BUFFERING_END");

                                    loadingPlayerProgress.setVisibility(View.GONE);

                                    // Buffering that ends in time cancels the pending replay, so
                                    // the stream is not reloaded.
                                    mHandler.removeCallbacks(liveReplayRunnable);
                                    break;
                                }
                                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: {
                                    ULog.d("playVideoPlayer-->onInfo-->MEDIA_INFO_AUDIO_RENDERING_START");
                                    loadingPlayerProgress.setVisibility(View.GONE);
                                    break;
                                }
                            }
                            return false;
                        }
                    });

                    playVideoPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

                        @Override
                        public boolean onError(IMediaPlayer iMediaPlayer,
                                               int what, int extra) {
                            ULog.e("playVideoPlayer-->onError-->"
                                    + what);
                            // Reloads the current URL only when the player is not playing.
                            if (playVideoPlayer != null
                                    && !playVideoPlayer.isPlaying()) {
                                changeLiveMediaPlayerData(URLDecoder.decode(currentPlayUrl));
                            }
                            return true;// 消费掉错误，不会再触发OnCompletionListener(播放完成)回调
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            hasPlayerInit = true;
        } else {
            changeLiveMediaPlayerData(data);
        }
    }

    private boolean isBuffering = false;

    /**
     * Rebuilds the display and reloads the stream. The old SurfaceView is removed and a new one is
     * added at child index 1, the same slot intiView uses, so its surfaceCreated callback attaches
     * the new holder. The player is then reset, given the URL and prepared asynchronously.
     */
    public void changeLiveMediaPlayerData(String data) {

        if (playVideoPlayer != null) {
            try {
                playerLayout.removeView(surfaceView);
                surfaceView = null;
                surfaceView = new SurfaceView(mContext);
                surfaceView.getHolder().addCallback(mCallback);
                playerLayout.addView(surfaceView, 1);
                playVideoPlayer.reset();
                playVideoPlayer.setDataSource(data);
                playVideoPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ties the player's display to the lifetime of the current surface: it attaches when the
     * surface exists and detaches when it is destroyed.
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            ULog.d("surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Creates a player if none exists, for example after onDestroyView has released it.
            if (playVideoPlayer == null) {
                playVideoPlayer = new IjkMediaPlayer();
            }
            if (playVideoPlayer != null) {
                playVideoPlayer.setDisplay(surfaceView.getHolder());
            }
            ULog.d("surfaceCreated");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ULog.d("surfaceDestroyed");
            if (playVideoPlayer != null) {
                playVideoPlayer.setDisplay(null);
            }
        }
    };

    private void intiView(View root) {
        // Clears the static value so that a value left by an earlier instance neither seeks nor
        // skips when this view first resumes.
        playDuration = 0;
        imgFormerPage = (ImageView) root.findViewById(R.id.former_page);
        imgNextPage = (ImageView) root.findViewById(R.id.next_page);
        imgCode = (ImageView) root.findViewById(R.id.one_stock_code);
        oneStockListView = (ListView) root.findViewById(R.id.one_stock_list);
        loadingProgress = (ProgressBar) root.findViewById(R.id.loading);
        loadingPlayerProgress = (ProgressBar) root.findViewById(R.id.loading_player);
        playerLayout = (FrameLayout) root.findViewById(R.id.player_frame_layout);
        tvTitle = (TextView) root.findViewById(R.id.one_stock_title);
        tvDate = (TextView) root.findViewById(R.id.one_stock_date);
        tvDuration = (TextView) root.findViewById(R.id.one_stock_duration);
        tvPlayCount = (TextView) root.findViewById(R.id.one_stock_count);
        tvCodeRemind = (TextView) root.findViewById(R.id.tv_code_remind);

        RelativeLayout.LayoutParams playerLayoutParams = (RelativeLayout.LayoutParams) playerLayout.getLayoutParams();
        // Player width is three quarters of the screen width left after the scaled 236-unit column
        // and 40dp; if 1600 px remain, the width is 1200. The height keeps 16:9, so 1200 gives
        // 675.
        playerLayoutParams.width = (int) ((BaseApplication.pixelWidth - SizeUtils.getInstance().getWid(236) - Utils.dip2px(mContext, 40)) * 3.0f / 4);
        playerLayoutParams.height = playerLayoutParams.width * 9 / 16;
        // The inner video size is inset 20dp from the frame in each dimension and is also applied
        // to the player background view.
        mediaPlayerHeight = playerLayoutParams.height - Utils.dip2px(mContext, 20);
        mediaPlayerWidth = playerLayoutParams.width - Utils.dip2px(mContext, 20);

        FrameLayout.LayoutParams playBgParams = (FrameLayout.LayoutParams) root.findViewById(R.id.player_bg).getLayoutParams();
        playBgParams.width = mediaPlayerWidth;
        playBgParams.height = mediaPlayerHeight;


        // play surfaceview
        playVideoPlayer = new IjkMediaPlayer();
        surfaceView = new SurfaceView(mContext);
        playerLayout.addView(surfaceView, 1);
        surfaceView.getHolder().addCallback(mCallback);

        // Splits the screen height, less 125dp, into PAGE_NUM rows; with 892 px left, 892 / 8
        // gives rows of 111 px.
        itemHeight = (int) ((BaseApplication.pixelHeight - Utils.dip2px(mContext, 125)) / PAGE_NUM);
        ULog.d("itemHeight=" + itemHeight);
        // Requests page 1. Its success callback builds the adapter and starts playing index 0.
        getData(pno);

        // Highlights the selected row while the list has focus and makes it transparent when focus
        // leaves. The row is found by subtracting the first visible position; it is null when the
        // row is off screen.
        oneStockListView
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        ULog.d("oneStockListView.Focus=" + hasFocus);
                        View slectView = oneStockListView
                                .getChildAt(selectedIndex
                                        - oneStockListView
                                        .getFirstVisiblePosition());
                        if (slectView != null) {
                            if (!hasFocus) {
                                slectView
                                        .findViewById(
                                                R.id.item_one_stock_layout)
                                        .setBackgroundResource(
                                                R.color.transparent);
                            } else {
                                slectView
                                        .findViewById(
                                                R.id.item_one_stock_layout)
                                        .setBackgroundResource(
                                                R.drawable.one_stock_selector);
                            }
                        }
                    }
                });

        oneStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A click on the item that is already current does nothing; any other item is
                // resolved and played.
                if (currentPlayPosition != position) {
                    currentPlayPosition = position;
                    getVodStream(currentPlayPosition);
                }
            }
        });

        oneStockListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Loads the next page when the selection reaches the last loaded item, if no
                // request is in flight and more items exist; with 30 items loaded, selecting index
                // 29 requests page 2.
                if (position == oneStockList.size() - 1 && hasLoadCompelete && hasMore) {
                    getData(++pno);
                }
                selectedIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        oneStockListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the previous-page arrow once the first row has scrolled out of view.
                if (firstVisibleItem > 0) {
                    imgFormerPage.setVisibility(View.VISIBLE);
                } else {
                    imgFormerPage.setVisibility(View.INVISIBLE);
                }
            }
        });

        playerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens full-screen playback with the decoded URL and, if the embedded player is
                // playing, its current position. The embedded player is then paused and
                // playDuration set to 0.
                if (!TextUtils.isEmpty(currentPlayUrl)) {
                    Intent intent = new Intent(mContext, PlayerActivity.class);
                    Bundle bundle = new Bundle();
                    if (playVideoPlayer.isPlaying()) {
                        bundle.putInt("position", (int) playVideoPlayer.getCurrentPosition());
                    }
                    bundle.putString("playUrl", URLDecoder.decode(currentPlayUrl));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    playVideoPlayer.pause();
                    playDuration = 0;
                }
            }
        });
    }

    /**
     * Shows the loading spinner and marks a request in flight; success and error both clear that
     * mark.
     */
    public void getData(int pno) {
        loadingProgress.setVisibility(View.VISIBLE);
        hasLoadCompelete = false;
        GetOneStockTask getOneStockTask = new GetOneStockTask(getActivity(),
                new GetOneStockTask.GetOneStockCallBack() {

                    @Override
                    public void afterGetOneStockTaskError(
                            String result) {
                        ULog.d(result);
                        ShowMyToast.showMyToast(mContext, result);
                        loadingProgress.setVisibility(View.GONE);
                        hasLoadCompelete = true;
                    }

                    @Override
                    public void afterGetOneStockTaskSuccess(
                            OneStockEntity.DataEntity result) {
                        hasLoadCompelete = true;
                        loadingProgress.setVisibility(View.GONE);
                        // New items are appended, so earlier positions and currentPlayPosition
                        // keep their meaning.
                        oneStockList.addAll(result.getContent());

                        // Page 1 attaches the adapter, takes focus and starts the current item;
                        // later pages refresh the adapter and scroll so that row first + 7 reaches
                        // the top, for example row 29 when row 22 is first.
                        if (pno == 1) {
                            oneStockListAdapter = new OneStockListAdapter(
                                    mContext, oneStockList, itemHeight);
                            oneStockListView
                                    .setAdapter(oneStockListAdapter);
                            oneStockListView.requestFocus();
                            if (oneStockList.size() > 0) {
                                getVodStream(currentPlayPosition);
                            }
                        } else {
                            oneStockListAdapter.notifyDataSetChanged();
                            oneStockListView
                                    .smoothScrollToPositionFromTop(
                                            oneStockListView
                                                    .getFirstVisiblePosition()
                                                    + PAGE_NUM - 1, 0);

                        }

                        // With 75 items in total, two pages give 60 loaded, so more remain; a
                        // third page reaches 75, which hides the next-page arrow and stops paging.
                        if (result.getTotalElements() > oneStockList.size()) {
                            hasMore = true;
                            imgNextPage.setVisibility(View.VISIBLE);
                        } else {
                            hasMore = false;
                            imgNextPage.setVisibility(View.INVISIBLE);
                        }
                    }
                });
        // The page number and page size are passed as strings.
        getOneStockTask.execute("" + pno, psize + "");
    }

    /**
     * An item without a cc content id, null or empty, is resolved with its sy content id through
     * the Sy task; otherwise the Cc task is used. On success both paths store the URL, zero
     * playDuration, start playback and fill in the item's details.
     */
    private void getVodStream(final int index) {
        if (oneStockList.get(index).getCcContentId() == null || TextUtils.isEmpty(oneStockList.get(index).getCcContentId())) {
            GetSyVodPlayStreamTask getSyVodPlayStreamTask = new GetSyVodPlayStreamTask(mContext,
                    new GetSyVodPlayStreamTask.GetSyVodPlayStreamCallBack() {

                        @Override
                        public void afterGetSyVodPlayStreamTaskError(String result) {
                            ULog.d(index + result);
                            ShowMyToast.showMyToast(mContext, result);
                            tvTitle.setText(" ");
                            tvDate.setText(" ");
                            tvDuration.setText("");
                            tvPlayCount.setText("");
                            // On failure, the labels are cleared and the next index is tried, for
                            // example 6 after 5; a failure on the last item stops there without
                            // wrapping.
                            if (index + 1 < oneStockList.size()) {
                                currentPlayPosition = (index + 1);
                                getVodStream(currentPlayPosition);
                            }
                        }

                        @Override
                        public void afterGetSyVodPlayStreamTaskSuccess(
                                SyVodPlayStreamEntity result) {
                            currentPlayUrl = result.getPlayUrl();
                            playDuration = 0;
                            startPlay(URLDecoder.decode(currentPlayUrl));
                            setDataByIndex(index);
                        }
                    });
            getSyVodPlayStreamTask.execute(oneStockList.get(index).getSyContentId());

        } else {
            GetCcVodPlayStreamTask getCcVodPlayStreamTask = new GetCcVodPlayStreamTask(mContext,
                    new GetCcVodPlayStreamTask.GetCcVodPlayStreamCallBack() {

                        @Override
                        public void afterGetCcVodPlayStreamTaskError(
                                String result) {
                            ULog.d(index + result);
                            ShowMyToast.showMyToast(mContext, result);
                            tvTitle.setText(" ");
                            tvDate.setText(" ");
                            tvDuration.setText("");
                            tvPlayCount.setText("");
                            if (index + 1 < oneStockList.size()) {
                                currentPlayPosition = (index + 1);
                                getVodStream(currentPlayPosition);
                            }
                        }

                        @Override
                        public void afterGetCcVodPlayStreamTaskSuccess(
                                CcVodPlayStreamEntity result) {
                            // The play URL is taken from the first copy of the returned video.
                            currentPlayUrl = result.getVideo().getCopy()
                                    .get(0).getPlayurl();
                            playDuration = 0;
                            startPlay(URLDecoder
                                    .decode(currentPlayUrl));
                            setDataByIndex(index);
                        }
                    });
            getCcVodPlayStreamTask
                    .execute(oneStockList.get(index).getCcContentId());
        }
    }

    /**
     * Created with the default constructor, so it handles messages on the looper of the thread
     * that builds the fragment.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the reminder text and fades the code image, loaded from the bundle's
                // codeurl, into imgCode over 1000 ms.
                case MSG_SHOW_CODE:
                    tvCodeRemind.setVisibility(View.VISIBLE);
                    Glide.with(mContext)
                            .load(msg.getData().getString("codeurl"))
                            .crossFade(1000).into(imgCode);
                    break;
                case MSG_REPLAY:
                    // Reloads the stream only if buffering is still going on when the delayed
                    // replay fires.
                    if (isBuffering) {
                        changeLiveMediaPlayerData(URLDecoder.decode(currentPlayUrl));
                    }
                    break;
            }
        }

    };

    /**
     * Posts the code-image message for the item, updates its details and marks its row as playing
     * while clearing the marker from any other visible row.
     */
    private void setDataByIndex(int index) {
        Message message = new Message();
        message.what = MSG_SHOW_CODE;
        Bundle bd = new Bundle();
        bd.putString(
                "codeurl",
                "http://share.example/Index_sharewx?wxurl=http://wx.example/Index/Njdx/db/id/"
                        + oneStockList.get(index)
                        .getId());
        message.setData(bd);
        mHandler.sendMessage(message);

        // The play count is increased only in the in-memory item, and both the header and the row
        // show the new value.
        oneStockList.get(index).setPlayCount(
                oneStockList.get(index).getPlayCount() + 1);
        tvTitle.setText(oneStockList.get(index).getTitle());
        tvTitle.setTextSize(SizeUtils.getInstance().getTextS(28));

        // Shows the first ten characters of updateTime, so the value must be at least ten
        // characters long.
        tvDate.setText("日期：" + oneStockList.get(index).getUpdateTime().substring(0, 10));
        tvDuration.setText("时长：" + oneStockList.get(index).getTimeSpan());
        tvPlayCount.setText("播放次数：" + oneStockList.get(index).getPlayCount());
        tvDate.setTextSize(SizeUtils.getInstance().getTextS(18));
        tvDuration.setTextSize(SizeUtils.getInstance().getTextS(18));
        tvPlayCount.setTextSize(SizeUtils.getInstance().getTextS(18));

        // Records the selection in the adapter so rows rebuilt later can show it; the loop below
        // updates the rows already on screen.
        oneStockListAdapter.setSelectedStatus(index, true);
        ULog.d("oneStockListView.getFirstVisiblePosition()=" + oneStockListView.getFirstVisiblePosition() + ",oneStockListView.getLastVisiblePosition()=" + oneStockListView.getLastVisiblePosition());
        // Visible positions map to child indices by subtracting the first visible position; with
        // rows 8 to 15 visible, position 10 is child 2.
        for (int i = oneStockListView.getFirstVisiblePosition(); i <= oneStockListView.getLastVisiblePosition(); i++) {
            View selectedView = oneStockListView.getChildAt(i - (oneStockListView.getFirstVisiblePosition()));
            if (index == i) {

                if (selectedView != null) {
                    selectedView.setBackgroundResource(R.drawable.menu_selected);
                    ((TextView) selectedView.findViewById(R.id.item_one_stock_playing_remind)).setText("正在播放...");
                    ((TextView) selectedView.findViewById(R.id.item_one_stock_playing_remind)).setTextSize(SizeUtils.getInstance().getTextS(25));
                    ((TextView) selectedView
                            .findViewById(R.id.item_one_stock_count))
                            .setText("播放次数：" + oneStockList.get(index).getPlayCount());
                }
            } else {
                // Rows not being played are reset only if they still show the playing marker.
                if (((TextView) selectedView
                        .findViewById(R.id.item_one_stock_playing_remind)).getText().equals("正在播放...")) {
                    selectedView.setBackgroundResource(R.color.one_stock_left_bg);
                    ((TextView) selectedView
                            .findViewById(R.id.item_one_stock_playing_remind)).setText("");
                }
            }
        }
    }

    /**
     * Scheduled 10 seconds after buffering starts and cancelled when buffering ends; it hands the
     * replay off to mHandler as MSG_REPLAY.
     */
    private Runnable liveReplayRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_REPLAY);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player with the view and clears hasPlayerInit, so the next startPlay
        // registers its listeners on the player that surfaceCreated or intiView creates next.
        if (playVideoPlayer != null) {
            playVideoPlayer.release();
            playVideoPlayer = null;
            hasPlayerInit = false;
        }
    }

    @Override
    public void onDestroy() {
        // newInstance may already have replaced the static reference, so it is cleared only if it
        // still points to this instance.
        if (mFragment == this) {
            mFragment = null;
        }
        super.onDestroy();
    }
}
