package com.pelbelia.common.custom;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatUtils {

    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_FORMAT_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm", or "yyyy-MM-dd" when the time of day is not
     * wanted.
     */
    public static String long2Str(long timestamp, boolean isPreciseTime) {
        // A new SimpleDateFormat per call, since a shared one is not thread-safe. The device's
        // time zone applies.
        return new SimpleDateFormat(isPreciseTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN, Locale.CHINA)
                .format(timestamp);
    }

    /**
     * The text of long2Str back in milliseconds; 0 when it does not parse.
     */
    public static long str2Long(String dateStr, boolean isPreciseTime) {
        try {
            // Only ParseException is caught, so null throws. Text after a match is ignored, e.g.
            // "2024-01-02 10:30:59" parses as 10:30. Lenient parsing rolls "2024-13-01" into
            // January 2025.
            return new SimpleDateFormat(isPreciseTime ? DATE_TIME_FORMAT_PATTERN : DATE_FORMAT_PATTERN, Locale.CHINA)
                    .parse(dateStr).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
