/*
 * Shows referred members as cards in a RecyclerView, followed by one extra footer row that reports
 * whether more data is loading or the list has ended. getItemCount adds the footer slot,
 * getItemViewType marks the last position as the footer, and onCreateViewHolder and Vh pick the
 * layout and look up views by that type. The level passed at construction changes the card
 * background and hides the img view at level 3. Callers set isEnd to switch the footer text and
 * register a listener that receives the tapped card's model.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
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

public class RecommendLevel2Adapter extends RecyclerView.Adapter<RecommendLevel2Adapter.Vh> {

    private Context mContext;
    private List<RecommendInfoModel> mList;
    /**
     * Level given by the caller and fixed for the adapter's life; 3 selects the alternate card
     * background and hides img in every row.
     */
    private int mLevel;
    private static final int NORMAL_VIEW = 0;  //正常条目布局
    private static final int FOOT_VIEW = 1;   //底部
    /**
     * Read only when the footer is bound, so after changing it the footer row must be rebound
     * before the new text shows.
     */
    public boolean isEnd = false;
    public int type = 0;

    public RecommendLevel2Adapter(Context context, List<RecommendInfoModel> list, int level) {
        mContext = context;
        mList = list;
        mLevel = level;
    }

    @NonNull
    @Override
    public Vh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == NORMAL_VIEW) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_recommend_2, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_foot, parent, false);
        }
        return new Vh(itemView, viewType);
    }


    @Override
    public void onBindViewHolder(@NonNull Vh holder, int position) {

        // The footer branch never indexes mList, because its position equals mList.size().
        if (getItemViewType(position) == NORMAL_VIEW) {
            // Captured by the click closure, so the listener receives the model bound here.
            RecommendInfoModel recommendInfoModel = mList.get(position);
            holder.setData(mList.get(position));
            holder.rl_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so a listener registered after binding still gets
                    // clicks.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(v, recommendInfoModel);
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
        // A null list yields zero rows and no footer; otherwise there is one row per model plus
        // the footer, e.g. 5 models give 6 rows.
        return mList == null ? 0 : (mList.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 models the count is 6, so position 5 is the footer and positions 0 to 4 are
        // cards.
        if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    class Vh extends RecyclerView.ViewHolder {
        TextView tv_recommendNum;
        TextView tv_name;
        ImageView img;
        RoundedImageView rimg_head;
        TextView tv;
        TextView tv_phone;
        TextView tv_memberType;
        TextView tv_time;
        ImageView img_memberType;
        RelativeLayout rl_item;

        /**
         * Only the views of the inflated layout are looked up: footer holders leave every card
         * field null, and card holders leave tv null.
         */
        public Vh(View itemView, int ViewType) {
            super(itemView);
            if (ViewType == NORMAL_VIEW) {
                rl_item = itemView.findViewById(R.id.rl_item);
                rimg_head = itemView.findViewById(R.id.rimg_head);
                img_memberType = itemView.findViewById(R.id.img_memberType);
                img = itemView.findViewById(R.id.img);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_recommendNum = itemView.findViewById(R.id.tv_recommendNum);
                tv_time = itemView.findViewById(R.id.tv_time);
                tv_phone = itemView.findViewById(R.id.tv_phone);
                tv_memberType = itemView.findViewById(R.id.tv_memberType);
                // Set once per holder rather than on each bind, since mLevel cannot change.
                if (mLevel == 3) {
                    rl_item.setBackgroundResource(R.drawable.bg_radius_5_ff);
                } else {
                    rl_item.setBackgroundResource(R.drawable.bg_radius_5_f8);
                }
            } else if (ViewType == FOOT_VIEW) {
                tv = itemView.findViewById(R.id.tv);
            }
        }

        /**
         * Overwrites the holder's views on each bind so a recycled row shows the new member; an
         * isvip outside 0 to 3 leaves the label, icon and badge of the previous member.
         */
        void setData(RecommendInfoModel bean) {
            ImgLoader.display(mContext, bean.avatar, rimg_head);
            tv_name.setText(bean.user_nicename);
            tv_recommendNum.setText("推广：" + bean.recommend);
            // At level 3 img is hidden whatever the count; at other levels it is hidden only when
            // the member has promoted nobody (recommend below 1).
            if (mLevel == 3) {
                img.setVisibility(View.GONE);
            } else if (bean.recommend < 1) {
                img.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);
            }
            switch (bean.isvip) {
                case 0:
                    tv_memberType.setText("普通会员");
                    img_memberType.setImageResource(R.mipmap.ic_vip0);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_0);
                    break;
                case 1:
                    tv_memberType.setText("群主");
                    img_memberType.setImageResource(R.mipmap.ic_vip1);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_1);
                    break;
                case 2:
                    tv_memberType.setText("帮主");
                    img_memberType.setImageResource(R.mipmap.ic_vip3);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_3);
                    break;
                case 3:
                    tv_memberType.setText("盟主");
                    img_memberType.setImageResource(R.mipmap.ic_vip2);
                    tv_memberType.setBackgroundResource(R.drawable.bg_vip_color_2);
                    break;
            }
            tv_time.setText(bean.vipupdatetime);
            // Numbers of 7 or more chars keep the first 3 and last 4 with "****" between, e.g.
            // "13812345678" becomes "138****5678"; null or shorter numbers show a no-contact
            // placeholder.
            tv_phone.setText(bean.mobile != null && bean.mobile.length() >= 7
                    ? bean.mobile.substring(0, 3) + "****" + bean.mobile.substring(bean.mobile.length() - 4) : "暂无联系方式");
        }
    }

    public interface OnItemClickListener {
        public abstract void onItemClicked(View v, RecommendInfoModel bean);
    }

    /**
     * Set through setOnItemClickListener; while null, taps on cards do nothing.
     */
    private MyRecommendAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(MyRecommendAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

}
