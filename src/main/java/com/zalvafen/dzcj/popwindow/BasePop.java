/*
 * Shows a full-screen prompt with two buttons, whose title and labels come from the constructor.
 * The first showListPow call builds the view, and later calls toggle the popup. Either button
 * first closes the prompt through showListPow. The "now" button then opens a LoginPop when code is
 * "login" and otherwise starts VipActivity. The "late" button only closes the prompt.
 */
package com.zalvafen.dzcj.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.ui.VipActivity;
import com.zalvafen.dzcj.utils.SizeUtils;

public class BasePop implements View.OnClickListener {

    private View Container = null;
    /**
     * Static, so the latest constructor call decides which Context every BasePop uses to inflate
     * views and start activities.
     */
    private static Context context;
    private PopupWindow basePop;
    private Handler h;
    private Button base_now;
    private Button base_late;
    private TextView base_title;
    private String title;
    private String now;
    private String late;
    /**
     * Picks the action of the "now" button: "login" opens LoginPop, while null or any other value
     * starts VipActivity.
     */
    private String code;
    /**
     * Reused in turn for the layout params of the panel, the title and both buttons; each cast
     * needs a LinearLayout parent.
     */
    private LinearLayout.LayoutParams LV;
    private Intent intent;


    /**
     * Only stores the arguments; no view is inflated until showListPow is called.
     */
    public BasePop(Context context, Handler h, String title, String now, String late, String code) {
        this.context = context;
        this.h = h;
        this.title = title;
        this.now = now;
        this.late = late;
        this.code = code;
    }

    /**
     * The first call builds the popup; after that a showing popup is dismissed and a hidden one is
     * shown centered.
     */
    public void showListPow() {
        if (basePop == null) {
            basePop = initTwoDimensionalCodePop();
        }
        if (basePop != null && basePop.isShowing()) {
            basePop.dismiss();
        } else {
            basePop.showAtLocation(Container,
                    Gravity.CENTER, 0, 0);

        }
    }


    private PopupWindow initTwoDimensionalCodePop() {
        Container = LayoutInflater.from(context).inflate(
                R.layout.base_dialog, null);
        LinearLayout base_main = (LinearLayout) Container.findViewById(R.id.base_main);
        LV = (LinearLayout.LayoutParams) base_main.getLayoutParams();
        // Sizes are scaled from design values through SizeUtils: the panel is getWid(360) by
        // getHei(220), and each button is getWid(120) by getHei(60).
        LV.height = SizeUtils.getInstance().getHei(220);
        LV.width = SizeUtils.getInstance().getWid(360);
        base_title = (TextView) Container.findViewById(R.id.base_title);
        LV = (LinearLayout.LayoutParams) base_title.getLayoutParams();
        LV.topMargin = SizeUtils.getInstance().getHei(20);
        base_title.setTextSize(SizeUtils.getInstance().getTextS(26));
        base_now = (Button) Container.findViewById(R.id.base_now);
        LV = (LinearLayout.LayoutParams) base_now.getLayoutParams();
        LV.height = SizeUtils.getInstance().getHei(60);
        LV.width = SizeUtils.getInstance().getWid(120);
        base_now.setTextSize(SizeUtils.getInstance().getTextS(22));
        base_late = (Button) Container.findViewById(R.id.base_late);
        LV = (LinearLayout.LayoutParams) base_late.getLayoutParams();
        LV.height = SizeUtils.getInstance().getHei(60);
        LV.width = SizeUtils.getInstance().getWid(120);
        base_late.setTextSize(SizeUtils.getInstance().getTextS(22));
        initListener();
        PopupWindow Pop = new PopupWindow(Container,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        Pop.setBackgroundDrawable(new BitmapDrawable()); // 点击外面的控件也可以使得PopUWindow dimiss
        Pop.setFocusable(true); // 同上
        return Pop;
    }

    /**
     * Labels are applied once, when the view is built, from the constructor values. The "now"
     * button takes focus so that it is selected when the prompt appears.
     */
    private void initListener() {
        base_title.setText(title);
        base_now.setText(now);
        base_late.setText(late);
        base_now.setOnClickListener(this);
        base_late.setOnClickListener(this);
        base_now.requestFocus();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_now:
                // The prompt is showing when a button is pressed, so showListPow closes it before
                // the next screen opens.
                if (code != null && code.equals("login")) {
                    showListPow();
                    // Each press makes a new LoginPop, whose first showListPop builds its view and
                    // starts the QR request.
                    LoginPop loginPop = new LoginPop(context);
                    loginPop.showListPop();
                } else {
                    showListPow();
                    intent = new Intent(context, VipActivity.class);
                    context.startActivity(intent);
                }
                break;
            case R.id.base_late:
                showListPow();
                break;
        }
    }
}
