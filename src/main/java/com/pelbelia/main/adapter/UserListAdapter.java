/*
 * Binds a list of fastjson JSONObject users to rows of avatar, name and one extra line. The caller
 * picks the key for that extra line, so one adapter serves several user lists. The row count and
 * the list itself come from RefreshAdapter.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;

/**
 * A list of users: avatar, name (user_nicename) and a second line read from the key given
 * (signature for fans and follows, note for contacts).
 */
public class UserListAdapter extends RefreshAdapter<JSONObject> {

    /**
     * This key is read on every bind. A user without it leaves the second line blank, because
     * getString returns null and setText shows null as empty.
     */
    private final String mLineKey;

    public UserListAdapter(Context context, String lineKey) {
        super(context);
        mLineKey = lineKey;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_user_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject bean = mList.get(position);
        Vh vh = (Vh) holder;
        // R.mipmap.ic_default is passed along as the error image for this avatar load.
        ImgLoader.displayWithError(mContext, bean.getString("avatar"), vh.img_avatar, R.mipmap.ic_default);
        vh.tv_name.setText(bean.getString("user_nicename"));
        vh.tv_line.setText(bean.getString(mLineKey));
    }

    /**
     * Static, because it holds only view references and reads no adapter state.
     */
    static class Vh extends RecyclerView.ViewHolder {
        ImageView img_avatar;
        TextView tv_name;
        TextView tv_line;

        Vh(View itemView) {
            super(itemView);
            img_avatar = itemView.findViewById(R.id.img_avatar);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_line = itemView.findViewById(R.id.tv_line);
        }
    }
}
