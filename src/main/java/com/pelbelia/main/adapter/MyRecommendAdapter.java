/*
 * Adapter for a list of recommended users followed by a single footer row. The footer reads
 * "没有更多数据了" when isEnd is true and "加载中..." otherwise. Each user row shows an avatar, a nickname,
 * a recommend count, a membership label chosen from isvip, the time, and a masked phone number.
 * Tapping the phone opens the dialer with the full number. Tapping the row forwards the model to
 * the optional item listener.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.model.RecommendInfoModel;

import java.util.List;

public class MyRecommendAdapter extends RecyclerView.Adapter<MyRecommendAdapter.Vh> {

    private Context mContext;
    private List<RecommendInfoModel> mList;
    /**
     * Read only when the footer is bound. After changing it, the caller must notify the adapter
     * for the footer text to update.
     */
    public boolean isEnd = false;
    private OnItemClickListener mOnItemClickListener;
    private final static int NORMAL_VIEW = 0;
    private final static int FOOT_VIEW = 1;
    public int type = 0;

    public MyRecommendAdapter(Context context, List<RecommendInfoModel> datas) {
        mContext = context;
        mList = datas;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer uses a different layout, so its holder only finds the tv view.
        if (viewType == NORMAL_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_recommend, parent, false);
            return new Vh(view, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_foot, parent, false);
            return new Vh(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == NORMAL_VIEW) {
            RecommendInfoModel recommendInfoModel = mList.get(position);
            holder.setData(recommendInfoModel);
            // Listeners are created again on each bind, so they always capture the model currently
            // shown.
            holder.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the full, unmasked number already filled
                    // in; it does not place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + recommendInfoModel.mobile));
                    mContext.startActivity(intent);
                }
            });
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener, row taps are ignored.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(view, recommendInfoModel);
                    }
                }
            });

        } else {
            if (isEnd) {
                holder.tv.setText("没有更多数据了");
            } else {
                holder.tv.setText("加载中...");
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, with no footer either. Otherwise one footer row is added;
        // for example, 3 models give 4 rows.
        return mList == null ? 0 : mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so position 3 of 4 rows binds no model.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    class Vh extends RecyclerView.ViewHolder {
        RelativeLayout rl_item;
        ImageView img_memberType;
        RoundedImageView rimg_head;
        TextView tv;
        TextView tv_name;
        TextView tv_recommendNum;
        TextView tv_time;
        TextView tv_phone;
        TextView tv_memberType;

        /**
         * Only the fields belonging to the given view type are looked up. The rest stay null, so
         * setData must only run on NORMAL_VIEW holders.
         */
        public Vh(View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                rl_item = itemView.findViewById(R.id.rl_item);
                rimg_head = itemView.findViewById(R.id.rimg_head);
                img_memberType = itemView.findViewById(R.id.img_memberType);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_recommendNum = itemView.findViewById(R.id.tv_recommendNum);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_phone = itemView.findViewById(R.id.tv_phone);
                tv_memberType = itemView.findViewById(R.id.tv_memberType);
            } else if (viewType == FOOT_VIEW) {
                tv = itemView.findViewById(R.id.tv);
            }
        }

        void setData(RecommendInfoModel recommendInfoModel) {
            ImgLoader.display(mContext, recommendInfoModel.avatar, rimg_head);
            tv_name.setText(recommendInfoModel.user_nicename);
            tv_recommendNum.setText("推广：" + recommendInfoModel.recommend);
            // Covers isvip values 0 through 3. Any other value leaves the label text, icon and
            // background untouched.
            switch (recommendInfoModel.isvip) {
                case 0:
                    tv_memberType.setText("普通会员");
                    img_memberType.setImageResource(R.mipmap.ic_vip0);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_0);
                    break;
                case 1:
                    tv_memberType.setText("群主");
                    img_memberType.setImageResource(R.mipmap.ic_vip1);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_1);
                    break;
                case 2:
                    tv_memberType.setText("帮主");
                    img_memberType.setImageResource(R.mipmap.ic_vip3);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_3);
                    break;
                case 3:
                    tv_memberType.setText("盟主");
                    img_memberType.setImageResource(R.mipmap.ic_vip2);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_label_2);
                    break;
            }
            tv_time.setText(recommendInfoModel.vipupdatetime);
            // Only 11-character numbers are masked, keeping the first 3 and last 4. For example,
            // "13812345678" becomes "138****5678". Any other length shows "暂无联系方式", as does a
            // null mobile.
            if (recommendInfoModel.mobile != null && recommendInfoModel.mobile.length() == 11) {
                tv_phone.setText(recommendInfoModel.mobile.substring(0, 3) + "****" + recommendInfoModel.mobile.substring(recommendInfoModel.mobile.length() - 4));
            } else {
                tv_phone.setText("暂无联系方式");
            }
        }


    }

    /**
     * May be set at any time; each click checks the current value.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View itemView, RecommendInfoModel bean);
    }
}
