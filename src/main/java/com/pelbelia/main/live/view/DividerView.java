/*
 * Draws one dashed line through the middle of the view along its length, with a stroke as thick as
 * the view's other dimension. The constructor sets a light grey colour and a dash pattern scaled
 * by screen density. setBgColor and setOrientation change the paint or the direction and call
 * invalidate, so onDraw runs again with the new value.
 */
package com.pelbelia.main.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dashed line across the view: orientation 0 horizontal, 1 vertical.
 */
public class DividerView extends View {

    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mOrientation = ORIENTATION_HORIZONTAL;

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#DDDDDD"));
        // Dashes of 4dp separated by 3dp gaps, in pixels; at a density of 2 that is 8 px on and 6
        // px off.
        mPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 3 * density}, 0));
    }

    public void setBgColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The same Path is reused on every draw, so it is cleared first.
        mPath.reset();
        // Any orientation value other than ORIENTATION_VERTICAL draws horizontally.
        if (mOrientation == ORIENTATION_VERTICAL) {
            // The stroke is as wide as the whole view and runs along its centre, so a 2 px wide
            // view gets a 2 px stroke at x = 1, filling it.
            mPaint.setStrokeWidth(getWidth());
            mPath.moveTo(getWidth() / 2f, 0);
            mPath.lineTo(getWidth() / 2f, getHeight());
        } else {
            mPaint.setStrokeWidth(getHeight());
            mPath.moveTo(0, getHeight() / 2f);
            mPath.lineTo(getWidth(), getHeight() / 2f);
        }
        canvas.drawPath(mPath, mPaint);
    }
}
