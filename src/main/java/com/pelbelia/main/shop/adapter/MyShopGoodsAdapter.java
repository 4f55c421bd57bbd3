/*
 * Binds LiveGoodsBean records to item_my_shop rows whose controls depend on one mode value, mType,
 * which setType should set before binding. Each bind first resets the shared visibility. One
 * branch of setData then picks the stock text, the button label and the code passed to
 * OnGoodsShopItemClick, or shows an audit hint for mode 2. Row taps go through mOnClickListener,
 * which reads the position stored as a view tag in setData. Button taps go to shopItemClick with a
 * position captured at bind time, and removeData keeps those positions current after a deletion.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.LiveGoodsBean;

public class MyShopGoodsAdapter extends RefreshAdapter<LiveGoodsBean> {
    /**
     * -1 matches no branch in setData, so until setType is called rows get only name, price, image
     * and a visible button with no handler set by this class.
     */
    private int mType = -1;

    /**
     * Handles whole-row taps. The tag is the adapter position stored by setData, so the item
     * looked up is the bound one. Untagged views are ignored, and nothing is reported when no item
     * listener is set.
     */
    private View.OnClickListener mOnClickListener = v -> {
        Object tag = v.getTag();
        if (tag == null) {
            return;
        }
        int position = (int) tag;
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mList.get(position), position);
        }
    };

    public MyShopGoodsAdapter(Context context) {

        super(context);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_my_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    /**
     * notifyItemRemoved alone would leave rows below the removed one with stale position tags and
     * button lambdas. The following notifyDataSetChanged rebinds every row so those positions
     * match mList again. The position must be a valid index, since List.remove throws otherwise.
     */
    public void removeData(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    class Vh extends RecyclerView.ViewHolder {
        RoundedImageView img_goods;
        TextView tv_name;
        TextView tv_price;
        TextView tv_volume;
        TextView tv_goodsType;
        TextView tv_button;
        TextView tv_hint;

        public Vh(View itemView) {
            super(itemView);
            img_goods = itemView.findViewById(R.id.img_goods);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_button = itemView.findViewById(R.id.tv_button);
            tv_volume = itemView.findViewById(R.id.tv_volume);
            tv_goodsType = itemView.findViewById(R.id.tv_goodsType);
            tv_hint = itemView.findViewById(R.id.tv_hint);
            // The cast needs img_goods to sit directly in a RelativeLayout. The height is a third
            // of the screen width less a fixed inset: for a 1080-pixel screen where dp2px(20)
            // gives 60, (1080 - 70) / 3 = 336 pixels.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_goods.getLayoutParams();
            params.height = (SystemUtils.getScreenWidth(mContext) - (DpUtil.dp2px(20) + 10)) / 3;
            img_goods.setLayoutParams(params);
            // Registered once per holder; which row it acts on is decided at tap time from the
            // tag.
            itemView.setOnClickListener(mOnClickListener);

        }

        void setData(LiveGoodsBean bean, int position) {
            // Holders are recycled, so these views are reset before the branch. tv_goodsType is
            // not reset here and is set inside each branch instead, so for an mType outside 0 to 2
            // it keeps its previous state.
            tv_button.setVisibility(View.VISIBLE);
            tv_hint.setVisibility(View.GONE);
            tv_volume.setVisibility(View.GONE);
            switch (mType) {
                case 0:
                    tv_volume.setVisibility(View.VISIBLE);
                    tv_volume.setText("库存：" + bean.current_cnt);
                    tv_button.setText("上架商品");
                    // The lambdas capture bean and position at bind time and call shopItemClick
                    // without a null check, so setOnGoodsShopItemOnClick must be called before a
                    // button in modes 0 or 1 is tapped.
                    tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(2, bean, position));
                    tv_goodsType.setVisibility(View.GONE);
                    break;
                case 1:
                    // An is_push of 1 sends code 3, and any other value sends code 1. The badge
                    // below shows for every is_push except 0, so an is_push of 2 gets code 1 and a
                    // visible badge.
                    if (bean.is_push == 1) {
                        tv_button.setText("移除商品");
                        tv_button.setOnClickListener(view ->
                                shopItemClick.onGoodsShopItemClick(3, bean, position));
                    } else {
                        tv_button.setText("下架商品");
                        tv_button.setOnClickListener(v -> shopItemClick.onGoodsShopItemClick(1, bean, position));
                    }
                    tv_volume.setVisibility(View.VISIBLE);
                    tv_volume.setText("库存： " + bean.current_cnt);
                    if (bean.is_push == 0) {
                        tv_goodsType.setVisibility(View.GONE);
                    } else {
                        tv_goodsType.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    tv_hint.setVisibility(View.VISIBLE);
                    tv_button.setVisibility(View.GONE);
                    tv_volume.setVisibility(View.GONE);
                    tv_goodsType.setVisibility(View.GONE);
                    // Statuses 0 and 2 each set both text and colour because a recycled holder may
                    // carry the other state. Any other status hides the hint, which leaves the row
                    // with no button, hint or stock line.
                    switch (bean.audit_status) {
                        case 0://审核中
                            tv_hint.setText("审核中");
                            tv_hint.setTextColor(mContext.getResources().getColor(R.color.white));
                            break;
                        case 2:
                            tv_hint.setText("审核失败");
                            tv_hint.setTextColor(mContext.getResources().getColor(R.color.color_d1));
                            tv_volume.setVisibility(View.VISIBLE);
                            tv_volume.setText("商品审核失败！点击查看");
                            break;
                        default:
                            tv_hint.setVisibility(View.GONE);
                            break;
                    }
                    break;

            }

            // Set after the branch so a row tap in mOnClickListener resolves to this position.
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.img, img_goods);
            tv_name.setText(bean.product_name);
            tv_price.setText(moneyText("¥" + bean.price));

        }

    }

    /**
     * Read when a button is tapped rather than when it is bound, so replacing it also affects rows
     * that are already bound.
     */
    private OnGoodsShopItemClick shopItemClick;

    public void setOnGoodsShopItemOnClick(OnGoodsShopItemClick shopItemClick) {
        this.shopItemClick = shopItemClick;
    }

    public interface OnGoodsShopItemClick {
        void onGoodsShopItemClick(int type, LiveGoodsBean bean, int position);
    }

    //整数部分设置20号字体
    private CharSequence moneyText(String text) {

        // The span starts at index 1 to skip the currency sign and ends before the first dot. For
        // "¥12.50" the dot is at 3, so "12" becomes 20 dip, the true flag making the size
        // density-independent. Text without a dot, such as "¥12", keeps its normal size.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (text.contains(".")) {
            int start = text.indexOf(".");
            builder.setSpan(new AbsoluteSizeSpan(20, true), 1, start, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
