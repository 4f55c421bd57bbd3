/*
 * Binds LiveGoodsBean products into rows that act either as a checkable picker or as a list with
 * one action button per row. mType, set through setType, picks the mode. In mode -1 each row shows
 * a check box driven by bean.isCheck, plus sales and profit lines chosen by the selectVariant
 * passed to the second constructor. Modes 0, 1 and 2 show a button whose tap sends an action code,
 * the bean and the bound position to the OnGoodsShopItemClick listener. Row taps use the inherited
 * item listener, and removeData rebinds every row so the stored positions stay in step with the
 * list.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.live.bean.LiveGoodsBean;

/**
 * 直播商品 商家
 */
public class LiveGoodsAdapter extends RefreshAdapter<LiveGoodsBean> {
    /**
     * Read on every bind; setType does not refresh rows, so rows must be rebound after changing
     * it.
     */
    private int mType=-1;//-1选择 0上架 1下架 2购买
    private View.OnClickListener mOnClickListener;
    private OnGoodsShopItemClick shopItemClick;
    /**
     * Stays -1 with the one-argument constructor, which hides both the sales and profit lines in
     * picker mode.
     */
    private int selectVariant=-1;//1.展示利润和销量 2.展示销量和云仓利润

    public LiveGoodsAdapter(Context context) {
        super(context);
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

    /**
     * Handles row clicks the same way as the other constructor and also stores the picker display
     * variant.
     */
    public LiveGoodsAdapter(Context context,int selectVariant) {
        super(context);
        this.selectVariant=selectVariant;
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(position),position);
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getType(){
        return mType;
    }

    /**
     * remove(int) throws IndexOutOfBoundsException for a position outside the list. The full
     * notifyDataSetChanged after the removal rebinds every row, so the positions captured in row
     * tags and button lambdas move down to match the shorter list.
     */
    public void removeData(int position){
        mList.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public void setOnGoodsShopItemOnClick(OnGoodsShopItemClick itemClick) {
        shopItemClick = itemClick;
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img_goods;//商品图
        ImageView img_check;//选中框
        TextView tv_name;//商品名称
        TextView tv_price;//商品价格
        TextView tv_button;//商品按钮
        TextView tv_volume;//销量
        TextView tv_profit;//利润
        TextView tv_goodsType;//商品类别

        public Vh(View itemView) {
            super(itemView);
            img_check=itemView.findViewById(R.id.img_check);
            img_goods=itemView.findViewById(R.id.img_goods);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_button=itemView.findViewById(R.id.tv_button);
            tv_volume=itemView.findViewById(R.id.tv_volume);
            tv_profit=itemView.findViewById(R.id.tv_profit);
            tv_goodsType=itemView.findViewById(R.id.tv_goodsType);
            // The cast requires the image's parent in item_live_goods to be a RelativeLayout; any
            // other parent throws ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) img_goods.getLayoutParams();
            // The height is a third of (screen width minus DpUtil.dp2px(20) minus 10 px), using
            // integer division. With a 1080 px screen and dp2px(20) returning 60, this gives (1080
            // - 60 - 10) / 3 = 336 px.
            int widthPixels = SystemUtils.getScreenWidth(mContext) -DpUtil.dp2px(20)-10;
            layoutParams.height =widthPixels/3;
            img_goods.setLayoutParams(layoutParams);
            itemView.setOnClickListener(mOnClickListener);
        }
        void setData(final  LiveGoodsBean bean, int position) {
            if (mType==-1){
                tv_button.setVisibility(View.GONE);
                img_check.setVisibility(View.VISIBLE);
                img_check.setSelected(bean.isCheck);
                // Variant 2 always shows sales and shows the profit line only when is_push is not
                // 0.
                if (selectVariant==2){
                    tv_volume.setVisibility(View.VISIBLE);
                    tv_profit.setVisibility(View.VISIBLE);
                    tv_volume.setText("已售："+bean.sales_volume);
                    if (bean.is_push==0){
                        tv_profit.setVisibility(View.GONE);
                    }else {
                        tv_profit.setVisibility(View.VISIBLE);
                        tv_profit.setText("云仓，利润:"+bean.sharemoney);
                    }
                }else if (selectVariant==1){
                    tv_volume.setVisibility(View.VISIBLE);
                    tv_profit.setVisibility(View.VISIBLE);
                    tv_volume.setText("已售："+bean.sales_volume);
                    tv_profit.setText("利润："+bean.sharemoney);

                }else{
                    tv_volume.setVisibility(View.GONE);
                    tv_profit.setVisibility(View.GONE);
                }

            }else{
                tv_button.setVisibility(View.VISIBLE);
                img_check.setVisibility(View.GONE);
                // Codes sent to the listener: mode 0 sends 2, mode 2 sends 3, and mode 1 sends 4
                // when is_push is 1 and 1 otherwise. The listener is called with no null check, so
                // it must be registered before a button is tapped.
                switch (mType){
                    case 0:{
                        tv_button.setText("上架");
                        // The lambda captures the position from this bind; after removeData, the
                        // rebind that follows refreshes it.
                        tv_button.setOnClickListener(view -> shopItemClick.onGoodsShopItemClick(2,bean,position));
                        tv_goodsType.setVisibility(View.GONE);
                    }
                    break;
                    case 1:{
                        // An is_push of 1 picks the remove action, but the type label below
                        // appears for any non-zero value, so a value of 2 shows the label
                        // alongside the code-1 button.
                        if (bean.is_push==1){//是云仓商品
                            tv_button.setText("移除");
                            tv_button.setOnClickListener(view -> shopItemClick.onGoodsShopItemClick(4,bean,position));
                        }else {
                            tv_button.setText("下架");
                            tv_button.setOnClickListener(view -> shopItemClick.onGoodsShopItemClick(1,bean,position));
                        }
                        if (bean.is_push==0){
                            tv_goodsType.setVisibility(View.GONE);
                        }else {
                            tv_goodsType.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                    case 2:{
                        tv_button.setText("购买");
                        tv_button.setOnClickListener(view -> shopItemClick.onGoodsShopItemClick(3,bean,position));
                        tv_goodsType.setVisibility(View.GONE);
                    }
                    break;
                    default:
                        break;
                }
            }

            // Rewritten on every bind because holders are recycled, and the shared row listener
            // reads this tag.
            itemView.setTag(position);
            ImgLoader.display(mContext,bean.img,img_goods);
            tv_name.setText(bean.product_name);
            tv_price.setText(moneyText("¥"+bean.price));
        }
    }

    /**
     * Enlarges only the integer part of the price. The span runs from index 1, just after the
     * currency sign, up to the first dot, at 14 with the true flag meaning dip units. For "¥12.50"
     * the dot is at index 3, so "12" gets the span while "¥" and ".50" keep the view's size. A
     * string with no dot is returned unstyled.
     */
    private CharSequence moneyText(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        if (str.contains(".")) {
            int index = str.indexOf(".");
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);
            builder.setSpan(span, 1, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public interface OnGoodsShopItemClick {
        void onGoodsShopItemClick(int id,LiveGoodsBean goods,int position);
    }
}
