/*
 * Adapter for the O2O home list: a header row at adapter position 0 followed by one card per
 * VideoBean, with every list index shifted by one against its adapter position. The header is
 * filled from two shared lists of maps. The label list becomes tappable hot-search tags. The type
 * list feeds a category grid and a horizontal row of selectable tabs, and tapping a tab rewrites
 * the "isSelect" flags in that same list before reporting through OnTypeItemClickListener. Card
 * taps go to the inherited item listener, using the list index stored as the view's tag.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.InvitationActivity;
import com.pelbelia.main.activity.LoginActivity;
import com.pelbelia.main.activity.union.ActListActivity;
import com.pelbelia.main.activity.union.UnionMerchantActivity;
import com.pelbelia.main.utils.Encript;
import com.pelbelia.video.bean.VideoBean;

import java.util.List;
import java.util.Map;

/**
 * O2O
 */

public class MainHomeMerchantAdapter extends RefreshAdapter<VideoBean> {

    /**
     * Shared by every card view. It reads the tag that Vh.setData stores, which is already a list
     * index, so mList is indexed directly without subtracting the header.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Hot-search labels. Each map needs a "title" entry and an Integer "type" entry.
     */
    private List<Map> mLabelList;
    /**
     * Category entries, each holding "management_id", "management_name" and "isSelect". The tab
     * row writes into these maps, so the caller sees the updated selection through getO2OType.
     */
    private List<Map> mO2OType;
    public OnTypeItemClickListener mOnTypeItemClickListener;
    private static final int NORMAL_VIEW = 0;
    private static final int TITLE_VIEW = 1;


