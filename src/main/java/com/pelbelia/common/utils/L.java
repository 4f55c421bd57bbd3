/*
 * Forwards an error-level message to android.util.Log under the tag.
 */
package com.pelbelia.common.utils;

import android.util.Log;

public final class L {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
