/*
 * Base list adapter that keeps its own item list. Subclasses create and bind the rows, and
 * CommonRefreshView calls refreshData for a first page and insertList for each later one.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that CommonRefreshView fills page by page.
 */
public abstract class RefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * getList returns this live list, and changes made through it show only after a notify call.
     */
    protected List<T> mList = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;

    public RefreshAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * Replaces all items. A null list makes addAll throw NullPointerException, and an empty one
     * leaves the adapter empty.
     */
    public void refreshData(List<T> list) {
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void insertList(List<T> list) {
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Uses the same ClickUtil throttle as AbsActivity.canClick, so a fast second tap on a row can
     * be refused.
     */
    protected boolean canClick() {
        return ClickUtil.canClick();
    }
}
