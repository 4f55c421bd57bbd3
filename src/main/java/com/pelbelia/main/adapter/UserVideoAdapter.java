/*
 * Shows one row per fastjson work object in the inherited list: its thumb goes into the cover
 * image and its title into the text. The id key is not read here. There is a single view type, and
 * the holder only caches the two views.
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
 * The works (or liked works) of a user's home page: cover and title of each, {id, title, thumb}.
 */
public class UserVideoAdapter extends RefreshAdapter<JSONObject> {

    public UserVideoAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_user_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        JSONObject bean = mList.get(position);
        Vh vh = (Vh) holder;
        // R.mipmap.ic_default is passed as the error image for the cover.
        ImgLoader.displayWithError(mContext, bean.getString("thumb"), vh.img_thumb, R.mipmap.ic_default);
        vh.tv_title.setText(bean.getString("title"));
    }

    /**
     * Static, because binding happens in the adapter and the holder needs nothing from it.
     */
    static class Vh extends RecyclerView.ViewHolder {
        ImageView img_thumb;
        TextView tv_title;

        Vh(View itemView) {
            super(itemView);
            img_thumb = itemView.findViewById(R.id.img_thumb);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
