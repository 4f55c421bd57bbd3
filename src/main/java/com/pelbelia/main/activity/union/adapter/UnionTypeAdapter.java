/*
 * Shows category chips from raw maps and keeps one chip chosen by rewriting the is_select key
 * inside the maps themselves. Binding reads imageurl, management_name and is_select. A tap clears
 * is_select on every map, sets it on the tapped one, rebinds all rows and reports the tapped
 * management_id.
 */
package com.pelbelia.main.activity.union.adapter;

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

import java.util.List;
import java.util.Map;

/**
 * The merchant categories as a row of chips; the chosen one ("is_select" 1) is marked.
 */
public class UnionTypeAdapter extends RecyclerView.Adapter<UnionTypeAdapter.Vh> {

    public interface UnionTypeOnClick {
        void onUnionTypeClick(String id);
    }

    private final Context mContext;
    /**
     * The caller's own list, kept by reference; tap handling writes into its maps, so the caller
     * sees the selection too.
     */
    private final List<Map> mList;
    private UnionTypeOnClick mUnionTypeOnClick;

    public UnionTypeAdapter(Context context, List<Map> list) {
        mContext = context;
        mList = list;
    }

    public void setUnionTypeOnClick(UnionTypeOnClick onClick) {
        mUnionTypeOnClick = onClick;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_merchant_type, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull Vh vh, int position) {
        Map map = mList.get(position);
        // String.valueOf turns a missing value into the text "null", which is not empty, so only
        // an empty string falls back to the bundled icon.
        String image = String.valueOf(map.get("imageurl"));
        if (image.isEmpty()) {
            vh.img_icon.setImageResource(R.mipmap.ic_o2o_all);
        } else {
            ImgLoader.display(mContext, image, vh.img_icon);
        }
        vh.tv_name.setText(String.valueOf(map.get("management_name")));
        // Comparing as text matches both the integer 1 written on tap and a string "1" from the
        // data.
        boolean selected = "1".equals(String.valueOf(map.get("is_select")));
        vh.tv_name.setTextColor(mContext.getResources().getColor(selected ? R.color.color_d1 : R.color.color_33));
        vh.itemView.setOnClickListener(v -> {
            // Clearing every entry first keeps at most one chip selected; tapping the third of
            // four chips leaves only that one at 1.
            for (Map m : mList) {
                m.put("is_select", 0);
            }
            map.put("is_select", 1);
            // Rebinding every row updates the colors of both the old chip and the new one.
            notifyDataSetChanged();
            if (mUnionTypeOnClick != null) {
                mUnionTypeOnClick.onUnionTypeClick(String.valueOf(map.get("management_id")));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class Vh extends RecyclerView.ViewHolder {
        ImageView img_icon;
        TextView tv_name;

        Vh(View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
