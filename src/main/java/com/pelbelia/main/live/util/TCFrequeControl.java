/*
 * Counts triggers in a fixed window that opens at the first trigger after the last window ran out.
 * init must run first; otherwise mCounts is 0 and nothing passes.
 */
package com.pelbelia.main.live.util;

/**
 * Lets at most `counts` triggers through in each window of `seconds`.
 */
public class TCFrequeControl {

    private int mCounts;
    private int mSeconds;
    private int mCurrentCounts;
    private long mFirstTriggerTime;

    public void init(int counts, int seconds) {
        mCounts = counts;
        mSeconds = seconds;
        mCurrentCounts = 0;
        mFirstTriggerTime = 0;
    }

    public boolean canTrigger() {
        long now = System.currentTimeMillis();
        // A zero start time means no window yet. For example, init(3, 2) passes three calls within
        // 2000 ms, refuses the fourth, then starts a new window.
        if (mFirstTriggerTime == 0 || now - mFirstTriggerTime > 1000L * mSeconds) {
            mFirstTriggerTime = now;
            mCurrentCounts = 0;
        }
        if (mCurrentCounts >= mCounts) {
            return false;
        }
        mCurrentCounts++;
        return true;
    }
}