    /**
     * Both lists are kept by reference, not copied. A null type list hides the whole type section
     * of the header.
     */
    public MainHomeMerchantAdapter(Context context, List<Map> type, List<Map> labels) {
        super(context);
        mO2OType = type;
        mLabelList = labels;
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag == null) {
                    return;
                }
                int position = (int) tag;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(mList.get(position), position);
                }
            }
        };
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Any view type other than these two leaves vh null.
        if (viewType == NORMAL_VIEW) {
            //普通内容item View
            vh = new Vh(mInflater.inflate(R.layout.item_home_hot, parent, false));
        } else if (viewType == TITLE_VIEW) {
            //头部
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_main_home_city_top, parent, false);
            vh = new TitleVh(headerView, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == NORMAL_VIEW) {
            Vh vh = (Vh) viewHolder;
            // The adapter position is reduced by one to skip the header. For example, position 3
            // binds mList.get(2) and tags the view with 2.
            vh.setData(this.mList.get(position - 1), position - 1);
        } else if (viewType == TITLE_VIEW) {
            TitleVh titleVh = (TitleVh) viewHolder;
            titleVh.setData();
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so an empty list still yields one row.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TITLE_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }


    class Vh extends RecyclerView.ViewHolder {
        ImageView mThumb;
        ImageView mAvatar;
        TextView mName;
        TextView mTitle;
        RelativeLayout rl_shop;
        TextView tv_shopName;
        TextView tv_distance;

        public Vh(View itemView) {
            super(itemView);
            mThumb = itemView.findViewById(R.id.thumb);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            mTitle = itemView.findViewById(R.id.title);
            rl_shop = itemView.findViewById(R.id.rl_shop);
            tv_shopName = itemView.findViewById(R.id.tv_shopName);
            tv_distance = itemView.findViewById(R.id.tv_distance);
            // The shop row is forced visible for every card this adapter creates.
            rl_shop.setVisibility(View.VISIBLE);
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * The position stored as the tag here is what the shared click listener uses to index
         * mList.
         */
        void setData(VideoBean bean, int position) {
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.getThumb(), mThumb);
            mTitle.setText(bean.getTitle());
            UserBean u = bean.getUserBean();
            if (u != null) {
                ImgLoader.display(mContext, u.getAvatarThumb(), mAvatar);
                mName.setText(u.getUserNiceName());
            }
            // Distance and shop name are set as given by the bean, with no formatting.
            tv_distance.setText(bean.getDistance());
            tv_shopName.setText(bean.getShop_name());
        }

        /**
         * Releases both images through ImgLoader. It is not called anywhere in this adapter.
         */
        void recycle() {
            ImgLoader.clear(mContext, mAvatar);
            ImgLoader.clear(mContext, mThumb);
        }
    }

    class TitleVh extends RecyclerView.ViewHolder {
        ImageView img_shop;
        ImageView img_act;
        ImageView img_inv;
        GridView gridView;
        LinearLayout ll_hot_search;
        LinearLayout ll_type;
        HorizontalScrollView hsv;

        public TitleVh(View itemView, int viewType) {
            super(itemView);
            img_shop = itemView.findViewById(R.id.img_shop);
            img_act = itemView.findViewById(R.id.img_act);
            img_inv = itemView.findViewById(R.id.img_inv);
            gridView = itemView.findViewById(R.id.gridView);
            ll_hot_search = itemView.findViewById(R.id.ll_hot_search);
            ll_type = itemView.findViewById(R.id.ll_type);
            hsv = itemView.findViewById(R.id.hsv);
        }

        /**
         * Rebuilt from scratch on every bind. The tag row is cleared before being refilled, so
         * rebinding the header does not duplicate tags.
         */
        void setData() {
            if (mLabelList != null && mLabelList.size() > 0) {
                ll_hot_search.setVisibility(View.VISIBLE);
                ll_hot_search.removeAllViews();
                // This one LayoutParams object is reused for the "热搜:" label and every tag. As a
                // result, the 5dp side margins set in the loop apply to all of them.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                TextView textView = new TextView(mContext);
                textView.setLayoutParams(param);
                textView.setTextColor(mContext.getResources().getColor(R.color.color_99));
                textView.setTextSize(12);
                textView.setText("热搜:");
                ll_hot_search.addView(textView);
                for (Map map : mLabelList) {
                    param.setMargins(DpUtil.dp2px(5), 0, DpUtil.dp2px(5), 0);
                    TextView tv = new TextView(mContext);
                    tv.setLayoutParams(param);
                    tv.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    tv.setTextSize(12);
                    tv.setPadding(DpUtil.dp2px(8), DpUtil.dp2px(2), DpUtil.dp2px(8), DpUtil.dp2px(2));
                    tv.setBackgroundResource(R.drawable.bg_radius_90_f3);
                    tv.setText(map.get("title").toString());
                    tv.setOnClickListener(v -> {
                        // The "type" value must be an Integer for this cast to work. A value of 0
                        // opens the activity list and any other value opens the merchant list.
                        // Both pass the tag title as "content".
                        if ((int) map.get("type") == 0) {
                            Intent intent2 = new Intent(mContext, ActListActivity.class);
                            intent2.putExtra("content", map.get("title").toString());
                            mContext.startActivity(intent2);
                        } else {
                            Intent intent2 = new Intent(mContext, UnionMerchantActivity.class);
                            intent2.putExtra("content", map.get("title").toString());
                            mContext.startActivity(intent2);
                        }
                    });
                    ll_hot_search.addView(tv);
                }
            } else {
                ll_hot_search.setVisibility(View.GONE);
            }
            // With no type list, the tab row is hidden and the method returns early. The grid and
            // the three image buttons are then left without listeners.
            if (mO2OType == null) {
                ll_type.setVisibility(View.GONE);
                return;
            }
            ll_type.setVisibility(View.VISIBLE);
            initTypeView(ll_type, hsv);
            gridView.setAdapter(new GridViewAdapter(mContext, mO2OType));
            // The grid adapter is built on the full mO2OType, so the grid position is a direct
            // index into it. That same index is sent as "pos" along with "res" 0.
            gridView.setOnItemClickListener((parent, view, position, id) -> {
                Map map = mO2OType.get(position);
                Intent intent2 = new Intent(mContext, ActListActivity.class);
                intent2.putExtra("res", 0);
                intent2.putExtra("TypeId", map.get("management_id").toString());
                intent2.putExtra("pos", position);
                mContext.startActivity(intent2);
            });
            img_shop.setOnClickListener(v -> {
                Intent intent2 = new Intent(mContext, UnionMerchantActivity.class);
                mContext.startActivity(intent2);
            });
            img_act.setOnClickListener(v -> {
                Intent intent2 = new Intent(mContext, ActListActivity.class);
                mContext.startActivity(intent2);
            });
            img_inv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only logged-in users reach the invitation screen; everyone else is sent to
                    // login.
                    if (CommonAppConfig.getInstance().isLogin()) {
                        Intent intent2 = new Intent(mContext, InvitationActivity.class);
                        mContext.startActivity(intent2);
                    } else {
                        LoginActivity.forward(mContext);
                    }
                }
            });
        }
    }

    /**
     * 移除视频
     */
    public void deleteVideo(String videoId, int position) {
        // An empty or null id does nothing.
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        // Finds the first bean whose id matches. If two beans share the id, only the first one is
        // removed.
        int index = -1;
        for (int i = 0, size = mList.size(); i < size; i++) {
            VideoBean bean = mList.get(i);
            if (videoId.equals(bean.getId())) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mList.remove(index);
            // Notifies with the adapter position, which is the list index plus one because of the
            // header at 0.
            notifyItemRemoved(index + 1);
            notifyItemRangeChanged(index + 1, getItemCount(), "payload");
        } else {
            // When nothing matched, only the given adapter position is refreshed. Position 0, the
            // header, and negative values are ignored.
            if (position > 0) {
                notifyItemChanged(position);
                notifyItemRangeChanged(position, getItemCount(), "payload");
            }
        }
    }

    public interface OnTypeItemClickListener {
        void onItemClick(int status, String typeId);
    }

    /**
     * Setter named after the interface it accepts. It must be called before any type tab is
     * tapped.
     */
    public void OnTypeItemClickListener(OnTypeItemClickListener listener) {
        mOnTypeItemClickListener = listener;
    }

    /**
     * Adds labels only when the existing list is non-null and empty, then rebinds the header. A
     * null list or one that already holds labels ignores the call.
     */
    public void initLabel(List<Map> labelList) {
        if (mLabelList != null && mLabelList.size() <= 0) {
            mLabelList.addAll(labelList);
            notifyItemChanged(0);
        }
    }

    public List<Map> getO2OType() {
        return mO2OType;
    }

    /**
     * Tabs are built from mO2OType in order, skipping entries whose id is "-1" or "-2". Only the
     * shown tabs advance pos. For example, ids [-1, 5, 7] produce two tabs with pos 0 and 1.
     */
    private void initTypeView(LinearLayout linearLayout, HorizontalScrollView hsv) {
        if (mO2OType == null) {
            return;
        }
        linearLayout.removeAllViews();
        int pos = 0;
        for (Map map : mO2OType) {
            if (map.get("management_id").toString().equals("-1") || map.get("management_id").toString().equals("-2")) {
                continue;
            }
            linearLayout.addView(typeView(map, pos, linearLayout, hsv));
            pos++;
        }
    }

    /**
     * Every entry needs an "isSelect" value, because equals is called on it. A value of "1" starts
     * the tab selected, at 17sp and black; any other value gives 15sp in color_33.
     */
    private View typeView(Map map, int pos, LinearLayout linearLayout, HorizontalScrollView hsv) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_33));
        textView.setTextSize(15);
        textView.setBackgroundResource(R.drawable.select_cursor_o2o);
        if (map.get("isSelect").equals("1")) {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setSelected(true);
            textView.setTextSize(17);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The last tab also gets a 15dp end margin, while every other tab gets only a 15dp start
        // margin.
        if (pos == mO2OType.size() - 1) {
            param.setMargins(DpUtil.dp2px(15), 0, DpUtil.dp2px(15), 0);
            textView.setLayoutParams(param);
        } else {
            param.setMargins(DpUtil.dp2px(15), 0, 0, 0);
            textView.setLayoutParams(param);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setText(map.get("management_name").toString());
        textView.setOnClickListener(v -> {
            // Clears "isSelect" on every entry, then sets "1" on each entry whose id matches the
            // tapped one. This includes the skipped "-1"/"-2" entries if their id matches.
            for (int i = 0; i < mO2OType.size(); i++) {
                mO2OType.get(i).put("isSelect", "0");
                if (map.get("management_id").toString().equals(mO2OType.get(i).get("management_id").toString())) {
                    mO2OType.get(i).put("isSelect", "1");
                }
            }
            // Resets all tabs currently in the row before highlighting the tapped one. Each child
            // is cast to TextView, so only tabs built here may live in this layout.
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                TextView tv = (TextView) linearLayout.getChildAt(j);
                tv.setTextColor(mContext.getResources().getColor(R.color.color_33));
                tv.setTextSize(15);
                tv.setSelected(false);
            }
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setTextSize(17);
            textView.setSelected(true);
            // The tapped tab's own entry: pos is the tab index, which differs from the mO2OType
            // index once "-1"/"-2" entries are skipped.
            // Throws if no type listener has been set before a tab is tapped.
            mOnTypeItemClickListener.onItemClick(1, map.get("management_id").toString());
        });
        return textView;
    }

    /**
     * Appends a fixed suffix to the "uid" stored through SpUtil, passes the result to Encript.md5
     * and returns the hash.
     */
    public String getSign() {
        return Encript.md5(SpUtil.getInstance().getStringValue("uid") + "YOUR_SIGN_SALT");
    }

}
