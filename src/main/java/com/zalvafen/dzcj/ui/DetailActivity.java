/*
 * Shows a course's detail screen from intent extras, fetches its episode list by program id, and
 * starts playback of a chosen episode. onCreate lays out and fills the header, wires the play and
 * favourite buttons, then calls initData. initData loads the episode JSON into m_Entity, which the
 * grid, the year and month lists and doPlay all read afterwards. doPlay checks login and VIP,
 * resolves a stream URL on a worker thread from one of three services, and hands it either to
 * HomeActivity through static fields and a broadcast or to PlayerActivity through an intent. The
 * favourite button changes FavouriteProvider at once, and proCollect undoes that change when the
 * server call fails.
 */
package com.zalvafen.dzcj.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.EpisodeGridListAdapter;
import com.zalvafen.dzcj.application.AppSetting;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.asynctasks.GetCollectTask;
import com.zalvafen.dzcj.asynctasks.GetVodChildListTask;
import com.zalvafen.dzcj.beans.CcVodPlayStreamEntity;
import com.zalvafen.dzcj.beans.SyVodPlayStreamEntity;
import com.zalvafen.dzcj.beans.VodPlayStreamEntity;
import com.zalvafen.dzcj.beans.VodSubVideoEntity;
import com.zalvafen.dzcj.net.HttpActions;
import com.zalvafen.dzcj.popwindow.BasePop;
import com.zalvafen.dzcj.provider.FavouriteProvider;
import com.zalvafen.dzcj.ui.View.MyGridView;
import com.zalvafen.dzcj.ui.View.MyIconButton;
import com.zalvafen.dzcj.ui.View.MyTimeListView;
import com.zalvafen.dzcj.utils.DensityUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.ULog;

import java.net.URLDecoder;

public class DetailActivity extends BaseActivity {


    /**
     * Set to this in onCreate; used for Glide, the providers, popups and toasts, including from
     * the worker thread in doPlay.
     */
    private Context m_context = null;
    private RelativeLayout.LayoutParams textLayoutParams;
    /**
     * Program id from the "prgid" extra, 0 when absent; initData sends its string form to fetch
     * the episode list.
     */
    private int m_prgid = 0;
    /**
     * Size of the full content list, set on a successful fetch; setGridView only logs a value
     * derived from it.
     */
    private int mDataSize = 0;
    /**
     * Package id from the "packageId" extra, 0 when absent; its string form is the
     * FavouriteProvider key and the value proCollect sends.
     */
    private int m_packageId = 0;

    private MyTimeListView yearListView = null;
    private MyTimeListView monthListView = null;
    /**
     * Parsed episode data, null until initData's fetch succeeds; the play button checks each level
     * before use, and grid clicks and doPlay's hand-off index into its full content list.
     */
    private VodSubVideoEntity m_Entity = null;

    private MyGridView m_episodeGrid = null;
    private EpisodeGridListAdapter m_episodeGridAdapter = null;
    private BasePop basePop;
    private Handler handler;
    private String m_contentId, m_syContentId, m_ccContentId,m_ccNocodeContentId;

    /**
     * Year and month currently picked in the time lists, kept as strings; they stay empty unless
     * the fetch returns at least one year.
     */
    private String m_curSelectYear = "";
    private String m_curSelectMonth = "";

    /**
     * Replaced by every proCollect call.
     */
    private GetCollectTask collectTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ULog.d("Enter-->DetailActivity");

        // Scaled size for the description text, computed once before the views are filled.
        Float dst = SizeUtils.getInstance().getTextS(26);

        m_context = this;
        Intent intent = getIntent();
        String thumbUrl = intent.getStringExtra("thumb");
        String coverImgUrl = intent.getStringExtra("cover");
        String title = intent.getStringExtra("title");
        String teachers = intent.getStringExtra("teachers");
        String description = intent.getStringExtra("description");
        // Missing int extras default to 0.
        m_prgid = intent.getIntExtra("prgid", 0);
        m_contentId = intent.getStringExtra("contentId");
        m_syContentId = intent.getStringExtra("syContentId");
        m_ccContentId = intent.getStringExtra("ccContentId");
        m_ccNocodeContentId = intent.getStringExtra("ccNocodeContentId");
        m_packageId = intent.getIntExtra("packageId",0);

