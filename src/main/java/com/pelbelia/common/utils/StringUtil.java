package com.pelbelia.common.utils;

import java.util.Locale;
import java.util.Random;

public final class StringUtil {

    private static final Random RANDOM = new Random();

    /**
     * A count as shown: 9999 as it is, 12345 as "1.2万".
     */
    public static String toWan3(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        // One decimal, rounded. 15000 gives "1.5万", and 99999 gives "10.0万". Locale.CHINA keeps
        // "." as the decimal point.
        return String.format(Locale.CHINA, "%.1f万", num / 10000d);
    }

    /**
     * A file name that is new each time.
     */
    public static String getRandomName() {
        // Milliseconds plus a number from 0 to 99999. Two names match only if made in the same
        // millisecond with the same number.
        return System.currentTimeMillis() + "_" + RANDOM.nextInt(100000);
    }
}
