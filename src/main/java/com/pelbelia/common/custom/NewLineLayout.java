/*
 * Builds a wrapping layout of item views. refresh clears everything, asks GetItemCount for the
 * count and GetView for each view, and packs the views into horizontal rows stacked vertically. A
 * row is closed when it reaches the setMaxColumn limit, or when the next view's width from widthOf
 * would overflow the width from init. Each new row is first passed to Add. The limits and
 * callbacks must be set before refresh to take effect.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Lays out the views that GetView gives in rows, starting a new row when the next one would not
 * fit the width given to init or the row already holds the maximum number of columns.
 */
public class NewLineLayout extends LinearLayout {

    private int mWidth;
    private int mMaxColumn;
    private GetItemCount mGetItemCount;
    private GetView mGetView;
    private Add mAdd;

    public NewLineLayout(Context context) {
        this(context, null);
    }

    public NewLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Zero, the default, turns the width check off; returning this lets setMaxColumn be chained.
     */
    public NewLineLayout init(int width) {
        mWidth = width;
        return this;
    }

    /** 0 (the default) leaves the number of columns free. */
    public NewLineLayout setMaxColumn(int maxColumn) {
        mMaxColumn = maxColumn;
        return this;
    }

    public void setGetItemCount(GetItemCount getItemCount) {
        mGetItemCount = getItemCount;
    }

    public void setGetView(GetView getView) {
        mGetView = getView;
    }

    public void setAdd(Add add) {
        mAdd = add;
    }

    /**
     * With either callback unset, the layout stays empty because every view was already removed.
     */
    public void refresh() {
        removeAllViews();
        if (mGetItemCount == null || mGetView == null) {
            return;
        }
        int count = mGetItemCount.getItemCount();
        LinearLayout row = null;
        int rowIndex = -1;
        int used = 0;
        int columns = 0;
        for (int i = 0; i < count; i++) {
            View view = mGetView.getView(getContext(), i);
            int width = widthOf(view);
            // The columns > 0 test keeps a view wider than mWidth from leaving an empty row; it
            // sits alone instead. With mWidth 300 and views 120 wide, rows hold two views, since a
            // third would make 360.
            boolean full = row == null
                    || (mMaxColumn > 0 && columns >= mMaxColumn)
                    || (mWidth > 0 && columns > 0 && used + width > mWidth);
            if (full) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rowIndex++;
                used = 0;
                columns = 0;
                // Add sees the row before it is attached, with i as the position of its first
                // item.
                if (mAdd != null) {
                    mAdd.add(row, i, rowIndex);
                }
                addView(row);
            }
            row.addView(view);
            used += width;
            columns++;
        }
    }

    private static int widthOf(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int width;
        // A fixed layout width is used as it is; match_parent, wrap_content or missing params fall
        // back to measuring the view with no limit. Margins are added either way.
        if (params != null && params.width > 0) {
            width = params.width;
        } else {
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
        }
        if (params instanceof MarginLayoutParams) {
            width += ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin;
        }
        return width;
    }

    public interface GetItemCount {
        int getItemCount();
    }

    public interface GetView {
        View getView(Context context, int position);
    }

    /** Told of each row as it is added: its first item's position and its own index. */
    public interface Add {
        void add(View row, int firstPosition, int rowIndex);
    }
}
