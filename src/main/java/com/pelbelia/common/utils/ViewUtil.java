/*
 * Static helpers that style and lay out a view in place: GradientDrawable backgrounds, a dimming
 * effect on touch and its recursive removal, and layout params or margins. Most helpers replace
 * the view's background, touch listener or layout params outright. setStrokeDrawable instead
 * layers a border over an existing background, and setMargins edits an existing
 * MarginLayoutParams. Radius, stroke width and margins are in pixels.
 */
package com.pelbelia.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class ViewUtil {

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** A solid background with round corners. */
    public static void setDrawable(View view, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // A radius of 0 gives square corners.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        // Replaces whatever background the view had.
        view.setBackground(drawable);
    }

    /** A solid background with round corners and a border. */
    public static void setDrawable(View view, int strokeWidth, int radius, int color, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setStroke(strokeWidth, strokeColor);
        view.setBackground(drawable);
    }

    public static void setFocused(View view, View.OnFocusChangeListener listener) {
        // Focusable in touch mode lets a tap give the view focus, so the listener fires while the
        // user is touching; setFocusable alone would not do that.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setOnFocusChangeListener(listener);
    }

    /** Dims the view while a finger is on it. */
    @SuppressLint("ClickableViewAccessibility")
    public static void setFocusedEffect(View view) {
        // Replaces any touch listener the view already had.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setAlpha(0.7f);
                        break;
                    case MotionEvent.ACTION_UP:
                    // CANCEL also restores full alpha, for example when a parent takes over the
                    // gesture; without it the view would stay dimmed.
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still runs.
                return false;
            }
        });
    }

    /** Undoes setFocusedEffect on the view and its children. */
    public static void clearFocusedEffect(View view) {
        view.setOnTouchListener(null);
        // Resets alpha too, in case the view was dimmed when its listener was removed.
        view.setAlpha(1f);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion clears the touch listener of every descendant, including listeners
            // that setFocusedEffect did not set.
            for (int i = 0; i < group.getChildCount(); i++) {
                clearFocusedEffect(group.getChildAt(i));
            }
        }
    }

    /** Gives the view layout params for its parent: type 1 is a LinearLayout. */
    public static void setLayoutParams(View view, int type, int width, int height) {
        ViewGroup.LayoutParams params;
        // LinearLayout.LayoutParams also carry weight and gravity; any type other than 1 gets
        // MarginLayoutParams, which hold only size and margins.
        if (type == 1) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            params = new ViewGroup.MarginLayoutParams(width, height);
        }
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        // An existing MarginLayoutParams is edited in place. Other params are copied into a
        // MarginLayoutParams that keeps their width and height. With no params at all, new
        // wrap-content LinearLayout params are made.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            margins = new ViewGroup.MarginLayoutParams(params);
        } else {
            margins = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        margins.setMargins(left, top, right, bottom);
        // Setting the params back is still needed in the in-place case, because setLayoutParams is
        // what asks for a new layout.
        view.setLayoutParams(margins);
    }

    /** Round corners and a border around the view's background. */
    public static void setStrokeDrawable(View view, int strokeWidth, int radius, int strokeColor) {
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(radius);
        border.setStroke(strokeWidth, strokeColor);
        Drawable background = view.getBackground();
        // A LayerDrawable draws its layers in array order, so the border sits on top of the old
        // background; each further call stacks one more border.
        view.setBackground(background == null ? border : new LayerDrawable(new Drawable[]{background, border}));
    }
}
