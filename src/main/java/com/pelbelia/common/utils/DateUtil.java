package com.pelbelia.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {

    /**
     * A time in epoch seconds, as the server sends it, in the pattern, e.g. "MM-dd HH:mm".
     */
    public static String formatTime(long seconds, String pattern) {
        // Date takes milliseconds, hence the factor of 1000. The text is in the device's time
        // zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }
}
