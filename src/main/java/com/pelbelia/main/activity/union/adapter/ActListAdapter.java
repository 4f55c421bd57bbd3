/*
 * Binds union activity products into a RecyclerView list and reports two kinds of taps. A tap on a
 * whole row goes through one click listener shared by all rows; it reads the row position from the
 * view tag and calls the inherited item listener with the matching bean. A tap on the buy button
 * goes to the separate OnActListItemClick callback, together with the position and bean captured
 * when the row was bound.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ActListBean;

public class ActListAdapter extends RefreshAdapter<ActListBean> {
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public ActListAdapter(Context context) {
        super(context);
        mContext = context;
        // The position tag comes from setData; a view that has never been bound has no tag and is
        // ignored.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_act, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Vh vh = (Vh) holder;
        vh.setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        RoundedImageView img;
        TextView tv_num;
        TextView tv_name;
        TextView tv_price;
        TextView tv_market_price;
        TextView tv_discount;
        TextView tv_buy;

        public Vh(View v) {
            super(v);
            img = v.findViewById(R.id.img);
            tv_num = v.findViewById(R.id.tv_num);
            tv_name = v.findViewById(R.id.tv_name);
            tv_price = v.findViewById(R.id.tv_price);
            tv_market_price = v.findViewById(R.id.tv_market_price);
            tv_discount = v.findViewById(R.id.tv_discount);
            tv_buy = v.findViewById(R.id.tv_buy);
            v.setOnClickListener(mOnClickListener);
        }

        /**
         * The tag is reset on every bind so that a recycled row reports its current position. As a
         * worked example, sales_volume "12", price "9.9" and discount "8.5" display as 已售12件, ¥9.9
         * and 8.5折.
         */
        void setData(ActListBean bean, int position) {
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.pic_url, img);
            tv_num.setText("已售".concat(bean.sales_volume).concat("件"));
            tv_name.setText(bean.product_name);
            tv_price.setText("¥".concat(bean.price));
            tv_market_price.setText("¥".concat(bean.market_selling));
            // setFlags replaces every paint flag with strike-through plus anti-aliasing, which
            // crosses out the market price.
            tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tv_discount.setText(bean.discount.concat("折"));
            // The listener is rebuilt on each bind, so it captures this bind's position and bean;
            // it calls the callback registered through setOnActListItemClick.
            tv_buy.setOnClickListener(v -> {
                onActListItemClick.onActListItemClick(position, bean);
            });
        }
    }

    private OnActListItemClick onActListItemClick;

    public void setOnActListItemClick(OnActListItemClick onActListItemClick) {
        this.onActListItemClick = onActListItemClick;
    }

    public interface OnActListItemClick {
        void onActListItemClick(int position, ActListBean bean);
    }
}
