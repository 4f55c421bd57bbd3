/*
 * Binds settings rows with a name and a right-hand text, and forwards taps to an
 * OnItemClickListener. Two row ids get extra text: id 16 shows the version string and id 18 the
 * current cache size string. Every other row shows none.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.SettingBean;

import java.util.List;

/**
 * The settings rows; "check for update" (16) shows the version and "clear cache" (18) the cache
 * size.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Vh> {

    private static final int ID_CHECK_UPDATE = 16;
    private static final int ID_CLEAR_CACHE = 18;

    private final Context mContext;
    private final List<SettingBean> mList;
    private final String mVersion;
    /**
     * Not final, so the caller can replace it after the cache is cleared.
     */
    private String mCacheString;
    private OnItemClickListener<SettingBean> mOnItemClickListener;

    public SettingAdapter(Context context, List<SettingBean> list, String version, String cacheString) {
        mContext = context;
        mList = list;
        mVersion = version;
        mCacheString = cacheString;
    }

    public void setOnItemClickListener(OnItemClickListener<SettingBean> listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Only stores the text; the clear-cache row shows it once that row is rebound, for example
     * through notifyItemChanged.
     */
    public void setCacheString(String cacheString) {
        mCacheString = cacheString;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(LayoutInflater.from(mContext).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        final SettingBean bean = mList.get(position);
        holder.tv_name.setText(bean.getName());
        if (bean.getId() == ID_CHECK_UPDATE) {
            holder.tv_text.setText(mVersion);
        } else if (bean.getId() == ID_CLEAR_CACHE) {
            holder.tv_text.setText(mCacheString);
        } else {
            // Cleared explicitly because a recycled holder may still show the version or cache
            // text.
            holder.tv_text.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read when the row is tapped, so it gives the row's
                    // current place; if the row was removed in the meantime it returns NO_POSITION
                    // (-1).
                    mOnItemClickListener.onItemClick(bean, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the list given to the constructor must not be null.
        return mList.size();
    }

    static class Vh extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_text;

        Vh(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }
}
