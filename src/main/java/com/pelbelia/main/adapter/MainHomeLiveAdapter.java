/*
 * Drives a staggered-grid RecyclerView of live rooms with one extra header row on top. Position 0
 * is the header, which rebuilds a banner, a row of category tabs and a strip of preview cards from
 * three lists of maps; each later position p shows mList entry p-1. A tap on a room cell goes to
 * the inherited item-click listener with the list entry and its index. Tab and preview taps go to
 * OnTypeItemClickListener with a type code (2 for a category, 1 for a preview) and an id.
 * setBannerAndYugao swaps the header lists and refreshes.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.Banner;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageHolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.bean.HomeLiveBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainHomeLiveAdapter extends RefreshAdapter<HomeLiveBean> {

    /**
     * View types from getItemViewType: TITLE_VIEW only at position 0 and NORMAL_VIEW everywhere
     * else.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int TITLE_VIEW = 1;

    /**
     * Category maps. Each needs category_id, category_name and isSelect, where "0" means
     * unselected and any other value means selected. A tab click rewrites isSelect in these maps
     * in place.
     */
    private List<Map> mLiveType;
    /**
     * Preview maps read by yuGaoView; a null or empty list hides the preview title and strip.
     */
    private List<Map> mLiveYugao;
    /**
     * Banner maps: brand_logo becomes a page image and brand_web is the link opened on tap.
     */
    private List<Map> mBannerList;
    private View.OnClickListener mOnClickListener;
    private OnTypeItemClickListener mOnTypeItemClickListener;

    public MainHomeLiveAdapter(Context context,  List<Map> liveType,List<Map> liveYugao,List<Map> bannerList) {
        super(context);
        this.mLiveType = liveType;
        this.mLiveYugao = liveYugao;
        this.mBannerList = bannerList;
        // One listener is shared by all room cells. Vh stores the mList index, not the adapter
        // position, as the view tag, so the click looks up the entry with no header offset.
        // Untagged views are ignored.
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

        // getItemViewType only returns these two values, so the trailing null return is not
        // reached.
        if (viewType == NORMAL_VIEW) {
            return new Vh(mInflater.inflate(R.layout.item_main_live, parent, false));
        } else if (viewType == TITLE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_home_live_top, parent, false);
            return new TitleVh(view, viewType);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            // The header takes position 0, so row p binds list entry p-1; position 3, for example,
            // shows mList.get(2).
            HomeLiveBean bean = mList.get(position - 1);
            ((Vh) holder).setData(bean, position - 1);
        } else if (getItemViewType(position) == TITLE_VIEW) {
            // The header must span every column. This cast requires the RecyclerView to use
            // StaggeredGridLayoutManager.
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams)
                    holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            ((TitleVh) holder).setData();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list to make room for the header, so an empty list still shows the
        // header.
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

   /**
    * Builds one category tab as a TextView. Its colour comes from isSelect, which overrides the
    * earlier position-0 highlight.
    */
   private View typeView(final Map typeMap, int position, final LinearLayout tabLayout) {

        int margin = DpUtil.dp2px(15);

        final TextView tab = new TextView(mContext);
        tab.setTextColor(mContext.getResources().getColor(R.color.black));
        tab.setTextSize(16);
        tab.setBackgroundResource(R.drawable.select_cursor_bottom);
        if (position == 0) {
            tab.setTextColor(mContext.getResources().getColor(R.color.color_ff5));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Every tab gets a 15dp left margin, and only the last also gets one on the right, so the
        // strip ends with padding.
        if (position == mLiveType.size() -1) {

            params.setMargins(margin, 0, margin, 0);
            tab.setLayoutParams(params);
        } else {
            params.setMargins(margin, 0, 0, 0);
            tab.setLayoutParams(params);
        }
        tab.setGravity(Gravity.CENTER);
        if (typeMap.get("isSelect").toString().equals("0")){
            tab.setTextColor(mContext.getResources().getColor(R.color.black));
            tab.setSelected(false);
        }else {
            tab.setTextColor(mContext.getResources().getColor(R.color.color_ff5));
            tab.setSelected(true);
        }
        tab.setText(typeMap.get("category_name").toString());
        // The tap is dropped when canClick() returns false. Otherwise only maps whose category_id
        // matches get isSelect "1", so a later header rebuild keeps the choice. The tab is
        // highlighted and type 2 is reported; a listener must be set beforehand, since it is
        // called without a null check.
        tab.setOnClickListener(view->{
            if (!canClick()){
                return;
            }
            for (int i = 0;i<mLiveType.size();i++){
                mLiveType.get(i).put("isSelect","0");
                if (typeMap.get("category_id").toString().equals(mLiveType.get(i).get("category_id").toString())){
                    mLiveType.get(i).put("isSelect","1");
                }
            }
            // Every child of the strip was added by setData from typeView, so the cast to TextView
            // holds.
            for (int j = 0;j < tabLayout.getChildCount();j++){
                ((TextView)tabLayout.getChildAt(j)).setTextColor(mContext.getResources().getColor(R.color.black));
            }
            tab.setTextColor(mContext.getResources().getColor(R.color.color_ff5));
            mOnTypeItemClickListener.onItemClick(2,typeMap.get("category_id").toString(),tab);
        });

        return tab;
    }

    /**
     * Builds one 80dp-wide preview card. Only the last card also gets a 15dp right margin. The map
     * needs scene_room_img, room_autograph, scene_begin_time, scene_room_name and scene_id. A tap
     * reports type 1 with scene_id.
     */
    private View yuGaoView(Map bean, int position) {

        // Inflated without a parent, so the layout root's own size and margin attributes are
        // dropped; the LayoutParams set below supply them.
        View yuGaoView = LayoutInflater.from(mContext).inflate(R.layout.item_live_yugao, null);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(DpUtil.dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT); //创建布局参数
        if (position == mLiveYugao.size() - 1) {
            linearParams.setMargins(DpUtil.dp2px(15), DpUtil.dp2px(1), DpUtil.dp2px(15), DpUtil.dp2px(1));
            yuGaoView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        } else {
            linearParams.setMargins(DpUtil.dp2px(15), DpUtil.dp2px(1), 0, DpUtil.dp2px(1));
            yuGaoView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        }
        ImageView img_cover = yuGaoView.findViewById(R.id.img_cover);
        RelativeLayout rl_root = yuGaoView.findViewById(R.id.rl_root);
        TextView tv_name = yuGaoView.findViewById(R.id.tv_name);
        TextView tv_content=yuGaoView.findViewById(R.id.tv_content);
        TextView tv_time = yuGaoView.findViewById(R.id.tv_time);

        // An empty image URL falls back to the bundled default image instead of loading.
        if (bean.get("scene_room_img").toString().equals("")) {
            img_cover.setImageResource(R.mipmap.ic_default);
        } else {
            ImgLoader.display(mContext, bean.get("scene_room_img").toString(), img_cover);
        }
        tv_name.setText(bean.get("room_autograph").toString());
        tv_time.setText(bean.get("scene_begin_time").toString());
        tv_content.setText(bean.get("scene_room_name").toString());

        rl_root.setOnClickListener(view -> {
            mOnTypeItemClickListener.onItemClick(1, bean.get("scene_id").toString(), rl_root);
        });

        return yuGaoView;

    }


    /**
     * Registers the listener used by category tabs and preview cards; it must be set before either
     * is tapped.
     */
    public void OnTypeItemClickListener(OnTypeItemClickListener listener) {
        mOnTypeItemClickListener = listener;
    }

    public interface OnTypeItemClickListener {

        /**
         * type is 1 for a preview card (id is scene_id) or 2 for a category tab (id is
         * category_id); view is the tapped view.
         */
        void onItemClick(int type, String id, View view);

    }


    class Vh extends RecyclerView.ViewHolder {

        ImageView img_cover;
        ImageView img_goods;
        RoundedImageView img_head;
        TextView tv_status;
        TextView tv_lookNum;
        TextView tv_userName;
        TextView tv_title;
        TextView tv_goodsName;
        TextView tv_goodsMoney;
        RelativeLayout rl_goods;

        /**
         * The shared click listener is attached once per holder; setData only updates the tag.
         */
        public Vh(View itemView) {
            super(itemView);
            img_cover = itemView.findViewById(R.id.img_cover);
            img_goods = itemView.findViewById(R.id.img_goods);
            img_head = itemView.findViewById(R.id.img_head);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_lookNum = itemView.findViewById(R.id.tv_lookNum);
            tv_userName = itemView.findViewById(R.id.tv_userName);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_goodsName = itemView.findViewById(R.id.tv_goodsName);
            tv_goodsMoney = itemView.findViewById(R.id.tv_goodsMoney);
            rl_goods = itemView.findViewById(R.id.rl_goods);
            itemView.setOnClickListener(mOnClickListener);
        }

        /**
         * position is already the mList index (adapter position minus one) and is stored as the
         * tag read by the shared click listener.
         */
        void setData(HomeLiveBean bean, int position){
            itemView.setTag(position);
            ImgLoader.display(mContext, bean.scene_room_img, img_cover);
            ImgLoader.display(mContext, bean.avatar, img_head);

            // type 0 is "not started", 1 is "live" and 2 is "replay". Any other value leaves the
            // status text and colour from whatever this recycled holder last showed.
            if(bean.type == 0) {
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_fe));
                tv_status.setText("未开始");
            } else if(bean.type == 1) {
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_f7));
                tv_status.setText("直播中");
            } else if(bean.type == 2) {
                tv_status.setTextColor(mContext.getResources().getColor(R.color.color_99));
                tv_status.setText("回放");
            }

            tv_lookNum.setText(bean.scene_number_count +"人观看");
            tv_userName.setText(bean.room_autograph);
            tv_title.setText(bean.scene_room_name);
            // The goods strip shows only when commodity info exists and its product_id is not
            // "-1". Otherwise it is hidden, so a recycled holder does not keep a previous room's
            // goods.
            if(bean.scene_commodity_info != null) {
                if(!bean.scene_commodity_info.product_id.equals("-1")) {
                    rl_goods.setVisibility(View.VISIBLE);
                    tv_goodsName.setText(bean.scene_commodity_info.product_name);
                    tv_goodsMoney.setText("¥ "+bean.scene_commodity_info.purchase_price);
                    ImgLoader.display(mContext, bean.scene_commodity_info.img, img_goods);
                } else {
                    rl_goods.setVisibility(View.GONE);
                }
            } else {
                rl_goods.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Header holder. setData rebuilds all header content each time position 0 is bound.
     */
    class TitleVh extends RecyclerView.ViewHolder {

        Banner img_banner;
        HorizontalScrollView hsv;
        LinearLayout ll_type, ll_yugao;
        TextView tv_yugao;

        public TitleVh(View view, int viewType) {
            super(view);
            img_banner = view.findViewById(R.id.img_banner);
            ll_type = view.findViewById(R.id.ll_type);
            ll_yugao = view.findViewById(R.id.ll_yugao);
            tv_yugao = view.findViewById(R.id.tv_yugao);
            hsv = view.findViewById(R.id.hsv);
        }

        void setData() {
            initBannerData(img_banner);
            if (mLiveType != null) {
                int index = 0;
                // Old tabs are cleared first so rebinding the header does not add duplicates.
                if(ll_type.getChildCount() > 0) {
                    ll_type.removeAllViews();
                }
                for (Map bean : mLiveType) {
                    // index counts from 0, letting typeView tell the first and last tabs apart.
                    ll_type.addView(typeView(bean, index ,ll_type));
                    index++;
                }
            }

            if(mLiveYugao != null){
                // The preview title and strip are shown only when there is at least one preview; a
                // null list hides them too.
                if(mLiveYugao.size()>0){
                    tv_yugao.setVisibility(View.VISIBLE);
                    hsv.setVisibility(View.VISIBLE);
                }else {
                    tv_yugao.setVisibility(View.GONE);
                    hsv.setVisibility(View.GONE);
                }
                int index = 0;
                // Old preview cards are cleared first for the same reason as the tabs.
                if(ll_yugao.getChildCount() > 0) {
                    ll_yugao.removeAllViews();
                }
                for (Map bean : mLiveYugao) {
                    ll_yugao.addView(yuGaoView(bean, index));
                    index++;
                }

            }else {
                tv_yugao.setVisibility(View.GONE);
                hsv.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Does nothing when the banner list is null or empty, leaving the banner as the layout or an
     * earlier bind left it.
     */
    private void initBannerData(Banner mBanner) {

        if(mBannerList!=null&&mBannerList.size()>0){

            List<String>   beanList = new ArrayList<>();
            for (Map bean : mBannerList) {
                // Page images follow the list order, so the click handler's pos indexes
                // mBannerList directly.
                beanList.add(bean.get("brand_logo").toString());
            }

            mBanner.setVisibility(View.VISIBLE);
            mBanner.setIndicator(new DashPointView(mContext))
                    .setHolderCreator(new ImageHolderCreator())
                    .setAutoPlay(true)
                    .setRoundCorners(DpUtil.dp2px(5))
                    .setAutoTurningTime(4000)
                    .setOnPageClickListener((view, pos) -> {
                        // Only brand_web values longer than one character open WebViewActivity;
                        // empty or one-character links do nothing. The field is read at tap time,
                        // so it uses the latest list.
                        if (mBannerList.get(pos).get("brand_web").toString().length()>1) {
                            String url = mBannerList.get(pos).get("brand_web").toString();
                            WebViewActivity.forward(mContext,url);
                        }

                    })
                    .setPages(beanList);
            mBanner.startTurning();
        }
    }

    /**
     * Replaces both header lists and redraws the header and all rows; the category list is kept.
     */
    public void setBannerAndYugao(List<Map> mBannerList,List<Map> mLiveYugao) {
        this.mBannerList = mBannerList;
        this.mLiveYugao = mLiveYugao;
        notifyItemChanged(0);
        notifyDataSetChanged();
    }

    /**
     * Redraws only the row at the given adapter position; position 0 rebuilds the tabs from the
     * current isSelect values.
     */
    public void seLiveType(int position) {

        notifyItemChanged(position);
    }


    /**
     * Only sends the removal notice. The matching mList entry, at index position-1 because of the
     * header, must already be removed.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
    }
}
