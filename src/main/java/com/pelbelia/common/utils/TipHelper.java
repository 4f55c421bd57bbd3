/*
 * Vibrates for the given milliseconds through the activity's vibrator service, and does nothing
 * when the service is absent.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public final class TipHelper {

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }
}
