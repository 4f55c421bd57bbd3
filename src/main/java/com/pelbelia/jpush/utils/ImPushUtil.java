/*
 * A lazily created singleton: setAlias makes the uid the device's JPush alias and deleteAlias
 * removes it. Both calls go through the application context and pass the same fixed SEQUENCE, so
 * callers need no context of their own.
 */
package com.pelbelia.jpush.utils;

import com.pelbelia.common.CommonAppContext;

import cn.jpush.android.api.JPushInterface;

/**
 * Ties the push channel to the logged-in user through the JPush alias.
 */
public class ImPushUtil {

    private static final int SEQUENCE = 1;
    private static ImPushUtil sInstance;

    public static ImPushUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImPushUtil();
        }
        return sInstance;
    }

    public void setAlias(String uid) {
        JPushInterface.setAlias(CommonAppContext.sInstance, SEQUENCE, uid);
    }

    public void deleteAlias() {
        JPushInterface.deleteAlias(CommonAppContext.sInstance, SEQUENCE);
    }
}
