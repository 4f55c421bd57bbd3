/*
 * A flow layout. onMeasure places the visible children in rows to work out the height, and
 * onLayout repeats the same row breaking with the final width to position them. Every row and
 * every child is separated by mSpacing, and GONE children take no room.
 */
package com.pelbelia.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a line is full; each child
 * gets padding inside and a gap around it.
 */
public class WordWrapView extends ViewGroup {

    private final int mPadding;
    private final int mSpacing;

    public WordWrapView(Context context) {
        this(context, null);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPadding = dp(10);
        mSpacing = dp(10);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void addView(View child) {
        // Only this one-argument overload sets the padding. Children added through the other
        // addView overloads keep their own padding.
        child.setPadding(mPadding, mPadding / 2, mPadding, mPadding / 2);
        super.addView(child);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = mSpacing;
        int y = mSpacing;
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured UNSPECIFIED, so each keeps its natural size and is never
            // narrowed to fit the row.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // A row breaks only when it already holds a child (x > mSpacing), so a child wider
            // than the row still gets a row of its own. For example, with width 300, spacing 10
            // and children 120 wide: the first ends at x=140; the second fits (140+120+10=270) and
            // ends at x=270; the third would reach 400, so it wraps.
            if (bounded && x > mSpacing && x + child.getMeasuredWidth() + mSpacing > width) {
                x = mSpacing;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + mSpacing;
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Height is the last row's bottom plus one trailing spacing, or 0 with no children.
        int height = getChildCount() == 0 ? 0 : y + lineHeight + mSpacing;
        // Without a width bound, the widest row is used, and that includes its trailing spacing.
        setMeasuredDimension(bounded ? width : widest, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int x = mSpacing;
        int y = mSpacing;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // This test must match the break rule in onMeasure, or the rows placed here would not
            // fit the measured height.
            if (x > mSpacing && x + w + mSpacing > width) {
                x = mSpacing;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
