package com.zalvafen.tv189.comlib.util;

import android.content.Context;
import android.widget.Toast;

/**
 * TV189Toast是对Android Toast的封装，在消息前加上toast类型前缀。
 */
public class TV189Toast {
    /**
     * 系统码
     */
    public static final int CODE_OK = -2;
    /**
     * 未定义类型
     */
    public static final int CODE_UNDEFINED = -1;

    /**
     * @see Toast#LENGTH_LONG
     */
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;
    /**
     * @see Toast#LENGTH_SHORT
     */
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;

    /**
     * @param context  The context to use.  Usually your android.app.Application or android.app.Activity object.
     * @param code     toast类型，取自{@code CODE_*}常量。
     * @param resId    The resource id of the string resource to use. Can be formatted text.
     * @param duration How long to display the message.  Either {@code LENGTH_SHORT} or {@code LENGTH_LONG}
     * @return Toast
     */
    public static Toast makeText(Context context, int code, int resId, int duration) {
        // Resolves the string resource, then uses the same prefixing as the String overload.
        return makeText(context, code, context.getString(resId), duration);
    }

    /**
     * @param context  The context to use.  Usually your android.app.Application or android.app.Activity object.
     * @param code     toast类型，取自{@code CODE_*}常量。
     * @param msg      The text to show.
     * @param duration How long to display the message.  Either {@code LENGTH_SHORT} or {@code LENGTH_LONG}
     * @return Toast
     */
    public static Toast makeText(Context context, int code, String msg, int duration) {
        String message;
        // CODE_OK shows the message unchanged. Any other code is shown as a prefix, e.g. code 404
        // shows "[404]:msg".
        switch (code) {
            case CODE_OK:
                message = "";
                break;
            case CODE_UNDEFINED:
                message ="[UNDIFINED]:";
                break;
            default:
            	message = "["+code+"]:";
        }
        return Toast.makeText(context,message + msg, duration);
    }
}
