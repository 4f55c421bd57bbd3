package com.pelbelia.main;

import com.pelbelia.common.utils.ClickUtil;

import java.lang.reflect.Field;

/**
 * ClickUtil's half-second throttle keeps the last tap in a static field, which outlives a test
 * while the clock starts afresh in each; forget it so that a test's first tap counts.
 */
final class Clicks {

    static void forget() {
        try {
            Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
