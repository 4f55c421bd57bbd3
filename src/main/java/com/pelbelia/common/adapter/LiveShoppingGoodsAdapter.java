/*
 * Binds live-stream product rows from LiveGoodsShoppingBean into a RecyclerView list, using the
 * list, inflater and context held by RefreshAdapter. One click listener, created in the
 * constructor, is shared by every row: it reads the row position that setData stores in the item
 * view's tag and passes the bean at that position to mOnItemClickListener. The product image has
 * its own per-bind listener, which opens a details screen through an implicit intent carrying the
 * product id and sence_id. Every optional field ends in an explicit visibility or text on both
 * branches, so a recycled row never shows values left over from an earlier product.
 */
package com.pelbelia.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.R;
import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.common.glide.ImgLoader;

/**
 * Row adapter whose two click paths differ: a row click goes to the item listener, while an image
 * click starts an activity directly.
 */
public class LiveShoppingGoodsAdapter extends RefreshAdapter<LiveGoodsShoppingBean> {


    private View.OnClickListener mOnClickListener;
    private String sence_id;

    public LiveShoppingGoodsAdapter(Context context, String sence_id) {
        super(context);
        this.sence_id = sence_id;
        // Built once and attached to every row in Vh's constructor; the position it needs comes
        // from the view tag rather than from the holder.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                // A row that has not yet been bound has no tag, so the click is ignored instead of
                // failing on the int cast.
                if (tag == null) {
                    return;
                }
                // The tag holds the position from the last bind; e.g. a row bound at position 3
                // reports mList.get(3).
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_live_goods_shopping, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds one row's views, looked up once per inflated layout and reused across binds.
     */
    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView rimg;
        TextView tv_name;
        TextView tv_price;
        TextView tv_stock;
        TextView tv_recommend;
        TextView tv_volume;
        TextView tv_original;

        public Vh(View itemView) {
            super(itemView);
            rimg = itemView.findViewById(R.id.rimg);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_stock = itemView.findViewById(R.id.tv_stock);
            tv_recommend = itemView.findViewById(R.id.tv_recommend);
            tv_volume = itemView.findViewById(R.id.tv_volume);
            tv_original = itemView.findViewById(R.id.tv_original);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(LiveGoodsShoppingBean bean, int position) {
            // Stores the position that the shared row click listener reads back; it must be
            // refreshed on each bind because holders are recycled.
            itemView.setTag(position);

            // A new listener is set on each bind so that it captures this row's bean; the liveId
            // extra is the sence_id passed to the adapter.
            rimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("com.sjzc.century.live.goods.details");
                    intent.putExtra("productId",bean.product_id);
                    intent.putExtra("liveId",sence_id);
                    mContext.startActivity(intent);
                }
            });

            ImgLoader.display(mContext, bean.img, rimg);
            tv_name.setText(bean.product_name);
            // The price is shown as given, with a currency prefix; e.g. "59" becomes "¥ 59".
            tv_price.setText("¥ "+bean.price);
            // market_selling must parse as a number; e.g. "99.9" shows a struck-through "¥ 99.9",
            // while null, "0" or a negative value hides the view.
            if (bean.market_selling != null && Double.valueOf(bean.market_selling)>0){
                tv_original.setVisibility(View.VISIBLE);
                tv_original.setText("¥ "+bean.market_selling);
                // setFlags replaces all paint flags with anti-aliasing plus strike-through.
                tv_original.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            }else {
                tv_original.setVisibility(View.GONE);
            }
            // A null, zero or negative current_cnt falls to the second stock label.
            if (bean.current_cnt != null && Double.valueOf(bean.current_cnt)>0){
                tv_stock.setText("有货");
            }else {
                tv_stock.setText("无货");
            }
            // An item with no positive sales_volume clears the text, so a recycled view does not
            // keep the previous item's volume.
            if (bean.sales_volume != null && Double.valueOf(bean.sales_volume)>0){
                tv_volume.setText("销量".concat(bean.sales_volume));
            }else {
                tv_volume.setText("");
            }
            // Only the value 1 counts as recommended; any other value uses the other background
            // and shows product_code, or hides the label when product_code is null.
            if (bean.is_recommend == 1){
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_recommend);
                tv_recommend.setText("推荐");
                tv_recommend.setVisibility(View.VISIBLE);
            }else {
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_type);
                if (bean.product_code != null){
                    tv_recommend.setText(bean.product_code);
                    tv_recommend.setVisibility(View.VISIBLE);
                }else {
                    tv_recommend.setVisibility(View.GONE);
                }
            }
        }
    }
}
