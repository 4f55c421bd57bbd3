package com.pelbelia.main;

import com.pelbelia.common.utils.ClickUtil;

import java.lang.reflect.Field;

/**
 * ClickUtil keeps the time of the last tap in a static field, which outlives Robolectric's clock
 * (it starts again with each test); forgetting it lets a test's first tap through.
 */
public final class Taps {

    public static void forgetLast() {
        try {
            Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            // The field is static and shared by every test in the JVM; zeroing it lets the next
            // test's first tap through.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            // A renamed field fails here loudly instead of leaving taps throttled without notice.
            throw new IllegalStateException(e);
        }
    }
}
