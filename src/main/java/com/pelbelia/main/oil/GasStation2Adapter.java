/*
 * Lists stations on top of RefreshAdapter, which supplies mList, mInflater and
 * mOnItemClickListener; each row shows a name and an address. Every bind sets two click handlers.
 * A tap on the row sends the bean and its position to the item listener. A tap on the navigation
 * area sends the bean to the OnNaviOnClick listener.
 */
package com.pelbelia.main.oil;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;

/**
 * 易加油的油站列表
 */
public class GasStation2Adapter extends RefreshAdapter<GasStation2Bean> {

    private OnNaviOnClick mOnNaviOnClick;

    public GasStation2Adapter(Context context) {
        super(context);
    }

    public void setOnNaviOnClick(OnNaviOnClick onNaviOnClick) {
        mOnNaviOnClick = onNaviOnClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_gas_station_2, parent, false));
    }

    /**
     * Every holder comes from onCreateViewHolder, so the cast to Vh always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_name;
        TextView tv_address;
        View ll_navi;

        Vh(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            ll_navi = itemView.findViewById(R.id.ll_navi);
        }

        void setData(GasStation2Bean bean, int position) {
            tv_name.setText(bean.station_name);
            tv_address.setText(bean.location);
            // Listeners are set again on every bind, so a recycled row reports the bean it now
            // shows; position is the one captured at bind time.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
            ll_navi.setOnClickListener(v -> {
                // Both listener fields are read at click time, so a listener set after binding
                // still takes effect.
                if (mOnNaviOnClick != null) {
                    mOnNaviOnClick.OnNaviOnClick(bean);
                }
            });
        }
    }

    public interface OnNaviOnClick {
        void OnNaviOnClick(GasStation2Bean bean);
    }
}
