/*
 * Binds deal orders into rows that show picture, name, status label, order number and paid amount,
 * and forwards taps. A tap on the whole row goes to the shared item listener. In user mode only,
 * two buttons report to an OnMerchantOrderBtnClick. The mode is fixed in the constructor, and any
 * value other than 2 hides both buttons. The second button's text depends on order_status and
 * is_discuss, and the button is hidden for statuses without a next step.
 */
package com.pelbelia.main.activity.union.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.MerchantOrderListBean;

/**
 * Deal orders. In the user's list (isUser 2) each row has two buttons: the deal (type 1) and
 * the order's next step (type 2: the consume code, or the review).
 */
public class MerchantOrderListAdapter extends RefreshAdapter<MerchantOrderListBean> {

    /**
     * Type 1 is the first button and type 2 the second; the bean is that row's order.
     */
    public interface OnMerchantOrderBtnClick {
        void onMerchantOrderBtnClick(int type, MerchantOrderListBean bean);
    }

    /**
     * Only the value 2 turns the row buttons on.
     */
    private final int mIsUser;
    private OnMerchantOrderBtnClick mOnMerchantOrderBtnClick;

    public MerchantOrderListAdapter(Context context, int isUser) {
        super(context);
        mIsUser = isUser;
    }

    public void setOnMerchantOrderBtnClick(OnMerchantOrderBtnClick onClick) {
        mOnMerchantOrderBtnClick = onClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_merchant_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    /**
     * Statuses 0, 1 and 3 have labels; any other status, such as 2, shows empty text.
     */
    private static String statusText(MerchantOrderListBean bean) {
        switch (bean.order_status) {
            case 0:
                return "待使用";
            case 1:
                return "已使用";
            case 3:
                return "已退款";
            default:
                return "";
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_name;
        TextView tv_status;
        TextView tv_order_number;
        TextView tv_money;
        TextView tv_btn1;
        TextView tv_btn2;

        Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_order_number = itemView.findViewById(R.id.tv_order_number);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_btn1 = itemView.findViewById(R.id.tv_btn1);
            tv_btn2 = itemView.findViewById(R.id.tv_btn2);
        }

        void setData(MerchantOrderListBean bean, int position) {
            ImgLoader.display(mContext, bean.pic_url, img);
            tv_name.setText(bean.product_name);
            tv_status.setText(statusText(bean));
            tv_order_number.setText(bean.order_sn);
            // A null amount shows empty text; String.concat would throw on a null argument.
            tv_money.setText(bean.payment_money == null ? "" : "¥ ".concat(bean.payment_money));
            // The bean and position are captured at bind time, and the listener is checked on each
            // click, so it may be set after binding.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(bean, position);
                }
            });
            // A recycled row may have shown buttons, so outside user mode both are hidden
            // explicitly before returning.
            if (mIsUser != 2) {
                tv_btn1.setVisibility(View.GONE);
                tv_btn2.setVisibility(View.GONE);
                return;
            }
            tv_btn1.setVisibility(View.VISIBLE);
            tv_btn1.setText("再来一单");
            tv_btn1.setOnClickListener(v -> {
                if (mOnMerchantOrderBtnClick != null) {
                    mOnMerchantOrderBtnClick.onMerchantOrderBtnClick(1, bean);
                }
            });
            // Status 0 offers the consume code, and status 1 offers a review or shows it as
            // already reviewed when is_discuss is nonzero. Other statuses, such as 3, leave next
            // null and hide the button. The reviewed state still reports type 2 clicks.
            String next = null;
            if (bean.order_status == 0) {
                next = "查看券码";
            } else if (bean.order_status == 1) {
                next = bean.is_discuss == 0 ? "去评价" : "已评价";
            }
            if (next == null) {
                tv_btn2.setVisibility(View.GONE);
            } else {
                tv_btn2.setVisibility(View.VISIBLE);
                tv_btn2.setText(next);
                tv_btn2.setOnClickListener(v -> {
                    if (mOnMerchantOrderBtnClick != null) {
                        mOnMerchantOrderBtnClick.onMerchantOrderBtnClick(2, bean);
                    }
                });
            }
        }
    }
}
