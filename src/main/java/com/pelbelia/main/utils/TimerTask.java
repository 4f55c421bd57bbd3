/*
 * Runs a repeating countdown on the main looper. start() clears any earlier run, stores the
 * interval and count, and posts the first tick one interval later. Each tick lowers the remaining
 * count, posts itself again unless the count reached zero, and then calls the listener. stop()
 * raises mDone and removes any pending tick.
 */
package com.pelbelia.main.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer on the main thread: calls OnTimeListener every interval, count times (-1 for
 * no end) or until stop().
 */
public class TimerTask {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimeListener mOnTimeListener;
    private int mInterval;
    private int mLeft;
    private boolean mDone = true;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mDone) {
                return;
            }
            // A negative count such as -1 is never lowered and never reaches zero, so the timer
            // repeats until stop(). A count of 0 also stops after one tick, like 1. With count 3,
            // the count goes 3→2 and 2→1, then 1→0 on the third tick, so the listener runs three
            // times. The next tick is posted before the listener runs, so a stop() inside the
            // listener still cancels it.
            if (mLeft > 0) {
                mLeft--;
            }
            if (mLeft == 0) {
                mDone = true;
            } else {
                mHandler.postDelayed(this, mInterval);
            }
            if (mOnTimeListener != null) {
                mOnTimeListener.onTime(null);
            }
        }
    };

    public static TimerTask create() {
        return new TimerTask();
    }

    public TimerTask setOnTime(OnTimeListener listener) {
        mOnTimeListener = listener;
        return this;
    }

    public void start(int interval, int count) {
        stop();
        mInterval = interval;
        mLeft = count;
        mDone = false;
        mHandler.postDelayed(mTick, interval);
    }

    public void stop() {
        mDone = true;
        mHandler.removeCallbacks(mTick);
    }

    public boolean ifDone() {
        return mDone;
    }

    public interface OnTimeListener {
        void onTime(Object tag);
    }
}
