/*
 * Renders live-room orders as rows showing shop, status, product, specs, quantity and money
 * totals, with up to three action buttons. The status text comes from bean.type, but buttons
 * appear only when mUserType is 2. With the default value 1, the button strip stays hidden and
 * only the header icon differs. Each button tap calls the OnLiveOrderItemButtonOnClick listener
 * with its slot and an action code, with no null check, so the listener must be registered before
 * rows are tapped. Plain row taps go to the inherited item listener through the position tag.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.LiveOrderBean;

/**
 * 直播中我的订单
 */
public class LiveOrderAdapter extends RefreshAdapter<LiveOrderBean> {
    /**
     * Set from the constructor argument and used here for image loading.
     */
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    /**
     * With 1 the row gets the centre icon and no buttons, with 2 it gets the shop icon and
     * buttons, and any other value gets the shop icon and no buttons.
     */
    private int mUserType=1;
    private OnLiveOrderItemButtonOnClick orderItemButtonOnClick;

    /**
     * The row-click listener is built once here and shared by every holder through the tag written
     * in setData.
     */
    public LiveOrderAdapter(Context context) {
        super(context);
        mContext=context;
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position),position);
                }
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tv_shop_name;
        TextView tv_order_status;
        TextView tv_goods_name;
        TextView tv_goods_spec;
        TextView tv_price;
        TextView tv_goods_num;
        TextView tv_count;
        TextView tv_btn1;
        TextView tv_btn2;
        RoundedImageView img_goods;
        LinearLayout ll_btn;
        ImageView img;
        TextView tv_goods_ascription;//商品所属
        TextView tv_btn3;

        public Vh(View itemView) {
            super(itemView);
            tv_shop_name=itemView.findViewById(R.id.tv_shop_name);
            tv_order_status=itemView.findViewById(R.id.tv_order_status);
            tv_goods_name=itemView.findViewById(R.id.tv_goods_name);
            tv_goods_spec=itemView.findViewById(R.id.tv_goods_spec);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_goods_num=itemView.findViewById(R.id.tv_goods_num);
            tv_count=itemView.findViewById(R.id.tv_count);
            tv_btn1=itemView.findViewById(R.id.tv_btn1);
            tv_btn2=itemView.findViewById(R.id.tv_btn2);
            img_goods=itemView.findViewById(R.id.img_goods);
            ll_btn=itemView.findViewById(R.id.ll_btn);
            img=itemView.findViewById(R.id.img);
            tv_goods_ascription=itemView.findViewById(R.id.tv_goods_ascription);
            tv_btn3=itemView.findViewById(R.id.tv_btn3);
            itemView.setOnClickListener(mOnClickListener);
        }
        void setData(final LiveOrderBean bean, int position) {
            itemView.setTag(position);
            // Reset on every bind so a recycled row that last showed buttons starts hidden; each
            // status case below turns the strip back on when it needs it.
            ll_btn.setVisibility(View.GONE);
            if (mUserType==1){
                img.setImageResource(R.mipmap.ic_live_center);
            }else{
                img.setImageResource(R.mipmap.ic_live_shop);
            }
            tv_shop_name.setText(bean.room_autograph);

            // Only cases 0, 2 and 3 can show buttons, and each does so only for mUserType 2.
            switch (bean.type){
                case 0:{//待付款
                    tv_order_status.setText("待付款");
                    if (mUserType==2){
                        ll_btn.setVisibility(View.VISIBLE);
                        // Case 0 makes all three slots visible: cancel in slot 1, pay in slot 2
                        // and change address in slot 3.
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn2.setVisibility(View.VISIBLE);
                        tv_btn3.setVisibility(View.VISIBLE);
                        tv_btn1.setText("取消订单");
                        tv_btn2.setText("立即付款");
                        tv_btn3.setText("修改地址");
                        tv_btn1.setOnClickListener(view -> {
                            // Listener arguments are (button slot, action code): 2 cancel, 1 pay,
                            // 5 edit address, 4 logistics, 3 confirm receipt, 6 extend, and (2,5)
                            // review. Code 5 means different things depending on the slot.
                            orderItemButtonOnClick.onLiveOrderItemButtonOnClick(1,2,bean);
                        });
                        tv_btn2.setOnClickListener(view -> {
                            orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2,1,bean);
                        });
                        tv_btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                orderItemButtonOnClick.onLiveOrderItemButtonOnClick(3,5,bean);//5 修改地址
                            }
                        });
                    }
                }
                break;
                case 1:{//待发货
                    tv_order_status.setText("待发货");
                    ll_btn.setVisibility(View.GONE);
                }
                break;
                case 2:{//待收货
                    tv_order_status.setText("待收货");
                    // All three slots are hidden first because a recycled row may have shown them;
                    // slot 3 comes back only when is_extend_receipt is 0.
                    tv_btn1.setVisibility(View.GONE);
                    tv_btn2.setVisibility(View.GONE);
                    tv_btn3.setVisibility(View.GONE);
                    if (mUserType==2){
                        ll_btn.setVisibility(View.VISIBLE);
                        tv_btn1.setVisibility(View.VISIBLE);
                        tv_btn2.setVisibility(View.VISIBLE);
                        tv_btn1.setText("查看物流");
                        tv_btn2.setText("确认收货");
                        tv_btn1.setOnClickListener(view -> {
                            orderItemButtonOnClick.onLiveOrderItemButtonOnClick(1,4,bean);
                        });
                        tv_btn2.setOnClickListener(view -> {
                            orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2,3,bean);
                        });
                        //延长收货只能点一次
                        if (bean.is_extend_receipt==0){
                            tv_btn3.setText("延长收货");
                            tv_btn3.setVisibility(View.VISIBLE);
                            tv_btn3.setOnClickListener(view -> {
                                orderItemButtonOnClick.onLiveOrderItemButtonOnClick(3,6,bean);
                            });
                        }
                    }
                }
                break;
                case 3:{//已完成
                    tv_order_status.setText("已完成");
                    // For an order with is_discuss 0, only slot 2 returns; otherwise the strip
                    // stays hidden from the reset at the top.
                    tv_btn1.setVisibility(View.GONE);
                    tv_btn2.setVisibility(View.GONE);
                    tv_btn3.setVisibility(View.GONE);
                    if (mUserType==2){
                        if (bean.is_discuss==0){//未评价
                            ll_btn.setVisibility(View.VISIBLE);
                            tv_order_status.setText("已完成");
                            tv_btn2.setVisibility(View.VISIBLE);
                            tv_btn2.setText("评价");
                            tv_btn2.setOnClickListener(view -> {
                                orderItemButtonOnClick.onLiveOrderItemButtonOnClick(2,5,bean);
                            });
                        }
                    }
                }
                break;
                case 4:{//已取消
                    tv_order_status.setText("已取消");
                    ll_btn.setVisibility(View.GONE);
                }
                break;
            }
            ImgLoader.display(mContext,bean.pic_url,img_goods);
            tv_goods_name.setText(bean.product_name);
            // An is_hair of 1 or 2 shows one of two source labels, and any other value hides the
            // label.
            if (bean.is_hair==1){
                tv_goods_ascription.setText("云仓");
                tv_goods_ascription.setVisibility(View.VISIBLE);
            }else if (bean.is_hair==2){
                tv_goods_ascription.setText("机构");
                tv_goods_ascription.setVisibility(View.VISIBLE);
            }else {
                tv_goods_ascription.setVisibility(View.GONE);
            }
            // String.concat throws NullPointerException on a null receiver or argument, so
            // attribute_name, product_name_one, specs_name and product_name_tow must all be
            // non-null, as must product_cnt below.
            tv_goods_spec.setText(bean.attribute_name.concat(" ").concat(bean.product_name_one).concat("  ")
                    .concat(bean.specs_name).concat(" ").concat(bean.product_name_tow));
            tv_goods_num.setText("x".concat(bean.product_cnt));
            // Points orders show the item price as whole points plus cash. The (int) cast drops
            // any fraction, so integral_price 50 and product_price 9.9 give "50红包 + 9.9元".
            if (bean.is_integral==1){
                tv_price.setText((int)bean.integral_price+"红包 + "+bean.product_price+"元");
                // Html.fromHtml turns the br tag into a line break and the strong and font tags
                // into a bold red total. The points version therefore puts the total on its own
                // line, while the cash version keeps it on the same line after the full stop.
                tv_count.setText(Html.fromHtml("商品总额："+bean.integral+ "红包 + " +bean.order_money+"元；运费："+bean.freight_monye+"元"+
                        "<br/><strong><font color= '#ED213A'>合计："+bean.integral+ "红包 + " +bean.order_money_sum+"元</font></strong>"));
            }else {
                tv_price.setText(bean.product_price);
                tv_count.setText(Html.fromHtml("商品总额："+bean.order_money+"元；运费："+bean.freight_monye+"元。"+
                        "<strong><font color= '#ED213A'>合计：¥"+bean.order_money_sum+"</font></strong>"));
            }
        }
    }

    /**
     * Changing the user type does not rebind rows, so visible rows switch icon and buttons only
     * after the list is notified.
     */
    public int getmUserType() {
        return mUserType;
    }

    public void setmUserType(int mUserType) {
        this.mUserType = mUserType;
    }

    public void setOnLiveOrderItemButtonOnClick(OnLiveOrderItemButtonOnClick itemClick) {
        orderItemButtonOnClick = itemClick;
    }

    /**
     * btnId is the tapped slot (1 to 3) and id is the action code; the order passed is the bean
     * that was bound when the listener was set.
     */
    public interface OnLiveOrderItemButtonOnClick {
        void onLiveOrderItemButtonOnClick(int btnId,int id,LiveOrderBean liveOrder);
    }
}
