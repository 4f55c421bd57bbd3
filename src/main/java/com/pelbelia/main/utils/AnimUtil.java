/*
 * Wraps a single ValueAnimator over floats. setValueAnimator must be called first, since the
 * listener and start methods all use the animator it creates. Calling it again replaces the
 * animator, and listeners added before then stay on the old one.
 */
package com.pelbelia.main.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * One value animation from a start to an end value; set it up, add listeners, start it.
 */
public class AnimUtil {

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }

    private ValueAnimator mValueAnimator;

    public void setValueAnimator(float from, float to, long duration) {
        mValueAnimator = ValueAnimator.ofFloat(from, to);
        mValueAnimator.setDuration(duration);
    }

    public void addUpdateListener(final UpdateListener listener) {
        // The cast holds because ofFloat animates Float values. Each frame passes the current
        // value between from and to, which is not a 0 to 1 fraction unless those are 0 and 1.
        mValueAnimator.addUpdateListener(animation -> listener.progress((float) animation.getAnimatedValue()));
    }

    public void addEndListner(final EndListener listener) {
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls this after a cancel, not only after a normal finish.
                listener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        mValueAnimator.start();
    }
}
