/*
 * Binds a list of maps to grid cells that show each map's name and are marked selected when its
 * select value parses to 1. Each cell is a single text view.
 */
package com.pelbelia.main.oil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbelia.main.R;

import java.util.List;
import java.util.Map;

/**
 * Choices of fuel, grade or gun: each map's "name" is shown, and "select" 1 marks the chosen one.
 */
public class OilGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<Map> mList;

    public OilGridViewAdapter(Context context, List<Map> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        // A recycled cell is reused when one is offered. The layout's root must be a TextView,
        // because the cell itself is cast below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_oil_grid, parent, false);
        }
        Map map = mList.get(position);
        TextView textView = (TextView) convertView;
        textView.setText(map.get("name").toString());
        // Both keys must be present: a missing name or select throws a NullPointerException, and a
        // select that is not an integer string throws NumberFormatException. A value of 0 or 2
        // leaves the cell unselected.
        textView.setSelected(Integer.parseInt(map.get("select").toString()) == 1);
        return convertView;
    }
}
