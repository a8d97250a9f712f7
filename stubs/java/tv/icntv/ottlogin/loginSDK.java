/*
 * Stand-in for the device licence login (tv.icntv.ottlogin), a licence server that can't be had
 * here. It reads the device ini that the splash copies, and always refuses the device: no login,
 * no device or platform id.
 */
package tv.icntv.ottlogin;

import android.content.Context;

import java.io.File;

public class loginSDK {
    /** The answer a refused device login gives; only "111" would count as logged in. */
    public static final String LOGIN_REFUSED = "-1";

    private static loginSDK instance;

    private String iniPath;

    public static synchronized loginSDK getInstance() {
        if (instance == null) {
            instance = new loginSDK();
        }
        return instance;
    }

    /** True when the device ini is there to read. */
    public boolean sdkInit(String path, int mode, Context context) {
        iniPath = path;
        return new File(path, "ini/DeviceInfo.ini").isFile();
    }

    public String deviceLogin() {
        return LOGIN_REFUSED;
    }

    public int getDeviceID(StringBuffer deviceId) {
        return -1;
    }

    public int getPlatformID(StringBuffer platformId) {
        return -1;
    }
}
