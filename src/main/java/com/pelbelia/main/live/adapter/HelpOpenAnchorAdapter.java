/*
 * Draws each HelpOpenAnchorBean as a row with avatar, nickname, phone and the opening fee. Each
 * bind captures the bean and its position. Only the row's tv_btn is made clickable, and a tap on
 * it goes to the item click listener set on the adapter. Rows do nothing on tap when no listener
 * is set.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.HelpOpenAnchorBean;

/**
 * The users found to open as anchors; the open button hands the row to the item click listener.
 */
public class HelpOpenAnchorAdapter extends RefreshAdapter<HelpOpenAnchorBean> {

    public HelpOpenAnchorAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses item_help_open_anchor, so the view type is ignored.
        return new Vh(mInflater.inflate(R.layout.item_help_open_anchor, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    /**
     * Finds its child views once, at construction, so setData only fills them.
     */
    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView img_head;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_money;
        TextView tv_btn;

        Vh(View itemView) {
            super(itemView);
            img_head = itemView.findViewById(R.id.img_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_btn = itemView.findViewById(R.id.tv_btn);
        }

        /**
         * The button's listener is replaced on every bind, so a recycled row reports the bean and
         * position it was last bound to.
         */
        void setData(HelpOpenAnchorBean bean, int position) {
            ImgLoader.display(mContext, bean.avatar, img_head);
            tv_name.setText(bean.user_nicename);
            tv_phone.setText(bean.mobile);
            // Example: money "99" is shown as "开通费用：99元"; the value is shown as the server sent
            // it.
            tv_money.setText("开通费用：" + bean.money + "元");
            tv_btn.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
        }
    }
}
