/*
 * Returns the absolute path of the context's internal cache folder as a string.
 */
package com.pelbelia.common.utils;

import android.content.Context;

public final class PathUtil {

    /**
     * The app's cache folder.
     */
    public static String getApplCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }
}
