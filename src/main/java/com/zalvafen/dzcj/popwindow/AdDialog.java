/*
 * A centered dialog that uses Glide to load one advertising image from a URL into a panel sized
 * from the screen width. The constructor fixes the panel size; show then stretches the dialog
 * window to fill the screen.
 */
package com.zalvafen.dzcj.popwindow;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.BaseApplication;
import com.zalvafen.dzcj.utils.ULog;

/**
 * 开播广告dialog
 */

public class AdDialog extends Dialog {
    private View contentView;


    public AdDialog(Context context, String imgUrl) {
        super(context, R.style.dialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_ad_dialog, null);
        setContentView(contentView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.findViewById(R.id.ad_parent_layout).getLayoutParams();
        // The width is 85% of BaseApplication.pixelWidth and the height keeps a 16:9 ratio; for
        // example, 1920 px gives 1632 by 918.
        layoutParams.width = (int) (BaseApplication.pixelWidth * 0.85);
        layoutParams.height = layoutParams.width * 9 / 16;
        ULog.d("layoutParams.width=" + layoutParams.width);
        ULog.d("layoutParams.height=" + layoutParams.height);
        ImageView ad_img = (ImageView) contentView.findViewById(R.id.ad_img);
        Glide.with(context)
                .load(imgUrl)
                .crossFade()
                .into(ad_img);
    }

    @Override
    public void show() {
        // The window attributes are set after super.show(), so they replace the size the window
        // had when it was first shown.
        super.show();
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);
        lp.height = (WindowManager.LayoutParams.FILL_PARENT); // 高度
        lp.width = (WindowManager.LayoutParams.FILL_PARENT); // 宽度
        dialogWindow.setAttributes(lp);

    }
}
