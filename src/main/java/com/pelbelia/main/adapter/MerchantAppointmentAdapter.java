/*
 * Binds appointments into rows with name, time, party size, state and remark, and passes row taps
 * to the shared item listener. The same row serves both sides: is_shop decides whether the
 * customer's nickname or the shop's name is shown.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MerchantAppointmentBean;

/**
 * Appointments: the merchant sees who comes, the user sees where to go.
 */
public class MerchantAppointmentAdapter extends RefreshAdapter<MerchantAppointmentBean> {

    public MerchantAppointmentAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_merchant_appointment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    /**
     * States 0 and 1 have their own labels; every other value, including negative ones, gets the
     * cancelled label.
     */
    private static String stateText(int state) {
        switch (state) {
            case 0:
                return "待到店";
            case 1:
                return "已到店";
            default:
                return "已取消";
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_time;
        TextView tv_num;
        TextView tv_state;
        TextView tv_remark;

        Vh(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_state = itemView.findViewById(R.id.tv_state);
            tv_remark = itemView.findViewById(R.id.tv_remark);
        }

        void setData(MerchantAppointmentBean bean, int position) {
            // is_shop 1 shows the customer nickname; any other value shows the shop name.
            tv_name.setText(bean.is_shop == 1 ? bean.user_nicename : bean.shop_name);
            tv_time.setText("预约时间：" + bean.subscribe_time);
            tv_num.setText("人数：" + bean.num);
            tv_state.setText(stateText(bean.state));
            tv_remark.setText(bean.remark);
            // The position is fixed at bind time, and the listener is checked on each click, so it
            // may be set after binding.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
        }
    }
}
