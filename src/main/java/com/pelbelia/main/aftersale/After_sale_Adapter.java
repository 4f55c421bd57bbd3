/*
 * Binds after-sale records to cards that show the first product, the refund amount and a status
 * text chosen by the record's examine code. Each bind sets the two buttons to report to an
 * OnLiveOrderItemButtonOnClick with type 1 (contact merchant) or 2 (view details), plus the record
 * and its position. mList, mInflater and the item-click listener come from RefreshAdapter, and
 * removeData drops one record by position.
 */
package com.pelbelia.main.aftersale;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

public class After_sale_Adapter extends RefreshAdapter<After_sale_Bean> {
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public After_sale_Adapter(Context context) {
        super(context);
        mContext = context;
        // One listener shared by every row; it expects the row view's tag to be an Integer
        // position and returns early when the tag is null.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (Integer) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position), position);
            }
        };
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_after_sale, parent, false));
    }

    /**
     * Every row is created as Vh, so this cast always holds.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_order_status;
        TextView tv_shop_name;
        TextView tv_goods_name;
        TextView tv_goods_spec;
        TextView tv_price;
        TextView tv_goods_num;
        TextView tv_count;
        TextView tv_btn1;
        TextView tv_btn2;
        RoundedImageView img_goods;
        ImageView img;
        TextView tv_after_status;
        TextView tv_after_details;
        TextView tv_goods_ascription;
        RelativeLayout rl_btn;

        public Vh(View itemView) {
            super(itemView);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_spec = itemView.findViewById(R.id.tv_goods_spec);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_goods_num = itemView.findViewById(R.id.tv_goods_num);
            tv_count = itemView.findViewById(R.id.tv_count);
            tv_btn1 = itemView.findViewById(R.id.tv_btn1);
            tv_btn2 = itemView.findViewById(R.id.tv_btn2);
            img_goods = itemView.findViewById(R.id.img_goods);
            img = itemView.findViewById(R.id.img);
            tv_after_status = itemView.findViewById(R.id.tv_after_status);
            tv_after_details = itemView.findViewById(R.id.tv_after_details);
            tv_goods_ascription = itemView.findViewById(R.id.tv_goods_ascription);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(After_sale_Bean bean, int position) {
            // Binding needs non-null room_autograph, state and product_info, and product_info must
            // hold at least one entry, or it throws.
            tv_shop_name.setText(bean.getRoom_autograph().toString());
            // The quantity view is hidden for every row in this list.
            tv_goods_num.setVisibility(View.GONE);

                ImgLoader.display(mContext, bean.getProduct_info().get(0).getPic_url(), img_goods);
            // State "0" shows the refund-only label; any other value shows the return-and-refund
            // label.
            if (bean.getState().equals("0")) {
                tv_order_status.setText("退款");
            } else {
                tv_order_status.setText("退货退款");
            }
            tv_price.setText("退款："+bean.getRefund_money());
            tv_goods_name.setText(bean.getProduct_info().get(0).getProduct_name());
            // Builds "attribute:value1spec:value2", e.g. attribute "Color", value "Red", spec
            // "Size", value "L" gives "Color:RedSize:L".
            tv_goods_spec.setText(bean.getProduct_info().get(0).getAttribute_name() + ":" + bean.getProduct_info().get(0).getProduct_name_one() + bean.getProduct_info().get(0).getSpecs_name() + ":"
                    + bean.getProduct_info().get(0).getProduct_name_tow());
            tv_btn1.setText("联系商家");
            tv_btn2.setText("查看详情");
            // Reset to visible on each bind because holders are recycled and codes 0 and 3 hide
            // it.
            tv_btn1.setVisibility(View.VISIBLE);



            // Codes 0 (pending) and 3 (withdrawn) hide the contact button; codes 1, 2 and 4 to 6
            // keep it; a code outside 0 to 6 leaves the status texts of the previous record.
            switch (bean.getIs_examine()) {
                case 0:
                    tv_after_status.setText("申请中");
                    tv_after_details.setText("正在申请售后，等待商家处理");
                    tv_btn1.setVisibility(View.GONE);
                    break;
                case 3:
                    tv_after_status.setText("售后关闭");
                    tv_after_details.setText("您已撤销售后申请");
                    tv_btn1.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_after_status.setText("售后已完成");
                    tv_after_details.setText("退款金额："+bean.getRefund_money());
                    break;
                case 2:
                    tv_after_status.setText("拒绝售后");
                    tv_after_details.setText("售后申请被拒绝，您还可以联系商家或向平台反馈");
                    break;
                case 4:
                    tv_after_status.setText("同意售后");
                    tv_after_details.setText("商家已同意申请，请尽快退货给商家");

                    break;
                case 5:
                    tv_after_status.setText("已经发货");
                    tv_after_details.setText("您已退货给商家，等待商家收货");
                    break;
                case 6:
                    tv_after_status.setText("处理中");
                    tv_after_details.setText("您的售后正在处理中！");
                    break;
            }

            // Set on each bind so the lambdas capture this row's bean and position;
            // orderItemButtonOnClick must be registered before any tap, as it is not null-checked.
            tv_btn2.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2, 2, bean, position));
            tv_btn1.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(1, 1, bean, position));

        }

    }

    private OnLiveOrderItemButtonOnClick orderItemButtonOnClick;

    public void setOnLiveOrderItemButtonOnClick(OnLiveOrderItemButtonOnClick orderItemButtonOnClick) {
        this.orderItemButtonOnClick = orderItemButtonOnClick;
    }

    public interface OnLiveOrderItemButtonOnClick {
        public abstract void onLiveOrderItemButtonOnClick(int buttonType, int buttonId, After_sale_Bean bean, int position);
    }

    /**
     * pos must be a valid index; notifyDataSetChanged rebinds the visible rows, so button lambdas
     * pick up the shifted positions.
     */
    public void removeData(int pos) {
        mList.remove(pos);
        notifyItemRemoved(pos);
        notifyDataSetChanged();
    }
}
