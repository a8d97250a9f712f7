/*
 * Formats and logs under one tag; verbose output appears only while the SDK class's sDebugOn flag
 * is set, and errors always appear.
 */
package com.torvizo.sdk.util;

import android.util.Log;

import com.torvizo.sdk.WukongSDK;

public class L {
    private static final String TAG = "WukongSDK";

    public static void v(String format, Object... args) {
        if (WukongSDK.sDebugOn) {
            Log.v(TAG, String.format(format, args));
        }
    }

    public static void e(Throwable t, String format, Object... args) {
        Log.e(TAG, String.format(format, args), t);
    }
}
