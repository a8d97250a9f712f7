/*
 * Shows a full-screen popup where an activation code is typed on an on-screen key grid and then
 * submitted. The first showListPop call builds the view, and later calls toggle the popup open or
 * shut. Grid clicks edit the text field. The activate button checks the code length, turns on the
 * busy state through activeChange and runs CardActiveTask. Each task callback turns that state off
 * again; on success the popup also starts a user info fetch, which posts UPDATEUSERINFO to the
 * Handler given to the constructor, and then closes.
 */
package com.zalvafen.dzcj.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.adapter.KeyboardAdapter;
import com.zalvafen.dzcj.asynctasks.CardActiveTask;
import com.zalvafen.dzcj.asynctasks.GetUserInfoByIdTask;
import com.zalvafen.dzcj.utils.KeyboardUtil;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;
import com.zalvafen.dzcj.utils.StringUtil;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 激活码弹框
 */

public class ActivationKeyPop implements View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Root view inflated from R.layout.grid_keyboard and used as the anchor for showAtLocation, so
     * it stays null until the first showListPop.
     */
    private View Container = null;
    private Context mContext;
    private PopupWindow activationKeyPop;
    private LinearLayout btn_activation;
    private GridView grid_keyboard;
    private EditText et_card;
    /**
     * Created in setupData and left public so other code can reach the adapter that colours and
     * highlights the keys.
     */
    public KeyboardAdapter keyboardAdapter;
    private ProgressBar pb;
    private TextView btn_queding;
    /**
     * Message code sent to h once user info has been refreshed; whoever handles h must switch on
     * the same value.
     */
    private static final int UPDATEUSERINFO = 0X404;
    private Handler h;


    /**
     * Only stores the arguments; no view is inflated until showListPop is called.
     */
    public ActivationKeyPop(Context mContext, Handler h) {
        this.mContext = mContext;
        this.h = h;
    }

    //激活
    private void activeCard(String cdKey) {
        // Both callbacks call activeChange, which turns off the busy state that onClick turned on,
        // so the grid and button become focusable again whatever the result.
        CardActiveTask cardActiveTask = new CardActiveTask(mContext, new CardActiveTask.cdkeyCallBack() {

            @Override
            public void afterGetCDKeyTaskError(String result) {
                ShowMyToast.showMyToast(mContext, result);
                activeChange();
            }

            @Override
            public void afterGetCDKeyTaskSuccess(String result) {
                ShowMyToast.showMyToast(mContext, result);
                activeChange();
                // getUserInfo runs asynchronously, so the popup is dismissed before the fetch
                // ends; its result reaches the caller only through h.
                getUserInfo();
                activationKeyPop.dismiss();
            }
        });
        cardActiveTask.execute(cdKey);
    }

    /**
     * The first call builds the popup; after that a showing popup is dismissed and a hidden one is
     * shown centered.
     */
    public void showListPop() {
        if (activationKeyPop == null) {
            activationKeyPop = initTwoDimensionalCodePop();
        }
        if (activationKeyPop != null && activationKeyPop.isShowing()) {
            activationKeyPop.dismiss();
        } else {
            activationKeyPop.showAtLocation(Container,
                    Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Sizes are scaled from design values through SizeUtils, for example a code panel of
     * getWid(700) by getHei(900). Listeners and the adapter are attached before the PopupWindow
     * exists, so the grid already has its keys and focus when first shown.
     */
    private PopupWindow initTwoDimensionalCodePop() {

        Container = LayoutInflater.from(mContext).inflate(R.layout.grid_keyboard, null);
        TextView vip_cdkey = (TextView) Container.findViewById(R.id.vip_cdkey);
        vip_cdkey.setTextSize(SizeUtils.getInstance().getTextS(32));
        LinearLayout ll_cdkey = (LinearLayout) Container.findViewById(R.id.ll_cdkey);
        RelativeLayout.LayoutParams RE = (RelativeLayout.LayoutParams) ll_cdkey.getLayoutParams();
        RE.height = SizeUtils.getInstance().getHei(900);
        RE.width = SizeUtils.getInstance().getWid(700);
        et_card = (EditText) Container.findViewById(R.id.et_search);
        et_card.setTextSize(SizeUtils.getInstance().getTextS(28));
        grid_keyboard = (GridView) Container.findViewById(R.id.grid_key);
        btn_activation = (LinearLayout) Container.findViewById(R.id.btn_activation);
        btn_queding = (TextView) Container.findViewById(R.id.btn_queding);
        btn_queding.setTextSize(SizeUtils.getInstance().getTextS(32));
        pb = (ProgressBar) Container.findViewById(R.id.btn_pb);
        grid_keyboard.setHorizontalSpacing(SizeUtils.getInstance().getWid(15));
        grid_keyboard.setVerticalSpacing(SizeUtils.getInstance().getHei(15));
        initListener();
        setupData();

        PopupWindow Pop = new PopupWindow(Container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        Pop.setBackgroundDrawable(new BitmapDrawable()); // 点击外面的控件也可以使得PopUWindow dimiss
        Pop.setFocusable(true); // 同上
        return Pop;
    }

    private void initListener() {
        grid_keyboard.setOnFocusChangeListener(this);
        grid_keyboard.setOnItemClickListener(this);
        grid_keyboard.setOnItemSelectedListener(this);
        btn_activation.setOnClickListener(this);
    }

    private void setupData() {
        // Key labels come from KeyboardUtil.keyNum(); onItemClick treats "删除" as delete-last and
        // "清空" as clear, and appends any other label.
        keyboardAdapter = new KeyboardAdapter(mContext, KeyboardUtil.keyNum());
        grid_keyboard.setAdapter(keyboardAdapter);
        // Gives the grid the initial focus, so directional keys move through the keys straight
        // away.
        grid_keyboard.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_activation:
                String activeCard = et_card.getText().toString().trim();
                ULog.d("CDKEY length=" + activeCard.length());
                // The trimmed code needs at least 15 characters; for example, a 14-character code
                // only shows a toast and starts no task.
                if (!StringUtil.isEmpty(activeCard) && activeCard.length() >= 15) {
                    // activeChange toggles, so this call turns the busy state on and the matching
                    // call in a task callback turns it off.
                    activeChange();//动画设置
                    activeCard(activeCard);//开启后台监测激活码
                } else {
                    ShowMyToast.showMyToast(mContext, "输入的激活码为空或少于15位");
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Key colours follow grid focus: setWhite(false) while the grid has focus and
        // setWhite(true) once focus moves away, for example to the activate button.
        switch (v.getId()) {
            case R.id.grid_key:
                if (hasFocus) {
                    keyboardAdapter.setWhite(false);
                } else {
                    keyboardAdapter.setWhite(true);
                }
                break;
        }
    }

    //键盘左右键方向切换监听
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the key at the selected position as the selection moves with the arrow keys.
        if (parent == grid_keyboard) {
            keyboardAdapter.setTextStyle(position, true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }


    //切换动画
    public void activeChange() {
        // The progress bar's visibility marks the state: GONE means idle, so this switches to busy
        // ("正在激活", with the grid and button not focusable); otherwise it switches back. Calls must
        // come in pairs, or the two states swap.
        if (pb.getVisibility() == View.GONE) {
            pb.setVisibility(View.VISIBLE);
            btn_queding.setText("正在激活");
            grid_keyboard.setFocusable(false);
            btn_activation.setFocusable(false);
        } else {
            pb.setVisibility(View.GONE);
            btn_queding.setText("确认激活");
            grid_keyboard.setFocusable(true);
            btn_activation.setFocusable(true);
        }
    }

    /**
     * An error only logs the "error" entry; success logs "vip" and sends UPDATEUSERINFO to h.
     */
    public void getUserInfo() {
        GetUserInfoByIdTask gb = new GetUserInfoByIdTask(mContext, new GetUserInfoByIdTask.GetUserCallBack() {

            @Override
            public void afterGetUserInfoTaskError(Bundle result) {
                ULog.d("result" + result.getString("error"));
            }

            @Override
            public void afterGetUserInfoTaskSuccess(Bundle result) {
                ULog.d("result" + result.getString("vip"));
                h.sendEmptyMessage(UPDATEUSERINFO);
            }
        });
        gb.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        if (parent == grid_keyboard) {
            // Adapter items are cast to String, and a null item is ignored.
            String keyCode = (String) parent.getAdapter().getItem(position);
            if (keyCode != null) {
                if ("删除".equals(keyCode)) {
                    // Removes the last character only when there is text; for example, "ABC"
                    // becomes "AB" and empty text stays empty.
                    if (et_card.getText().toString() != null && !"".equals(et_card.getText().toString())) {
                        et_card.setText(et_card.getText().toString().substring(0, et_card.getText().toString().length() - 1));
                    }
                } else if ("清空".equals(keyCode)) {
                    et_card.setText("");
                } else {
                    // Always appends at the end of the text, wherever the cursor is.
                    et_card.setText(et_card.getText() + keyCode);
                }
            }
        }
    }
}
