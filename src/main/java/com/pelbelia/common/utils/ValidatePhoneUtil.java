package com.pelbelia.common.utils;

import java.util.regex.Pattern;

public final class ValidatePhoneUtil {

    /** A mainland mobile number: 11 digits, starting with 1 and then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean validateMobileNumber(String mobile) {
        // null is rejected. The text is not trimmed, so spaces or a "+86" prefix fail.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
