/*
 * Spaces list or grid items with gaps given in dp and paints those gaps in one colour. The
 * constructor turns the sizes into pixels once, getItemOffsets reserves the space around each
 * item, and onDraw fills the strip under each visible child. When drawing is switched off, the
 * spacing stays.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gaps of the given width and height (dp) between the items of a list or grid, drawn in the
 * given colour.
 */
public class ItemDecoration extends RecyclerView.ItemDecoration {

    private final int mWidth;
    private final int mHeight;
    private final Paint mPaint = new Paint();
    private boolean mDrawBorderTopAndBottom;
    private boolean mOnlySetItemOffsetsButNoDraw;

    public ItemDecoration(Context context, int color, float dividerWidth, float dividerHeight) {
        float density = context.getResources().getDisplayMetrics().density;
        // The cast truncates: a 1.5 dp gap at density 1.5 gives 2.25, so 2 px.
        mWidth = (int) (dividerWidth * density);
        mHeight = (int) (dividerHeight * density);
        mPaint.setColor(color);
    }

    public void setDrawBorderTopAndBottom(boolean draw) {
        mDrawBorderTopAndBottom = draw;
    }

    public void setOnlySetItemOffsetsButNoDraw(boolean noDraw) {
        mOnlySetItemOffsetsButNoDraw = noDraw;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Half the width goes on each side, so two neighbours end up mWidth apart; 10 px gives 5
        // px per side. The top gap goes only on adapter position 0, and only when the border flag
        // is set.
        outRect.set(mWidth / 2, mDrawBorderTopAndBottom && position == 0 ? mHeight : 0, mWidth / 2, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOnlySetItemOffsetsButNoDraw) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft() - mWidth / 2, child.getBottom(), child.getRight() + mWidth / 2, child.getBottom() + mHeight, mPaint);
        }
    }
}
