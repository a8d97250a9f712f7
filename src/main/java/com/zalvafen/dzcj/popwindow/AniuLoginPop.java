/*
 * Shows a full-screen popup with user name and password fields and a login button. The first
 * showListPop call builds the view, and later calls toggle the popup open or shut. Focusing either
 * field asks the InputMethodManager passed in for the soft keyboard. The button checks both fields
 * and runs GetAniuLoginTask with the trimmed values. Success shows a toast and closes the popup
 * through showListPop; an error only shows the message held in the result Bundle.
 */
package com.zalvafen.dzcj.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zalvafen.dzcj.R;
import com.zalvafen.dzcj.asynctasks.GetAniuLoginTask;
import com.zalvafen.dzcj.utils.ShowMyToast;

public class AniuLoginPop {

    private View Container = null;
    /**
     * Static, so each new instance replaces the Context that every instance uses, including
     * callbacks that run later.
     */
    public static Context context;
    private PopupWindow loginPop;
    private Button btnLogin;
    private EditText editUserName;
    private EditText editPassword;
    /**
     * Replaced on every valid button press; earlier tasks are not cancelled here.
     */
    private GetAniuLoginTask getAniuLoginTask = null;
    private InputMethodManager imm;


    public AniuLoginPop(Context context, InputMethodManager imm) {
        this.context = context;
        this.imm = imm;
    }

    /**
     * The first call builds the popup; after that a showing popup is dismissed and a hidden one is
     * shown centered.
     */
    public void showListPop() {
        if (loginPop == null) {
            loginPop = initTwoDimensionalCodePop();
        }
        if (loginPop != null && loginPop.isShowing()) {
            loginPop.dismiss();
        } else {
            loginPop.showAtLocation(Container,
                    Gravity.CENTER, 0, 0);

        }
    }


    private PopupWindow initTwoDimensionalCodePop() {
        Container = LayoutInflater.from(context).inflate(
                R.layout.login_by_aniu_dialog, null);

        btnLogin = (Button) Container.findViewById(R.id.btn_login);
        editUserName = (EditText) Container.findViewById(R.id.user_name);
        editPassword = (EditText) Container.findViewById(R.id.user_password);
        editUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // The soft keyboard is shown each time a field gains focus.
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        editPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed values are checked in order, so an empty password is only reported
                // once a name is filled in; a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(editUserName.getText().toString().trim())){
                    ShowMyToast.showMyToast(context,"请填写用户名");
                }else if (TextUtils.isEmpty(editPassword.getText().toString().trim())){
                    ShowMyToast.showMyToast(context,"请填写密码");
                }else {
                    getAniuLoginTask = new GetAniuLoginTask(context, new GetAniuLoginTask.GetAniuLoginCallBack() {
                        @Override
                        public void afterGetAniuLoginError(Bundle result) {
                            ShowMyToast.showMyToast(context, result.getString("error"));
                        }

                        @Override
                        public void afterGetAniuLoginSuccess(Bundle result) {
                            ShowMyToast.showMyToast(context, "登录成功");
                            // The popup is showing at this point, so this toggle closes it.
                            showListPop();
                        }
                    });
                    // Arguments go in the order user name, then password, trimmed the same way
                    // they were checked.
                    getAniuLoginTask.execute(editUserName.getText().toString().trim(), editPassword.getText().toString().trim());
                }
            }
        });

        PopupWindow Pop = new PopupWindow(Container,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, false);
        Pop.setBackgroundDrawable(new BitmapDrawable()); // 点击外面的控件也可以使得PopUWindow dimiss
        Pop.setFocusable(true); // 同上
        // Nothing is cleaned up on dismiss.
        Pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        return Pop;
    }
}
