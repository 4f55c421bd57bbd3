/*
 * A plain RecyclerView.Adapter over a private list of strings, each shown as the name in one
 * item_vip_shop row. The list starts empty and nothing in this class adds to it, so getItemCount
 * returns 0.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP upgrade goods. The screen loads none, so the list stays empty.
 */
public class VipShopListAdapter extends RecyclerView.Adapter<VipShopListAdapter.Vh> {

    private final Context mContext;
    private final List<String> mList = new ArrayList<>();

    public VipShopListAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the context given to the constructor, not from the parent.
        return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_vip_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        // The position indexes mList directly; there is no header offset in this adapter.
        holder.tv_name.setText(mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class Vh extends RecyclerView.ViewHolder {
        TextView tv_name;

        Vh(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
