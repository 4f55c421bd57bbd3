/*
 * Converts dp to pixels with the screen density, rounding half up, e.g. 10 dp at density 2.75
 * gives 27.5 + 0.5, so 28.
 */
package com.pelbelia.common.utils;

import com.pelbelia.common.CommonAppContext;

public final class DpUtil {

    public static int dp2px(int dp) {
        return (int) (dp * CommonAppContext.sInstance.getResources().getDisplayMetrics().density + 0.5f);
    }
}
