/*
 * A lazily created singleton that reads the status bar height, in pixels, from the platform's
 * "status_bar_height" dimen resource.
 */
package com.pelbelia.common.utils;

import android.content.res.Resources;

import com.pelbelia.common.CommonAppContext;

public class ScreenDimenUtil {

    private static ScreenDimenUtil sInstance;

    public static ScreenDimenUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ScreenDimenUtil();
        }
        return sInstance;
    }

    public int getStatusBarHeight() {
        Resources res = CommonAppContext.sInstance.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform defines no such resource, and the height is then 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
