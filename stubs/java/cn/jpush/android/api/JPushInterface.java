package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK (push notifications, a hosted service): keeps the alias that the app
 * sets, and nothing else. Only the members that ImPushUtil calls.
 */
public class JPushInterface {

    private static String sAlias;

    public static void setAlias(Context context, int sequence, String alias) {
        // Only kept here; JPush also registers the alias.
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }
}
