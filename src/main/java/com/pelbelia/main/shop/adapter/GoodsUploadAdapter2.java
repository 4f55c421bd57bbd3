/*
 * Works like GoodsUploadAdapter, but add-cell taps and long presses go to this class's own two
 * listeners, because it overrides onAddPic and onLongClick. A screen with two grids can therefore
 * tell their events apart even when one object implements both sets of interfaces. The base
 * class's listeners are never called for this grid.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * The second image grid of an upload (the detail images), with listeners of its own.
 */
public class GoodsUploadAdapter2 extends GoodsUploadAdapter {

    public interface OnItemLongClickListener2 {
        void onItemLongClick2(RecyclerView.ViewHolder holder, int position, View v);
    }

    public interface onAddPicClickListener2 {
        /** count: how many more images may be added. */
        void onAddPicClick2(int count);
    }

    private OnItemLongClickListener2 mItemLongClickListener2;
    private onAddPicClickListener2 mAddPicClickListener2;

    public GoodsUploadAdapter2(Context context, List<Map> list, int maxCount) {
        super(context, list, maxCount);
    }

    public void setItemLongClickListener2(OnItemLongClickListener2 listener) {
        mItemLongClickListener2 = listener;
    }

    public void setonAddPicClickListener2(onAddPicClickListener2 listener) {
        mAddPicClickListener2 = listener;
    }

    /**
     * Replaces the base handling without calling super, so a listener set through
     * setonAddPicClickListener is ignored here.
     */
    @Override
    protected void onAddPic(int count) {
        if (mAddPicClickListener2 != null) {
            mAddPicClickListener2.onAddPicClick2(count);
        }
    }

    /**
     * Long presses likewise reach only the second listener, with the position the base holder
     * passes.
     */
    @Override
    protected void onLongClick(RecyclerView.ViewHolder holder, int position, View v) {
        if (mItemLongClickListener2 != null) {
            mItemLongClickListener2.onItemLongClick2(holder, position, v);
        }
    }
}
