package com.pelbelia.main;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelia.common.utils.ClickUtil;

import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Taps a view as a user would, a second after the last tap. Robolectric starts each test's clock
 * afresh while ClickUtil keeps the last tap of the test before, so that is forgotten first.
 */
final class Tap {

    static void on(View view) {
        try {
            Field last = ClickUtil.class.getDeclaredField("sLastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The list's row at the position, scrolled into view and laid out (a frame is let through each try). */
    static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        Backend.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
