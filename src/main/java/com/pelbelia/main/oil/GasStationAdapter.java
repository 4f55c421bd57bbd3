/*
 * Lists stations on top of RefreshAdapter, whose mList, mInflater and item listener it uses. Each
 * row loads a small logo through ImgLoader and shows the name, address and a distance string. A
 * tap on the row reports the bean and position to the item listener. A tap on the navigation area
 * reports the bean to OnNaviOnClick. Both handlers are replaced on every bind.
 */
package com.pelbelia.main.oil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

/**
 * 团油的油站列表
 */
public class GasStationAdapter extends RefreshAdapter<GasStationBean> {

    private OnNaviOnClick mOnNaviOnClick;

    public GasStationAdapter(Context context) {
        super(context);
    }

    public void setOnNaviOnClick(OnNaviOnClick onNaviOnClick) {
        mOnNaviOnClick = onNaviOnClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every row, so viewType is not consulted.
        return new Vh(mInflater.inflate(R.layout.item_gas_station, parent, false));
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast to Vh always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView img_logo;
        TextView tv_name;
        TextView tv_address;
        TextView tv_distance;
        View ll_navi;

        Vh(View itemView) {
            super(itemView);
            img_logo = itemView.findViewById(R.id.img_logo);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            ll_navi = itemView.findViewById(R.id.ll_navi);
        }

        void setData(GasStationBean bean, int position) {
            // The logo URL is loaded into the row's image on every bind, including binds of
            // recycled rows.
            ImgLoader.display(mContext, bean.gasLogoSmall, img_logo);
            tv_name.setText(bean.gasName);
            tv_address.setText(bean.gasAddress);
            // juli is shown exactly as given, with no unit or formatting added here.
            tv_distance.setText(bean.juli);
            // Setting the listener on each bind makes a recycled row report its current bean and
            // the position captured at bind time.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
            // mOnNaviOnClick is read at click time, so a listener set after binding still receives
            // taps.
            ll_navi.setOnClickListener(v -> {
                if (mOnNaviOnClick != null) {
                    mOnNaviOnClick.OnNaviOnClick(bean);
                }
            });
        }
    }

    public interface OnNaviOnClick {
        void OnNaviOnClick(GasStationBean bean);
    }
}
