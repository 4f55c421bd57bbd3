/*
 * Looks only at where a touch goes down and where it lifts. A rightward drag longer than the
 * system touch slop slides the view out by its own width, and a leftward one slides it back to 0.
 * mHidden stops a repeat swipe in the same direction from re-running the animation. Until
 * setAnimationView is called, processEvent returns false.
 */
package com.pelbelia.main.live.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Swipe right over the room to slide its controls off the screen, swipe left to bring them back.
 */
public class TCSwipeAnimationController {

    private static final long DURATION = 300;

    private final int mTouchSlop;
    private View mAnimationView;
    private float mDownX;
    private boolean mHidden;

    public TCSwipeAnimationController(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(View view) {
        mAnimationView = view;
    }

    public boolean processEvent(MotionEvent event) {
        if (mAnimationView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // Only horizontal distance counts: with a 16 px slop, a 20 px drag right hides the
                // view and a 10 px drag does nothing.
                float dx = event.getX() - mDownX;
                if (dx > mTouchSlop && !mHidden) {
                    mHidden = true;
                    mAnimationView.animate().translationX(mAnimationView.getWidth()).setDuration(DURATION).start();
                } else if (dx < -mTouchSlop && mHidden) {
                    mHidden = false;
                    mAnimationView.animate().translationX(0).setDuration(DURATION).start();
                }
                return true;
            default:
                return true;
        }
    }
}
