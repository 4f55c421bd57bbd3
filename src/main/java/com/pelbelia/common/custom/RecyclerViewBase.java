/*
 * A vertical list driven by callbacks rather than a custom adapter. The caller sets GetItemCount
 * and GetView, calls setLinearLayout and then setAdapter, and may add one top view. The inner
 * adapter puts that top view at position 0 and shifts every row by one. It wraps each row in a
 * FrameLayout container and asks GetView to fill it on each bind. notifyDataSetChanged and addTop
 * refresh the list only after setAdapter has been called.
 */
package com.pelbelia.common.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list whose rows are bound by callbacks: GetItemCount gives the number of rows and GetView
 * fills each row's container; an optional top view scrolls with the rows.
 */
public class RecyclerViewBase extends RecyclerView {

    /**
     * View types: the top view is 1 and every row is 0.
     */
    private static final int TYPE_TOP = 1;
    private static final int TYPE_ROW = 0;

    private GetItemCount mGetItemCount;
    private GetView mGetView;
    private View mTop;
    private Adapter mAdapter;

    public RecyclerViewBase(Context context) {
        super(context);
    }

    public RecyclerViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinearLayout() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    }

    public void setGetItemCount(GetItemCount getItemCount) {
        mGetItemCount = getItemCount;
    }

    public void setGetView(GetView getView) {
        mGetView = getView;
    }

    public void setAdapter() {
        mAdapter = new Adapter();
        setAdapter(mAdapter);
    }

    /** Moves the view out of its parent to the top of the list. */
    public void addTop(View top) {
        // A view still attached to another parent must be detached before RecyclerView can hold
        // it.
        if (top.getParent() instanceof ViewGroup) {
            ((ViewGroup) top.getParent()).removeView(top);
        }
        top.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTop = top;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }

    private int topCount() {
        return mTop == null ? 0 : 1;
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position < topCount() ? TYPE_TOP : TYPE_ROW;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TOP) {
                // ViewHolder is abstract, hence the empty anonymous subclass; each holder of this
                // type wraps the same top view.
                return new ViewHolder(mTop) {
                };
            }
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(container) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_ROW && mGetView != null) {
                // Containers are recycled, so one may still hold views from an earlier position.
                // The position passed on leaves out the top view: adapter position 3 with a top
                // view becomes 2.
                mGetView.getView(holder.itemView.getContext(), (FrameLayout) holder.itemView, position - topCount());
            }
        }

        @Override
        public int getItemCount() {
            // The top view counts as one item; with no GetItemCount, only the top view is shown,
            // if there is one.
            return topCount() + (mGetItemCount == null ? 0 : mGetItemCount.getItemCount());
        }
    }

    public interface GetItemCount {
        int getItemCount();
    }

    public interface GetView {
        void getView(Context context, FrameLayout nestRootView, int position);
    }
}
