/*
 * Shows a centred dialog for choosing a membership option and reports the choice through a
 * Handler. getInstance builds a new dialog on every call, stores it and the handler in static
 * fields and wires both buttons. A click sends message 1 or 2 to the handler, then dismisses the
 * dialog. cancel and dismiss clear the static dialog reference.
 */
package com.zalvafen.dzcj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.application.BaseApplication;

/**
 * 类描述:充值方式选择
 * 
 * 
 */
public class VipChooseDialog extends Dialog
{

    private static VipChooseDialog vipChooseDialog = null;

    private static Handler mHandler;

    public VipChooseDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public static VipChooseDialog getInstance(Context context, Handler handler, boolean cancelable)
    {
        // The static field is overwritten on each call, and the static handler likewise, so button
        // clicks go to the most recently supplied handler.
        vipChooseDialog = new VipChooseDialog(context, R.style.MyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.vip_choose_dialog, null);
        vipChooseDialog.setContentView(v);
        vipChooseDialog.setCancelable(cancelable);

        mHandler = handler;

        Button btn_vip1 = (Button) v.findViewById(R.id.btn_vip1);
        Button btn_vip3 = (Button) v.findViewById(R.id.btn_vip3);

        btn_vip1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // What 1 (and 2 below) means is left to the handler's owner.
                mHandler.sendEmptyMessage(1);
                vipChooseDialog.dismiss();
            }
        });

        btn_vip3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mHandler.sendEmptyMessage(2);
                vipChooseDialog.dismiss();
            }
        });

        Window dialogWindow = vipChooseDialog.getWindow();
        // Setting gravity on the live attributes object takes effect once setAttributes is called
        // below.
        dialogWindow.getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Sizing from the application-wide pixel values stretches the window to those dimensions
        // instead of wrapping the content.
        lp.width = (int) BaseApplication.pixelWidth;
        lp.height = (int) BaseApplication.pixelHeight;
        dialogWindow.setAttributes(lp);
        return vipChooseDialog;
    }

    @Override
    public void cancel()
    {
        super.cancel();
        vipChooseDialog = null;
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Clearing after super.dismiss releases the static reference to the closed dialog and its
        // context.
        vipChooseDialog = null;
    }
}
