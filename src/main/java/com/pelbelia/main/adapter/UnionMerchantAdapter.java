/*
 * Feeds a RecyclerView with one header row followed by one row per merchant in the inherited
 * mList, so each merchant's adapter position is one more than its list index. The header is filled
 * once, when its holder is created: a deals entry plus one category chip for each map in the type
 * list given to the constructor. Merchant rows bind a MainHomeCityBean and report taps on the row
 * or on its pay button through one listener. Header taps go through a second listener. A listener
 * that was never set makes its taps do nothing.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.MainHomeCityBean;

import java.util.List;
import java.util.Map;

/**
 * Nearby merchants under a header row of categories. Row 0 is the header (the deals entry and
 * the categories), row n is merchant n - 1.
 */
public class UnionMerchantAdapter extends RefreshAdapter<MainHomeCityBean> {

    /**
     * The position passed here is the index in mList, not the adapter position.
     */
    public interface OnListItemClickListener<T> {
        /** type 0: the merchant, 1: pay the merchant. */
        void onItemClick(T bean, int position, int type);
    }

    public interface OnTypeItemClickListener {
        /** type 0: the deals list, 1: the category with this id. */
        void onItemClick(int type, String id);
    }

    /**
     * These are the view types returned by getItemViewType; only adapter position 0 gets
     * TYPE_HEAD.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_MERCHANT = 1;

    /**
     * Raw maps read by the keys imageurl, management_name and management_id when a header holder
     * is created, and null leaves the header with no chips. The list is kept by reference, and its
     * contents are read only when a HeadVh is constructed.
     */
    private final List<Map> mTypes;
    private OnListItemClickListener<MainHomeCityBean> mListItemClickListener;
    private OnTypeItemClickListener mTypeItemClickListener;

    public UnionMerchantAdapter(Context context, List<Map> types) {
        super(context);
        mTypes = types;
    }

    /**
     * Replaces any listener set earlier; passing null makes merchant taps do nothing.
     */
    public void OnListItemClickListener(OnListItemClickListener<MainHomeCityBean> listener) {
        mListItemClickListener = listener;
    }

    public void OnTypeItemClickListener(OnTypeItemClickListener listener) {
        mTypeItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty mList still gives a count of 1 and the header
        // still shows.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEAD : TYPE_MERCHANT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View head = mInflater.inflate(R.layout.view_union_merchant_head, parent, false);
            // Full-span layout params make the header stretch across every column when the list
            // uses a StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            head.setLayoutParams(params);
            return new HeadVh(head);
        }
        return new Vh(mInflater.inflate(R.layout.item_union_merchant, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header needs no binding because its constructor fills it. Merchant rows subtract one
        // to reach their bean: adapter position 3 binds mList.get(2) and reports position 2.
        if (holder instanceof Vh) {
            ((Vh) holder).setData(mList.get(position - 1), position - 1);
        }
    }

    /**
     * Chips are added only here, not at bind time, so rebinding the same header holder never adds
     * them twice.
     */
    class HeadVh extends RecyclerView.ViewHolder {

        HeadVh(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.tv_act).setOnClickListener(v -> {
                if (mTypeItemClickListener != null) {
                    // The deals entry reports type 0 with a null id.
                    mTypeItemClickListener.onItemClick(0, null);
                }
            });
            LinearLayout ll_head_type = itemView.findViewById(R.id.ll_head_type);
            // Without a type list only the deals entry is wired up.
            if (mTypes == null) {
                return;
            }
            for (Map map : mTypes) {
                View chip = mInflater.inflate(R.layout.item_merchant_type, ll_head_type, false);
                ImageView img_icon = chip.findViewById(R.id.img_icon);
                TextView tv_name = chip.findViewById(R.id.tv_name);
                // The raw value is turned into text with String.valueOf. An empty string falls
                // back to the bundled all-categories icon.
                String image = String.valueOf(map.get("imageurl"));
                if (image.isEmpty()) {
                    img_icon.setImageResource(R.mipmap.ic_o2o_all);
                } else {
                    ImgLoader.display(mContext, image, img_icon);
                }
                tv_name.setText(String.valueOf(map.get("management_name")));
                // Each lambda captures its own map, so each chip reports its own management_id as
                // type 1.
                chip.setOnClickListener(v -> {
                    if (mTypeItemClickListener != null) {
                        mTypeItemClickListener.onItemClick(1, String.valueOf(map.get("management_id")));
                    }
                });
                ll_head_type.addView(chip);
            }
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv_name;
        TextView tv_type;
        TextView tv_money;
        TextView tv_distance;
        TextView tv_pay;

        Vh(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            tv_pay = itemView.findViewById(R.id.tv_pay);
        }

        void setData(MainHomeCityBean bean, int position) {
            ImgLoader.display(mContext, bean.shop_picture, img);
            tv_name.setText(bean.shop_name);
            tv_type.setText(bean.management_name);
            // The average cost gets a yuan sign and a per-person suffix, so "35" shows as ¥35/人. A
            // null avg_cost clears the text.
            tv_money.setText(bean.avg_cost == null ? "" : "¥" + bean.avg_cost + "/人");
            tv_distance.setText(bean.distance);
            // The listeners are set again on every bind, so a recycled holder reports the bean and
            // index it shows now.
            itemView.setOnClickListener(v -> {
                if (mListItemClickListener != null) {
                    mListItemClickListener.onItemClick(bean, position, 0);
                }
            });
            tv_pay.setOnClickListener(v -> {
                if (mListItemClickListener != null) {
                    mListItemClickListener.onItemClick(bean, position, 1);
                }
            });
        }
    }
}