        ULog.d("enter DetailActivity");
        ImageView iv = (ImageView) findViewById(R.id.detail_image);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) iv.getLayoutParams();
        // getHei and getWid scale the given values to the screen; the right panel gets the same
        // scaled height so it lines up with the poster.
        lp.height = SizeUtils.getInstance().getHei(400);
        lp.width = SizeUtils.getInstance().getWid(600);

        RelativeLayout dr = (RelativeLayout) findViewById(R.id.detail_right);
        LinearLayout.LayoutParams detailrightV = (LinearLayout.LayoutParams) dr.getLayoutParams();
        detailrightV.height = SizeUtils.getInstance().getHei(400);

        // The cover fills the background and the thumbnail fills the poster, each fading in over
        // 1000 ms.
        Glide.with(m_context).load(coverImgUrl).crossFade(1000).into((ImageView) findViewById(R.id.detail_bg));
        Glide.with(m_context).load(thumbUrl).crossFade(1000).into((ImageView) findViewById(R.id.detail_image));

        TextView m_Title = (TextView) findViewById(R.id.detail_title);
        // Only the text before the first '2' is shown: a title "Math2 Basics" shows as "Math", and
        // a title with no '2' is shown whole.
        m_Title.setText(title.split("2")[0]);
        m_Title.setTextSize(SizeUtils.getInstance().getTextS(50));

        TextView m_teachers = (TextView) findViewById(R.id.detail_teachers);
        textLayoutParams = (RelativeLayout.LayoutParams) m_teachers.getLayoutParams();
        textLayoutParams.topMargin = SizeUtils.getInstance().getHei(70);
        m_teachers.setText("主讲 " + teachers);
        m_teachers.setTextSize(SizeUtils.getInstance().getTextS(32));

        TextView m_description = (TextView) findViewById(R.id.detail_description);
        textLayoutParams = (RelativeLayout.LayoutParams) m_description.getLayoutParams();
        textLayoutParams.topMargin = SizeUtils.getInstance().getHei(140);
        // The description is HTML and is shown with its markup rendered.
        m_description.setText(Html.fromHtml(description));
        m_description.setTextSize(dst);

        TextView detail_select = (TextView) findViewById(R.id.detail_select);
        detail_select.setTextSize(SizeUtils.getInstance().getTextS(32));

        MyIconButton m_PlayBtn = (MyIconButton) findViewById(R.id.detail_btn_play);
        m_PlayBtn.setTextSize(SizeUtils.getInstance().getTextS(30));
        LinearLayout.LayoutParams PlayLp = (LinearLayout.LayoutParams) m_PlayBtn.getLayoutParams();
        PlayLp.height = SizeUtils.getInstance().getHei(70);
        PlayLp.width = SizeUtils.getInstance().getWid(290);
        m_PlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playing needs loaded data; until initData succeeds, or when the content list is
                // empty, the click does nothing.
                if(m_Entity == null) {return;}
                if(m_Entity.getData() == null) {return;}
                if(m_Entity.getData().getContent() == null) {return;}
                if(m_Entity.getData().getContent().size() <= 0) {return;}
                String ccStringResult="";
                // The first entry of the full content list plays, whatever month the grid shows.
                // Its cc id is used when non-empty, otherwise the cc no-code id, which may also be
                // empty; doPlay then falls back to the sy id and the plain content id.
                if(m_Entity.getData().getContent().get(0).getCcContentId()!=null&&
                        !TextUtils.isEmpty(m_Entity.getData().getContent().get(0).getCcContentId())){
                    ccStringResult = m_Entity.getData().getContent().get(0).getCcContentId();

                }else{
                    ccStringResult = m_Entity.getData().getContent().get(0).getCcNoCodeContentId();
                }
                doPlay(0,m_Entity.getData().getContent().get(0).getContentId(),m_Entity.getData().getContent().get(0).getSyContentId(), ccStringResult);
            }
        });
        // Initial focus goes to the play button.
        m_PlayBtn.requestFocus();

        MyIconButton m_CollectBtn= (MyIconButton) findViewById(R.id.detail_btn_collect);
        m_CollectBtn.setTextSize(SizeUtils.getInstance().getTextS(30));
        LinearLayout.LayoutParams CollectLp = (LinearLayout.LayoutParams) m_CollectBtn.getLayoutParams();
        CollectLp.height = SizeUtils.getInstance().getHei(70);
        CollectLp.width = SizeUtils.getInstance().getWid(290);

        m_CollectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favouriting needs login; otherwise a popup of type "login" offers to log in and
                // nothing is stored.
                boolean isLoginOn=AppSetting.getInstance(m_context).isLoginOn();
                if(!isLoginOn){
                    basePop = new BasePop(m_context, handler,"您还没有登录！", "立即登陆", "稍后登录","login");
                    basePop.showListPow();
                }else {
                    Log.i("res", "收藏:" + m_packageId);

                    FavouriteProvider favouriteProvider = FavouriteProvider.getInstance(m_context);

                    // Both branches send the same request through proCollect and then flip the
                    // local state. The icon therefore shows the new state at once, and
                    // proCollect's error callback flips it back if the server call fails.
                    if (!favouriteProvider.isFavourited(m_packageId + "")) {
                        proCollect();

                        FavouriteProvider.getInstance(m_context).addFavourite(m_packageId + "");
                    } else {
                        proCollect();
                        FavouriteProvider.getInstance(m_context).removeFavourite(m_packageId + "");
                    }
                    updateFavouriteBtn();
                }
            }
        });
        // Sets the icon for the favourite state stored before this screen opened.
        updateFavouriteBtn();

        m_episodeGrid = (MyGridView) findViewById(R.id.detail_episodeGrid);

        //Initialize Data
        initData();
    }

    /**
     * Shows the loading layout, then fetches the episode list for m_prgid; each callback hides the
     * layout again. Everything that needs m_Entity happens inside the success callback, since the
     * fetch finishes later.
     */
    private void initData() {
        findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
        GetVodChildListTask getVodChildListTask = new GetVodChildListTask(m_context, new GetVodChildListTask.GetVideoChildListCallBack() {

            @Override
            public void afterGetProgramTaskSuccess(String s) {
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
                // m_Entity is assigned only here, so every later reader sees this response.
                m_Entity = new Gson().fromJson(s, VodSubVideoEntity.class);
                mDataSize = m_Entity.getData().getContent().size();

                // The grid first gets the whole list so setGridView has items to lay out; it is
                // narrowed to one month below when years exist.
                m_episodeGridAdapter = new EpisodeGridListAdapter(DetailActivity.this);
                m_episodeGridAdapter.setData(m_Entity.getData().getContent());
                m_episodeGrid.setAdapter(m_episodeGridAdapter);
                setGridView();

                m_episodeGridAdapter.notifyDataSetChanged();

                //init year month
                if (m_Entity.getAllYears().size() <= 0) {return;}
                // The default selection is the first year and that year's first month.
                m_curSelectYear = m_Entity.getAllYears().get(0).getYear();
                m_curSelectMonth = m_Entity.getAllMonths(m_curSelectYear).get(0).getMonth();

                yearListView = (MyTimeListView) findViewById(R.id.detail_year);
                yearListView.setType(1);
                yearListView.setData(m_Entity.getAllYears());
                monthListView = (MyTimeListView) findViewById(R.id.detail_month);
                monthListView.setType(2);
                monthListView.setData(m_Entity.getAllMonths(m_curSelectYear));

                // Picking a year refreshes only the month list and m_curSelectYear. The grid and
                // m_curSelectMonth keep the previous month until a month is picked, and that month
                // click then filters with the new year.
                yearListView.setOnItemClickCallBack(new MyTimeListView.OnItemClickCallBack() {
                    @Override
                    public void onClick(int time) {
                        monthListView.setData(m_Entity.getAllMonths(time + ""));
                        m_curSelectYear = time + "";
                        Log.i("setOnItemClickCallBack", "time:" + time);
                    }
                });

                // A month click stores the month and narrows the grid to the stored year and that
                // month; the logs print the values from before the update.
                monthListView.setOnItemClickCallBack(new MyTimeListView.OnItemClickCallBack() {
                    @Override
                    public void onClick(int time) {
                        Log.i("setOnItemClickCallBack", "monthListView:m_curSelectYear:" + m_curSelectYear);
                        Log.i("setOnItemClickCallBack", "monthListView:m_curSelectMonth:" + m_curSelectMonth);
                        m_curSelectMonth = time + "";
                        m_episodeGridAdapter.setData(m_Entity.getSingleMonth(m_curSelectYear, m_curSelectMonth));
                        m_episodeGridAdapter.notifyDataSetChanged();
                        m_curSelectMonth = time + "";
                    }
                });
                // Right after loading, the grid therefore holds only the default month's episodes,
                // not the full list.
                m_episodeGridAdapter.setData(m_Entity.getSingleMonth(m_curSelectYear, m_curSelectMonth));
                m_episodeGridAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterGetProgramTaskError(String s) {
                // The error text is shown and logged; m_Entity stays null, so the play button does
                // nothing.
                showMyToast(s);
                ULog.d(s);
                findViewById(R.id.loading_layout).setVisibility(View.GONE);
            }
        });

        getVodChildListTask.execute("" + m_prgid);
    }

    /**
     * Lays out the grid in six fixed-width columns across the full screen width and attaches its
     * focus and click listeners.
     */
    private void setGridView() {
        // Ten 10dp gaps are taken off the screen width and the rest is split six ways: if 10dp
        // comes out as 15 px on a 1920 px screen, each column is (1920 - 150) / 6 = 295 px.
        int columnWidth = (int) ((BaseApplication.pixelWidth - DensityUtil.dip2px(m_context, 10) * (10)) / (6));
        int columns = 6;
        // The logged value is ceil(mDataSize / 3), so 7 episodes log 3; it has no effect on the
        // layout.
        ULog.d("columns=" + (int) Math.ceil((double) mDataSize / 3));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 计算GridView组件的宽

        int gridviewWidth = (int) BaseApplication.pixelWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        m_episodeGrid.setLayoutParams(params); // 设置GridView布局参数
        m_episodeGrid.setColumnWidth(columnWidth); // 设置列表项宽
        m_episodeGrid.setHorizontalSpacing(DensityUtil.dip2px(m_context, 10)); // 设置列表项水平间距

        m_episodeGrid.setVerticalSpacing(SizeUtils.getInstance().getHei(20));

        // NO_STRETCH keeps each column at exactly columnWidth instead of sharing out the leftover
        // space.
        m_episodeGrid.setStretchMode(GridView.NO_STRETCH);

        m_episodeGrid.setNumColumns(columns); // 设置列数量

        // Gaining focus changes nothing; losing it clears the selected state of the episode button
        // found under the grid.
        m_episodeGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                Button tv = (Button) view.findViewById(R.id.episode_item_btn);
                if (b) {
                } else {
                    tv.setSelected(false);
                }
            }
        });

        m_episodeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int gridPosition, long l) {
                // The grid shows one month's episodes: the picked one's place in the full content list.
                final int position = m_Entity.getData().getContent().indexOf(m_episodeGridAdapter.getData().get(gridPosition));
                Log.i("onItemClick", "onItemClick:" + position);
                // Same choice as the play button: the cc id when non-empty, else the cc no-code
                // id.
                String ccStringResult="";
                if(m_Entity.getData().getContent().get(position).getCcContentId()!=null&&
                        !TextUtils.isEmpty(m_Entity.getData().getContent().get(position).getCcContentId())){
                    ccStringResult = m_Entity.getData().getContent().get(position).getCcContentId();

                }else{
                    ccStringResult = m_Entity.getData().getContent().get(position).getCcNoCodeContentId();
                }
                doPlay(position,m_Entity.getData().getContent().get(position).getContentId(), m_Entity.getData().getContent().get(position).getSyContentId(), ccStringResult);
            }
        });
    }

    /**
     * Checks login first, then VIP; a failed check shows a popup of type "login" or "vip", and
     * nothing is fetched. When both pass, the first non-empty id among ccContentId, syContentId
     * and contentId picks the stream service.
     */
    private void doPlay(int gridIndex,String contentId, String syContentId, String ccContentId) {
        boolean isLoginOn=AppSetting.getInstance(m_context).isLoginOn();
        if(!isLoginOn){
            basePop = new BasePop(m_context, handler,"您还没有登录！", "立即登陆", "稍后登录","login");
            basePop.showListPow();
        }else{
            boolean isVIP=AppSetting.getInstance(m_context).isVIP();
            if(!isVIP){
                basePop = new BasePop(m_context, handler,"您还不是VIP！", "立即加入", "稍后再说","vip");
                basePop.showListPow();
            }else{
                final HttpActions httpAction = new HttpActions(getApplicationContext());
                // Android allows no network work on the UI thread, so the stream is requested on a
                // thread of its own; the hand-off goes back to the UI thread, as ShowMyToast does.
                new Thread() {
                    @Override
                    public void run() {
                        String playUrl = null;
                        try {
                            // The cc service wins whenever its id is non-empty, even if the others
                            // are set; its URL is the first copy's playurl.
                            if (ccContentId != null&& !TextUtils.isEmpty(ccContentId)) {
                                String s = httpAction.getCCVodStream(ccContentId);
                                if (!TextUtils.isEmpty(s) && s != null) {
                                    CcVodPlayStreamEntity streamEntity = new Gson().fromJson(s, CcVodPlayStreamEntity.class);
                                    if (streamEntity.getVideo() != null && streamEntity.getVideo().getCopy() != null
                                            && streamEntity.getVideo().getCopy().get(0).getPlayurl() != null) {
                                        playUrl = streamEntity.getVideo().getCopy().get(0).getPlayurl();
                                    } else {
                                        ShowMyToast.showMyToast(m_context, "获取点播节目视频流失败！");
                                    }
                                } else {
                                    ShowMyToast.showMyToast(m_context, "获取点播节目失败！");
                                }


                            } else if (syContentId != null && !TextUtils.isEmpty(syContentId)) {
                                String s = httpAction.getSyVodStream(syContentId);
                                if (!TextUtils.isEmpty(s) && s != null) {
                                    SyVodPlayStreamEntity streamEntity = new Gson().fromJson(s, SyVodPlayStreamEntity.class);
                                    // The sy response counts only when result is "success" and
                                    // playUrl is non-empty.
                                    if (streamEntity.getResult().equals("success") && !TextUtils.isEmpty(streamEntity.getPlayUrl())) {
                                        playUrl = streamEntity.getPlayUrl();
                                    } else {
                                        ShowMyToast.showMyToast(m_context, "获取点播节目失败！");
                                    }
                                } else {
                                    ShowMyToast.showMyToast(m_context, "获取点播节目失败！");
                                }
                            } else if (contentId != null && !TextUtils.isEmpty(contentId)) {
                                String s = httpAction.getVodStream(contentId);
                                if (!TextUtils.isEmpty(s) && s != null) {
                                    VodPlayStreamEntity streamEntity = new Gson().fromJson(s, VodPlayStreamEntity.class);
                                    // The plain service reports success as code 0; a code that is
                                    // not a number throws and ends in the catch below.
                                    if (Integer.parseInt(streamEntity.getCode()) == 0) {
                                        playUrl = streamEntity.getData().getPlayUrl();
                                    } else {
                                        ShowMyToast.showMyToast(m_context, "获取点播节目失败！");
                                    }
                                } else {
                                    ShowMyToast.showMyToast(m_context, "获取点播节目失败！");
                                }
                            } else {
                                // No usable id at all, so a message is shown and no request is
                                // made.
                                ShowMyToast.showMyToast(m_context, "获取ContentId失败");
                            }
                            // The failure branches above have already shown their message; without
                            // a URL the thread ends here.
                            if (TextUtils.isEmpty(playUrl)) {return;}

                            // The one-argument URLDecoder.decode uses the platform default charset
                            // and turns escapes back into characters, so "%3A" becomes ":".
                            final String url = URLDecoder.decode(playUrl);
                            // The hand-off runs on the UI thread, where this activity and
                            // HomeActivity's static play state are used.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When HomeActivity can play, it gets the URL, play type 3,
                                    // the title and the content list through static fields. It is
                                    // then told by the "dianbo_play" broadcast, and this screen
                                    // closes. Otherwise PlayerActivity starts with the URL under
                                    // "playUrl", and this screen stays open.
                                    if(HomeActivity.canLivePlay){//启动HomeActivity播放
                                        Log.i("res","res:"+ url);
                                        HomeActivity.setVodUrl(url);//点播地址
                                        HomeActivity.PLAY_TYPE=3;
                                        // gridIndex indexes the full content list.
                                        HomeActivity.PLAY_TITLE=m_Entity.getData().getContent().get(gridIndex).getPackageName();;//点播名称
                                        // After the clear, playArray is pointed at m_Entity's own
                                        // content list, so the two share one list.
                                        HomeActivity.playArray.clear();
                                        HomeActivity.playArray=m_Entity.getData().getContent();

                                        Intent intent1=new Intent("dianbo_play");
                                        sendBroadcast(intent1);
                                        finish();
                                    }else {
                                        Intent intent2 = new Intent(DetailActivity.this, PlayerActivity.class);
                                        Bundle extras = new Bundle();
                                        extras.putString("playUrl", url);
                                        intent2.putExtras(extras);
                                        startActivity(intent2);

                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any exception from the request, parsing or decoding is printed and a
                            // message is shown.
                            e.printStackTrace();
                            ShowMyToast.showMyToast(m_context, "获取点播节目失败！");
                        }
                    }
                }.start();
            }
        }

    }

    /**
     * Sets the favourite button's left icon from FavouriteProvider: _7_2_1 when not favourited and
     * _7_2_2 when favourited. It runs at start-up, after each click, and after a failed server
     * call.
     */
    public void updateFavouriteBtn() {
        MyIconButton m_CollectBtn= (MyIconButton) findViewById(R.id.detail_btn_collect);

        FavouriteProvider favouriteProvider = FavouriteProvider.getInstance(m_context);

        if (!favouriteProvider.isFavourited(m_packageId + "")) {
            Drawable drawable= getResources().getDrawable(R.drawable._7_2_1);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            m_CollectBtn.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable= getResources().getDrawable(R.drawable._7_2_2);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            m_CollectBtn.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * Sends the package id as a string. On error the local favourite state set by the caller is
     * rolled back and the message shown.
     */
    public  void proCollect(){
        collectTask = new GetCollectTask(m_context, new GetCollectTask.GetMyCollectCallBack() {


            // Success needs no action, since the caller has already changed the local state and
            // the icon.
            @Override
            public void afterGetMyCollectTaskSuccess(String s) {
            }

            @Override
            public void afterGetMyCollectTaskError(String s) {
                // Reverts by flipping whatever is stored now, then refreshes the icon to match.
                FavouriteProvider favouriteProvider = FavouriteProvider.getInstance(m_context);
                if (favouriteProvider.isFavourited(m_packageId + "")) {
                    favouriteProvider.removeFavourite(m_packageId + "");
                } else {
                    favouriteProvider.addFavourite(m_packageId + "");
                }
                updateFavouriteBtn();
                showMyToast(s);
            }
        });

        ULog.d("SelectOnClick packageId" + m_packageId);
        // The id is sent as its decimal string, for example "0" when no packageId extra was given.
        collectTask.execute(String.valueOf(m_packageId));
    }
}
