/*
 * Shows a full-screen popup that downloads an app update and then offers to install it. Building
 * the popup, on the first showListPop, starts UpdateTask with path and appName while a progress
 * bar is shown. On success the title changes and the focused install button replaces the progress
 * bar. On error the message is toasted and the popup is closed. Any dismissal cancels updateTask.
 * Pressing install closes the popup and posts UPGRADE to the handler.
 */
package com.zalvafen.dzcj.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.UpdateTask;
import com.zalvafen.dzcj.utils.ShowMyToast;
import com.zalvafen.dzcj.utils.SizeUtils;

public class UpdatingPop implements OnClickListener {
    private View Container = null;
    private PopupWindow logoutPop;
    public static Context context;
    private Handler handler;
    /**
     * Message code posted when the user chooses to install.
     */
    private static final int UPGRADE = 0x40d;
    private Button btn_install;
    /**
     * Created once per instance, because initTwoDimensionalCodePop runs only while logoutPop is
     * null.
     */
    private UpdateTask updateTask;
    private String path;
    private String appName;
    private TextView update_title;
    private ProgressBar btn_pb;

    public UpdatingPop(Context context, Handler handler, String path, String appName) {
        UpdatingPop.context = context;
        this.handler = handler;
        this.path = path;
        this.appName = appName;
    }

    /**
     * Toggle: dismisses the popup if it is showing, otherwise shows it. The error callback and the
     * install button both rely on it to close the popup.
     */
    public void showListPop() {
        if (logoutPop == null) {
            logoutPop = initTwoDimensionalCodePop();
        }

        if (logoutPop != null && logoutPop.isShowing()) {
            logoutPop.dismiss();
        } else {
            logoutPop.showAtLocation(Container, Gravity.CENTER, 0, 0);
        }
    }

    private PopupWindow initTwoDimensionalCodePop() {
        Container = LayoutInflater.from(context).inflate(R.layout.version_update_dialog, null);

        update_title = (TextView) Container.findViewById(R.id.update_title);
        update_title.setTextSize(SizeUtils.getInstance().getTextS(26));

        btn_pb = (ProgressBar) Container.findViewById(R.id.btn_pb);

        btn_install = (Button) Container.findViewById(R.id.btn_install);
        btn_install.setTextSize(SizeUtils.getInstance().getTextS(24));
        btn_install.requestFocus();

        // Starts in the downloading state, with the progress bar visible and the install button
        // hidden, before the task can report back.
        showPb(false);

        initListener();

        // The download begins while the popup is still being built, before it is first shown.
        UpdateAPK();

        PopupWindow pop = new PopupWindow(Container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        // Cancels updateTask on every dismissal, whether it comes from the install button, the
        // error path or another close of the popup.
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (updateTask != null) {
                    updateTask.cancel(true);
                }
            }
        });
        return pop;
    }

    private void initListener() {
        btn_install.setOnClickListener(this);
    }

    private void UpdateAPK() {
        updateTask = new UpdateTask(context, btn_pb, new UpdateTask.TaskCallBack() {

            @Override
            public void afterTaskSuccess(String result) {
                showPb(true);
            }


            @Override
            public void afterTaskError(String result) {
                // Shows the task's error text, then closes the popup through the toggle, and that
                // close cancels the task.
                ShowMyToast.showMyToast(context, result);
                showListPop();
            }
        });
        updateTask.execute(path, appName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
                // Closes the popup first, which also calls cancel on updateTask, and then sends
                // the install request to the handler.
                showListPop();
                handler.sendEmptyMessage(UPGRADE);
                break;
            default:
                break;
        }
    }

    /**
     * true switches to the finished state, showing and focusing the install button. false switches
     * to the downloading state, showing only the progress bar.
     */
    private void showPb(boolean show) {
        if (show) {
            update_title.setText("安装包下载完成");
            btn_pb.setVisibility(View.GONE);
            btn_install.setVisibility(View.VISIBLE);
            btn_install.requestFocus();
        } else {
            update_title.setText("正在下载安装包，请稍等...");
            btn_pb.setVisibility(View.VISIBLE);
            btn_install.setVisibility(View.GONE);
        }
    }
}
