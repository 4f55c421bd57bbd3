/*
 * Binds a list of promotion goods to cells, each showing the goods picture with a default image as
 * the error fallback and its price after a ¥ sign. The list is kept as given and may be null,
 * which shows no cells.
 */
package com.pelbelia.main.shop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.ProductActBean;

import java.util.List;

/**
 * The goods strip of a promotion block on the mall home: picture and price of each. The block
 * itself opens the promotion of its type (actType) when tapped, so the strip needs no type.
 */
public class ShopIndexActAdapter extends RecyclerView.Adapter<ShopIndexActAdapter.Vh> {

    private final Context mContext;
    private final List<ProductActBean.ActGoods> mList;

    public ShopIndexActAdapter(Context context, List<ProductActBean.ActGoods> list, int actType) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_shop_index_act, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        ProductActBean.ActGoods goods = mList.get(position);
        // ic_default is passed as the error image for this goods picture.
        ImgLoader.displayWithError(mContext, goods.pic_url, holder.img_goods, R.mipmap.ic_default);
        // concat throws when price is null, so every goods item needs a price; "12.5" shows as
        // ¥12.5.
        holder.tv_price.setText("¥".concat(goods.price));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    static class Vh extends RecyclerView.ViewHolder {
        ImageView img_goods;
        TextView tv_price;

        Vh(View itemView) {
            super(itemView);
            img_goods = itemView.findViewById(R.id.img_goods);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }
}
