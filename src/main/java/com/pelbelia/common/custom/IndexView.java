/*
 * Side index bar whose letters are its child views, stacked top to bottom. A touch or drag maps
 * the finger's height to a child index and reports it to the listener only when the index changes.
 */
package com.pelbelia.common.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The A-Z side bar of a list: touching or sliding over a letter reports its position.
 */
public class IndexView extends LinearLayout {

    private OnSelectionListener mOnSelectionListener;
    /**
     * -1 means no letter has been hit yet in this touch, so the first one is always reported.
     */
    private int mLastPosition = -1;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSelection(OnSelectionListener listener) {
        mOnSelectionListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getChildCount();
        if (count == 0) {
            // With no children the touch is not taken, so it goes on to the views beneath.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int position = positionAt(event.getY());
                if (position != mLastPosition) {
                    mLastPosition = position;
                    if (mOnSelectionListener != null) {
                        mOnSelectionListener.onSelection(position);
                    }
                }
                return true;
            default:
                // Any other action, such as lifting the finger, resets the last position, so
                // touching the same letter again reports it again.
                mLastPosition = -1;
                return true;
        }
    }

    private int positionAt(float y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Returns the first child whose bottom lies below y, e.g. bottoms 20, 40 and 60 with y
            // at 45 give 2. A touch above the bar gives 0, and one below it gives the last child.
            if (y < getChildAt(i).getBottom()) {
                return i;
            }
        }
        return count - 1;
    }

    public interface OnSelectionListener {
        void onSelection(int position);
    }
}
