// Stand-in for Baidu Mobile Statistics (not served): the app's page-statistics calls, which record nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setForTv(Context context, boolean forTv) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
