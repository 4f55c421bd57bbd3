/*
 * Replaces a TextView's background with a state list that adds a translucent dark layer while
 * pressed.
 */
package com.pelbelia.common.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public final class FocusedUtil {

    /** Fills the button with a light shade while it is pressed. */
    public static void buttonFill(TextView view) {
        Drawable normal = view.getBackground();
        GradientDrawable shade = new GradientDrawable();
        shade.setColor(0x22000000);
        StateListDrawable states = new StateListDrawable();
        if (normal != null) {
            // The shade is layered over the normal background so it darkens it instead of
            // replacing it; the empty state set is the fallback for every other state.
            states.addState(new int[]{android.R.attr.state_pressed}, new LayerDrawable(new Drawable[]{normal, shade}));
            states.addState(new int[]{}, normal);
        } else {
            // With no background there is nothing to fall back to, so the view is transparent
            // except while pressed.
            states.addState(new int[]{android.R.attr.state_pressed}, shade);
        }
        view.setBackground(states);
    }
}
