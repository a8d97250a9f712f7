/*
 * Helpers for reaching the remote's service app, which is a separate package. They check that the
 * app is installed and build the explicit intent that carries a token and this app's package name.
 * They also check whether this process is in the foreground and make random alphanumeric strings.
 */
package com.torvizo.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.Random;

public class Utils {
    /** the phone remote's service app on the TV, another program */
    public static final String REMOTE_PACKAGE = "com.torvizo.remote";
    public static final String REMOTE_SERVICE_ACTION = "com.torvizo.remote.action.SDK_SERVICE";

    /**
     * 62 letters and digits, each equally likely for every character that randomString draws.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random sRandom = new Random();

    public static String randomString(int length) {
        // A negative length throws from the StringBuilder constructor; a length of zero returns an
        // empty string.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(sRandom.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isWukongRemoteInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(REMOTE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Intent getRemoteServiceIntent(Context context, String token) {
        Intent i = new Intent(REMOTE_SERVICE_ACTION);
        // setPackage makes the service intent explicit, which current Android versions require for
        // binding or starting a service.
        i.setPackage(REMOTE_PACKAGE);
        i.putExtra("token", token);
        i.putExtra("package", context.getPackageName());
        return i;
    }

    public static boolean isThisProcessForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                // Only IMPORTANCE_FOREGROUND counts; a process that is merely visible, or one
                // missing from the list, gives false.
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
