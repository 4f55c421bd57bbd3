/*
 * Resolves a string resource id through the application context's resources.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.CommonAppContext;

public final class WordUtil {

    public static String getString(int res) {
        return CommonAppContext.sInstance.getString(res);
    }
}
