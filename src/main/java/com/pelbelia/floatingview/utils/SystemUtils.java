/*
 * Returns the current display width in pixels from the context's display metrics.
 */
package com.pelbelia.floatingview.utils;

import android.content.Context;

public final class SystemUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
