/*
 * initIndicatorCount and onPageSelected give the view the page count and the selected page, and it
 * measures and draws a row of rounded bars from them. Every bar is mDot tall and mDot wide, except
 * the current one, which is mDash wide, with mGap between bars. For zero or one page the view sets
 * itself GONE. getParams places it centred horizontally, 8dp above the bottom edge of its parent.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelbelia.common.utils.DpUtil;
import com.to.aboomy.banner.Indicator;

/**
 * The banner's page indicator: a dot for each page, a dash for the current one.
 */
public class DashPointView extends View implements Indicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mDot = DpUtil.dp2px(6);
    private final int mDash = DpUtil.dp2px(14);
    private final int mGap = DpUtil.dp2px(5);
    private int mCount;
    private int mCurrent;

    public DashPointView(Context context) {
        super(context);
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        mCount = pagerCount;
        // A new count always starts on the first page.
        mCurrent = 0;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        // The width depends on the count, so a new measure is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RelativeLayout.LayoutParams getParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = DpUtil.dp2px(8);
        return params;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. Width is (count−1) dots and gaps plus one dash: for 3
        // pages, 2 × (6 + 5) + 14 = 36dp, which matches what onDraw covers.
        int width = mCount <= 0 ? 0 : (mCount - 1) * (mDot + mGap) + mDash;
        setMeasuredDimension(width, mDot);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = 0;
        for (int i = 0; i < mCount; i++) {
            boolean current = i == mCurrent;
            float w = current ? mDash : mDot;
            // 0x88FFFFFF is white with partial alpha, so the bars of the other pages stay dimmer
            // than the current one.
            mPaint.setColor(current ? Color.WHITE : 0x88FFFFFF);
            mRect.set(x, 0, x + w, mDot);
            // A corner radius of half the height makes the ends fully round, so a 6dp-wide dot is
            // a circle.
            canvas.drawRoundRect(mRect, mDot / 2f, mDot / 2f, mPaint);
            x += w + mGap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The guard avoids a modulo by zero before any count is set.
        if (mCount > 0) {
            // The modulo keeps the index in range when position reaches or exceeds the count: with
            // 3 pages, position 4 selects bar 1.
            mCurrent = position % mCount;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
