/*
 * Binds an anchor's live-room products into rows, one LiveGoodsShoppingBean per row, showing
 * image, name, price, stock, sales, an optional struck-through market price, a badge and a source
 * label. The adapter-wide type field, set through setType, decides which listing icon every row
 * shows and which action code that icon reports. Plain row taps go to the inherited item listener
 * through the position that setData stores as the row tag. The image opens GoodsInfoActivity, and
 * the two icon buttons call the OnLiveAncherGoodsItemClick listener with no null check, so it must
 * be registered before any icon is tapped.
 */
package com.pelbelia.main.live.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.LiveGoodsShoppingBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.live.GoodsInfoActivity;

/**
 * 直播商品 主播
 */
public class LiveAncherGoodsAdapter extends RefreshAdapter<LiveGoodsShoppingBean> {
    /**
     * Shared by every row; only 0 is tested, so any other value behaves like 1.
     */
    private int type=0;//0 上架 1下架
    private View.OnClickListener mOnClickListener;
    /**
     * Holds the liveUid constructor argument, which is passed to GoodsInfoActivity.forward when a
     * row image is tapped.
     */
    private String mLiveId;
    private OnLiveAncherGoodsItemClick liveAncherGoodsItemClick;

    public LiveAncherGoodsAdapter(Context context,String liveUid) {
        super(context);
        mLiveId=liveUid;
        // One listener instance serves all rows and recovers the row index from the tag that
        // setData writes, so a row that has no tag yet does nothing.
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
        return new Vh(mInflater.inflate(R.layout.item_live_goods_ancher, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((Vh) holder).setData(mList.get(position), position);
    }

    /**
     * Does not refresh the list: rows already bound keep their icons until they are rebound, while
     * the icon button reads type at tap time.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType(){
        return type;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class Vh extends RecyclerView.ViewHolder {

        RoundedImageView rimg;
        TextView tv_name;
        TextView tv_price;
        TextView tv_stock;
        TextView tv_recommend;
        ImageView img_xiaAndShang;
        ImageView img_ding;
        TextView tv_volume;
        TextView tv_original;
        TextView tv_goods_ascription;

        public Vh(View itemView) {
            super(itemView);
            rimg=itemView.findViewById(R.id.rimg);
            tv_name=itemView.findViewById(R.id.tv_name);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_stock=itemView.findViewById(R.id.tv_stock);
            tv_recommend=itemView.findViewById(R.id.tv_recommend);
            img_xiaAndShang=itemView.findViewById(R.id.img_xiaAndShang);
            img_ding=itemView.findViewById(R.id.img_ding);
            tv_volume=itemView.findViewById(R.id.tv_volume);
            tv_original=itemView.findViewById(R.id.tv_original);
            tv_goods_ascription=itemView.findViewById(R.id.tv_goods_ascription);
            itemView.setOnClickListener(mOnClickListener);
        }

        void setData(final LiveGoodsShoppingBean bean, int position) {
            // Rewritten on each bind because holders are recycled across positions, and the shared
            // row listener reads this tag.
            itemView.setTag(position);
            // A new listener is set on each bind so it captures the current bean, not the one a
            // recycled holder showed before.
            rimg.setOnClickListener(view -> GoodsInfoActivity.forward(bean.product_id,mContext,mLiveId));
            ImgLoader.display(mContext,bean.img,rimg);
            tv_name.setText(bean.product_name);
            tv_price.setText("¥ "+bean.price);
            tv_stock.setText("库存 "+bean.current_cnt);
            // The struck-through price appears only when market_selling parses to a positive
            // number, so "0" or "0.00" hides it; a non-numeric string makes Double.valueOf throw
            // NumberFormatException.
            if (bean.market_selling!=null&&Double.valueOf(bean.market_selling)>0){
                tv_original.setVisibility(View.VISIBLE);
                tv_original.setText("¥ "+bean.market_selling);
                // setFlags replaces the paint's existing flags with exactly strike-through plus
                // anti-aliasing.
                tv_original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            }else {
                tv_original.setVisibility(View.GONE);
            }
            // When current_cnt is non-null this replaces the stock text set above, without the
            // space after the label.
            if (bean.current_cnt!=null){
                tv_stock.setText("库存".concat(bean.current_cnt));
            }
            // A null sales_volume clears the volume text a recycled row last showed.
            if (bean.sales_volume!=null){
                tv_volume.setText("销量".concat(bean.sales_volume));
            }else{
                tv_volume.setText("");
            }
            // Recommended items get the recommend badge; others reuse the same view as a
            // product-code badge, which is hidden when there is no code.
            if (bean.is_recommend==1){
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_recommend);
                tv_recommend.setText("推荐");
                tv_recommend.setVisibility(View.VISIBLE);
            }else {
                tv_recommend.setBackgroundResource(R.drawable.bg_live_goods_number);
                if (bean.product_code!=null){
                    tv_recommend.setText(bean.product_code);
                    tv_recommend.setVisibility(View.VISIBLE);
                }else{
                    tv_recommend.setVisibility(View.GONE);
                }
            }
            // In mode 0 the pin button shows only for items that are not recommended; the
            // source-label block below can still hide it.
            if (type==0){//上架
                if (bean.is_recommend==1){
                    img_ding.setVisibility(View.GONE);
                }else {
                    img_ding.setVisibility(View.VISIBLE);
                }
                img_xiaAndShang.setBackgroundResource(R.mipmap.ic_goods_xia);
            }else {//下架
                img_ding.setVisibility(View.GONE);
                img_xiaAndShang.setBackgroundResource(R.mipmap.ic_goods_shang);
            }
            // This must run after the mode block because source types 1 and 2 hide the pin button
            // in every mode, so a mode-0, unrecommended item of type 1 shows no pin.
            if (bean.type==1){
                tv_goods_ascription.setVisibility(View.VISIBLE);
                tv_goods_ascription.setText("云仓");
                img_ding.setVisibility(View.GONE);
            }else if (bean.type==2){
                tv_goods_ascription.setVisibility(View.VISIBLE);
                tv_goods_ascription.setText("机构");
                img_ding.setVisibility(View.GONE);
            }else{
                tv_goods_ascription.setVisibility(View.GONE);
            }
            // Reports action 0 in mode 0 and 1 otherwise, using type as it is when tapped rather
            // than when bound.
            img_xiaAndShang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int action=0;
                    if (type==0){//上架
                        action=0;
                    }else {
                        action=1;
                    }
                    liveAncherGoodsItemClick.onLiveGoodsItemClick(action,bean);
                }
            });
            // Reports action 3. The listener's first argument is named position, but it carries
            // these action codes 0, 1 or 3 and never a list index.
            img_ding.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    liveAncherGoodsItemClick.onLiveGoodsItemClick(3,bean);
                }
            });
        }
    }
    public void setOnLiveAncherGoodsItemClick(OnLiveAncherGoodsItemClick itemClick) {
        liveAncherGoodsItemClick = itemClick;
    }
    public interface OnLiveAncherGoodsItemClick {
        void onLiveGoodsItemClick(int position, LiveGoodsShoppingBean liveGoods);
    }
}
