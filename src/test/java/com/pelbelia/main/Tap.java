package com.pelbelia.main;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Taps as a user would: a second after the last tap (past the app's half-second throttle), and on
 * list rows scrolled into view.
 */
final class Tap {

    static void on(View view) {
        // One second on the clock puts the tap outside the throttle window of any earlier tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** The list's row at the position, scrolled into view and laid out (a frame is let through each try). */
    static View row(RecyclerView rv, int position) {
        // Scroll first: rows out of view have no view holder.
        rv.scrollToPosition(position);
        Backend.until(() -> {
            // Each try lets 20 ms of frames through so the scroll and layout can happen before the
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return rv.findViewHolderForAdapterPosition(position) != null;
        });
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}
