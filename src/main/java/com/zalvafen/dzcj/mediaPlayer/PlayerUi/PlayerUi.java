/*
 * Two callbacks a player screen implements to show and hide its loading indicator.
 */
package com.zalvafen.dzcj.mediaPlayer.PlayerUi;

/**
 * 播放界面：缓冲时显示、缓冲结束时隐藏加载提示
 */
public interface PlayerUi {
    void showLoading();

    void hideLoading();
}
