/*
 * Static entry point for a host app. start launches SDKService with an intent carrying an optional
 * device name and, when video control is wanted, a flags value of 3, under the same keys
 * SDKService reads. The other three methods pass a callback and play/stop notices straight to the
 * VideoControlClient singleton that SDKService also uses.
 */
package com.torvizo.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torvizo.sdk.impl.SDKService;
import com.torvizo.sdk.impl.VideoControlClient;
import com.torvizo.sdk.video.VideoControlCallback;

public class WukongSDK {

    public static final String DEVICENAME = "devicename";
    public static final String SUPPORT_FLAGS = "supportflags";
    public static boolean sDebugOn = false;

    public static void start(Context ctx, String deviceName, boolean supportVideoControl) {
        Intent i = new Intent(ctx, SDKService.class);
        // A null or empty name is left out, so SDKService applies its own fallback name.
        if (!TextUtils.isEmpty(deviceName)) {
            i.putExtra(DEVICENAME, deviceName);
        }
        // When false no flags extra is set, and SDKService keeps whatever flags it already held (0
        // on a fresh instance).
        if (supportVideoControl) {
            i.putExtra(SUPPORT_FLAGS, 3);
        }
        ctx.startService(i);
    }

    public static void registerVideoControlCallback(VideoControlCallback callback) {
        VideoControlClient.getInstance().setCallback(callback);
    }

    public static void notifyVideoStarted() {
        VideoControlClient.getInstance().onVideoStarted();
    }

    public static void notifyVideoStopped() {
        VideoControlClient.getInstance().onVideoStopped();
    }
}
