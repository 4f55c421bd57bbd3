/*
 * Checks that the sign-in screen lays out nine red-packet views, five in the first row and four in
 * the second. It also checks that tapping one spins it a full turn about the Y axis while its
 * neighbour stays still.
 */
package com.pelbelia.main;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.pelbelia.main.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    @Test
    public void showsNineRedPacketsThatFlipWhenTapped() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        LinearLayout row1 = activity.findViewById(R.id.ll_1);
        LinearLayout row2 = activity.findViewById(R.id.ll_2);
        assertEquals(5, row1.getChildCount());
        assertEquals(4, row2.getChildCount());

        View packet = row2.getChildAt(0);
        assertEquals(0f, packet.getRotationY(), 0.01f);
        packet.performClick();
        // Running the main looper three seconds ahead lets the flip animation end, and the
        // absolute value accepts a turn in either direction.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("a full turn", 360f, Math.abs(packet.getRotationY()), 0.01f);
        assertEquals(0f, row2.getChildAt(1).getRotationY(), 0.01f);
    }
}
