/*
 * Single-method listener interface: implementers receive one argument-free notification call.
 */
package com.zalvafen.dzcj.ui.View;

public interface LoginCallBack {
    void onAuthSuccess();
}
