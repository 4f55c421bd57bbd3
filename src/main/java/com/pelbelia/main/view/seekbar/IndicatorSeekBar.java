/*
 * A vertical LinearLayout with a centred 12sp TextView as the bubble and a SeekBar below it. Text
 * and progress are set only from code, through setIndicatorText and setProgress.
 */
package com.pelbelia.main.view.seekbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a text bubble above it.
 */
public class IndicatorSeekBar extends LinearLayout {

    private final TextView mIndicator;
    private final SeekBar mSeekBar;
    private boolean mUserSeekAble = true;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setTextSize(12);
        // It is added first, so the vertical orientation puts it above the bar.
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mSeekBar = new SeekBar(context);
        // setProgress therefore works on a 0–100 scale.
        mSeekBar.setMax(100);
        mSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch before the SeekBar sees it. While user seeking
                // is off, progress changes only through setProgress.
                return !mUserSeekAble;
            }
        });
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setUserSeekAble(boolean userSeekAble) {
        mUserSeekAble = userSeekAble;
    }

    public void setIndicatorText(String text) {
        mIndicator.setText(text);
    }

    public void setProgress(int progress) {
        mSeekBar.setProgress(progress);
    }
}
