/*
 * Binds after-sale records (Merchant_Bean) into RecyclerView rows, using the mList and mInflater
 * inherited from RefreshAdapter. The type passed to the constructor picks one of two row styles.
 * Type 0 shows the refund reason, a button that dials the buyer, and a handle button that appears
 * only while is_examine is 0. Any other type hides the dial button and shows a status text chosen
 * from is_examine. Row and button taps are reported through OnLiveOrderItemButtonOnClick, which
 * must be set with setOnLiveOrderItemButtonOnClick before any bound row is tapped.
 */
package com.pelbelia.main.aftersale.merchant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.ToastUtil;
import com.pelbelia.main.R;

public class Merchant_Adapter extends RefreshAdapter<Merchant_Bean> {

    private Context mContext;
    private OnLiveOrderItemButtonOnClick orderItemButtonOnClick;
    /**
     * Row style selector, fixed for the adapter's life: 0 selects the reason-and-actions row, and
     * any other value selects the status row.
     */
    private int type;


    private View.OnClickListener mOnClickListener;

    public Merchant_Adapter(Context context, int type) {
        super(context);
        mContext = context;
        this.type=type;
        // Reads the adapter position from the view's tag and reports the matching mList entry to
        // mOnItemClickListener; a view with no tag is ignored.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_after_sale, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Vh vh = (Vh) holder;
        vh.setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        TextView tv_shop_name;
        TextView tv_order_status;
        TextView tv_goods_name;
        TextView tv_goods_spec;
        TextView tv_price;
        TextView tv_goods_num;
        TextView tv_count;
        TextView tv_goods_ascription;
        LinearLayout ll_btn;
        TextView tv_btn1;
        TextView tv_btn2;
        LinearLayout ll_reason;
        RoundedImageView img_goods;
        ImageView img;
        TextView tv_after_status;
        TextView tv_after_details;

        public Vh(View itemView) {
            super(itemView);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            tv_order_status = itemView.findViewById(R.id.tv_order_status);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_goods_spec = itemView.findViewById(R.id.tv_goods_spec);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_goods_num = itemView.findViewById(R.id.tv_goods_num);
            tv_count = itemView.findViewById(R.id.tv_count);
            ll_btn = itemView.findViewById(R.id.ll_btn);
            tv_btn1 = itemView.findViewById(R.id.tv_btn1);
            tv_btn2 = itemView.findViewById(R.id.tv_btn2);
            ll_reason = itemView.findViewById(R.id.ll_reason);
            img_goods = itemView.findViewById(R.id.img_goods);
            img = itemView.findViewById(R.id.img);
            tv_after_status = itemView.findViewById(R.id.tv_after_status);
            tv_after_details = itemView.findViewById(R.id.tv_after_details);
            tv_goods_ascription = itemView.findViewById(R.id.tv_goods_ascription);

            // This is only the initial row listener; setData replaces it on every bind with one
            // that reports through orderItemButtonOnClick.
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * Only the first entry of bean.getData() supplies the picture, product name and spec, so
         * that list must hold at least one item.
         */
        void setData(Merchant_Bean bean, int position) {
            tv_shop_name.setText(bean.getUser_nicename());
            tv_goods_num.setVisibility(View.GONE);
            ImgLoader.display(mContext, bean.getData().get(0).getPic_url(),
                    img_goods);

            // State 0 is labelled as refund only; any other state is labelled as return and
            // refund.
            if(bean.getState()==0){
                tv_order_status.setText("退款");
            }else {
                tv_order_status.setText("退货退款");
            }

            tv_price.setText("退款："+bean.getRefund_money());
            tv_goods_name.setText(bean.getData().get(0).getProduct_name());
            tv_goods_spec.setText(bean.getData().get(0).getProduct());

            if(type==0){
                tv_btn1.setText("联系买家");
                tv_btn2.setText("立即处理");
                tv_after_status.setText("退款原因");
                tv_after_details.setText(bean.getRefund_reason());

                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; an empty or null mobile shows a toast instead.
                tv_btn1.setOnClickListener(v -> {
                    if(TextUtils.isEmpty(bean.getMobile())){
                        ToastUtil.show("该用户暂无联系方式");
                    }else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + bean.getMobile()));
                        mContext.startActivity(intent);
                    }
                });


                // The handle button is offered only while is_examine is 0; any other value hides
                // it.
                if(bean.getIs_examine()==0){
                    tv_btn2.setVisibility(View.VISIBLE);
                }else {
                    tv_btn2.setVisibility(View.GONE);
                }
            }else {
                tv_btn1.setVisibility(View.GONE);
                tv_btn2.setText("查看详情");

                if(bean.getState()==0){
                    tv_after_status.setText("退款");
                }else {
                    tv_after_status.setText("退款退货");
                }

                // is_examine values 0 to 4 each map to a status text; any other value sets no text
                // here.
                switch (bean.getIs_examine()){
                    case 0:
                        tv_after_details.setText("等待处理");
                        break;
                    case 1:
                        tv_after_details.setText("售后已完成");
                        break;
                    case 2:
                        tv_after_details.setText("售后已拒绝");
                        break;
                    case 3:
                        tv_after_details.setText("售后已撤销");
                        break;
                    case 4:
                        tv_after_details.setText("已发送退货地址");
                        break;
                }
            }

            // The button and the whole row both report buttonType 2 and type 2 with the bean, so
            // the receiver gets identical arguments for either tap.
            tv_btn2.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2, 2, bean));
            itemView.setOnClickListener(v -> orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2, 2, bean));
        }
    }


    /**
     * Stores the single receiver for row and tv_btn2 taps; a later call replaces the earlier one.
     */
    public void setOnLiveOrderItemButtonOnClick(OnLiveOrderItemButtonOnClick orderItemButtonOnClick) {
        this.orderItemButtonOnClick = orderItemButtonOnClick;
    }

    /**
     * Receives a button code, a type code and the tapped record; this adapter always passes 2 for
     * both codes.
     */
    public interface OnLiveOrderItemButtonOnClick {
        void onLiveOrderItemButtonOnClick(int buttonType, int type, Merchant_Bean bean);
    }

}
