/*
 * Shows a full-screen popup announcing a new version, with its version label and change notes.
 * Choosing "now" creates an UpdatingPop with the same context, handler, path and appName and shows
 * it, which starts the download, then closes this popup. Choosing "later" only closes it. The
 * handler, path and appName are not used here except to pass them on.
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
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.utils.SizeUtils;

public class VersionPop implements OnClickListener {
    private View Container = null;
    private PopupWindow logoutPop;
    public static Context context;
    private Handler handler;
    private Button btn_now;
    private Button btn_late;

    private String version;
    private String content;
    private String path;
    private String appName;

    public VersionPop(Context context, Handler handler, String version, String content, String path, String appName) {
        VersionPop.context = context;
        this.handler = handler;
        this.version = version;
        this.content = content;
        this.path = path;
        this.appName = appName;
    }

    /**
     * Toggle: dismisses when showing, otherwise shows the popup centred. Focusability is set again
     * before every show.
     */
    public void showListPop() {
        if (logoutPop == null) {
            logoutPop = initTwoDimensionalCodePop();
        }

        if (logoutPop != null && logoutPop.isShowing()) {
            logoutPop.dismiss();
        } else {
            logoutPop.setFocusable(true);
            logoutPop.showAtLocation(Container, Gravity.CENTER, 0, 0);
        }
    }

    private PopupWindow initTwoDimensionalCodePop() {
        Container = LayoutInflater.from(context).inflate(R.layout.version_dialog, null);

        TextView ver_title = (TextView) Container.findViewById(R.id.ver_title);
        ver_title.setTextSize(SizeUtils.getInstance().getTextS(26));
        // Appends fixed text to the version label, so for version "2.1" the title starts with
        // "2.1" and the notice follows.
        ver_title.setText(version + "版本已发布，更新如下:");

        TextView ver_content = (TextView) Container.findViewById(R.id.ver_content);
        ver_content.setTextSize(SizeUtils.getInstance().getTextS(22));
        // Prefixes the notes with an asterisk, so "Bug fixes" is shown as "*Bug fixes".
        ver_content.setText("*" + content);

        btn_now = (Button) Container.findViewById(R.id.btn_now);
        btn_now.setTextSize(SizeUtils.getInstance().getTextS(24));

        btn_late = (Button) Container.findViewById(R.id.btn_late);
        btn_late.setTextSize(SizeUtils.getInstance().getTextS(24));

        initListener();

        PopupWindow pop = new PopupWindow(Container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        return pop;
    }

    private void initListener() {
        // Gives the update button the initial focus, so it is the default choice for key input.
        btn_now.requestFocus();
        btn_now.setOnClickListener(this);
        btn_late.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_now:
                // Each press builds a new UpdatingPop, so every press starts a new download. The
                // update popup is shown before this one is closed.
                UpdatingPop updatingPop = new UpdatingPop(context, handler, path, appName);
                updatingPop.showListPop();
                showListPop();
                break;
            case R.id.btn_late:
                showListPop();
                break;
            default:
                break;
        }
    }
}
