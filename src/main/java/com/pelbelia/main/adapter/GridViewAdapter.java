/*
 * Feeds a grid with one cell per map in the supplied list, filling each cell's icon and label. The
 * icon is picked from management_id: an empty id shows a bundled "all" icon, "-1" and "-2" show
 * two other bundled images, and any other id loads imageurl through ImgLoader. The adapter keeps
 * the caller's list itself, so changes to it appear the next time the grid redraws.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map> mO2OType;


    public GridViewAdapter(Context context , List<Map> o2oType) {
        this.mContext = context;
        this.mO2OType = o2oType;
    }

    @Override
    public int getCount() {
        return mO2OType.size();
    }

    @Override
    public Object getItem(int position) {
        return mO2OType.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map bean = mO2OType.get(position);
        // convertView is ignored and a new view is inflated for every cell, so no views are
        // recycled.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type, parent, false);
        ImageView img_icon=convertView.findViewById(R.id.img_icon);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        // Each map needs management_id, imageurl (for other ids) and management_name; a null value
        // for any of them throws on toString.
        if (mO2OType.get(position).get("management_id").toString().length()<1){
            img_icon.setImageResource(R.mipmap.ic_o2o_all);
        }else if (mO2OType.get(position).get("management_id").toString().equals("-1")){
            img_icon.setImageResource(R.mipmap.ic_o2o_mall);
        }else if (mO2OType.get(position).get("management_id").toString().equals("-2")){
            img_icon.setImageResource(R.mipmap.ic_o2o_huizhen);
        }else {
            ImgLoader.display(mContext, bean.get("imageurl").toString(), img_icon);
        }

        tv_name.setText(bean.get("management_name").toString());
        return convertView;
    }
}
