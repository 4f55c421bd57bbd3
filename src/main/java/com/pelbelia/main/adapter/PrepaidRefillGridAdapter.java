/*
 * Feeds a grid of top-up amounts; each is shown with a yuan suffix and is marked selected when its
 * select field is 1.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelia.main.R;
import com.pelbelia.main.bean.PrepaidRefillBean;

import java.util.List;

/**
 * The top-up amounts; the chosen one (select 1) is marked.
 */
public class PrepaidRefillGridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<PrepaidRefillBean> mList;

    public PrepaidRefillGridAdapter(Context context, List<PrepaidRefillBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Returns the adapter's own list, so a change to select made through it shows once the grid
     * redraws its cells.
     */
    public List<PrepaidRefillBean> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when one is given; the text and the selected state are set on
        // every call, so a reused cell never keeps another amount's state.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_prepaid_refill, parent, false);
        }
        TextView tv_money = convertView.findViewById(R.id.tv_money);
        PrepaidRefillBean bean = mList.get(position);
        tv_money.setText(bean.money + "元");
        // Any select value other than 1, including 0, leaves the cell unselected.
        tv_money.setSelected(bean.select == 1);
        return convertView;
    }
}
