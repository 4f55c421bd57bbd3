package com.pelbelia.common.utils;

import android.os.SystemClock;

public final class ClickUtil {

    private static long sLastClickTime;

    /**
     * False for a tap that comes within half a second of the last one.
     */
    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        // A blocked tap leaves the timer alone, and the timer is shared by every caller.
        if (now - sLastClickTime < 500) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
