/*
 * Drives a shopping-mall home list. Position 0 is always a full-width header built from topBean
 * and the shared mIndexType tab maps. The rows after it are either one goods cell per mList entry
 * or, when mList is empty, a single full-width empty-state cell. Each header bind rewires the
 * banner, category grids, hot-search labels, price blocks, tabs and activity strips, which open
 * activities or web pages. Grid and tab choices are reported through OnTypeItemClickListener with
 * a type code. Goods taps go to the inherited item-click listener with the position shifted past
 * the header, and every price text is sized by moneyText.
 */
package com.pelbelia.main.shop.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.to.aboomy.banner.Banner;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.HtmlConfig;
import com.pelbelia.common.activity.WebViewActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.SquareImageView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.SpUtil;
import com.pelbelia.common.views.DashPointView;
import com.pelbelia.common.views.ImageHolderCreator;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.WxLoginActivity;
import com.pelbelia.main.bean.ProductActBean;
import com.pelbelia.main.live.LiveMainActivity;
import com.pelbelia.main.shop.ShopActActivity;
import com.pelbelia.main.shop.ShopInfoActivity;
import com.pelbelia.main.shop.bean.ShoppingIndexTopBean;
import com.pelbelia.main.shop.bean.ShoppingMallIndexBean;
import com.pelbelia.main.shop.bean.ShoppingMallTypeBean;
import com.pelbelia.main.utils.Encript;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * mList, mContext, mOnItemClickListener and canClick() are not declared here and come from
 * RefreshAdapter; every adapter position is one ahead of its mList index because of the header.
 */
public class ShoppingMallAdapter extends RefreshAdapter<ShoppingMallIndexBean> {
    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; NULL_VIEW
     * only ever occurs at position 1 while mList is empty.
     */
    private static final int NORMAL_VIEW = 0;
    private static final int TITLE_VIEW = 1;
    private static final int NULL_VIEW = 2;
    private View.OnClickListener mOnClickListener;
    /**
     * Tab rows as maps read by the keys "id", "name" and "isSelect"; held by reference, so tab
     * clicks rewrite the caller's maps and the selection survives header rebinds.
     */
    private List<Map> mIndexType;
    /**
     * Starts at -1 and is only stored and returned by its setter and getter in this adapter.
     */
    private int redPacketClickPosition = -1;
    public OnTypeItemClickListener mOnTypeItemClickListener;
    private ShoppingIndexTopBean topBean;

    /**
     * indexType may be null, in which case initTypeView draws no tabs.
     */
    public ShoppingMallAdapter(Context context, List indexType) {
        super(context);
        mIndexType = indexType;
        // One listener is shared by every goods cell; the cell's adapter position travels in the
        // view tag set by Vh.setData, and an untagged view is ignored.
        mOnClickListener = v -> {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            int position = (int) tag;

            if (mOnItemClickListener != null) {
                // Subtracts one to skip the header, so adapter position 3 reports mList.get(2).
                mOnItemClickListener.onItemClick(mList.get(position - 1), position);
            }
        };

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than TITLE_VIEW and NULL_VIEW falls through to a goods cell.
        if (viewType == TITLE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shopping_mall_top, parent, false);
            return new TopVh(view);
        } else if (viewType == NULL_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_null_data_3, parent, false);
            return new NullVh(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_mall_goods, parent, false);
            return new Vh(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            ((Vh) holder).setData(mList.get(position - 1), position);
        } else if (getItemViewType(position) == TITLE_VIEW) {
            // Header and empty cells span every column; the cast requires a
            // StaggeredGridLayoutManager on the RecyclerView, otherwise it throws
            // ClassCastException.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);
            ((TopVh) holder).setData();

        } else if (getItemViewType(position) == NULL_VIEW) {
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            lp.setFullSpan(true);

        }
    }


    @Override
    public int getItemViewType(int position) {
        // With three goods, positions 0 to 3 give TITLE, NORMAL, NORMAL, NORMAL; with none,
        // positions 0 and 1 give TITLE, NULL.
        if (position == 0) {
            return TITLE_VIEW;
        } else {
            if (mList.size() == 0 && position == 1) {
                return NULL_VIEW;
            } else {
                return NORMAL_VIEW;
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields two rows, header plus empty-state cell, so the header is
        // shown in both cases.
        if (mList.size() == 0) {
            return mList.size() + 2;
        } else {
            return mList.size() + 1;
        }

    }

    /**
     * 设置不同样式的价格文本
     *
     * @param moneyText 金额
     * @param style     样式
     */
    private CharSequence moneyText(String moneyText, int style) {
        // If ".00" appears anywhere, the last three characters are cut, e.g. "¥12.00" becomes
        // "¥12"; moneyText must not be null.
        if (moneyText.contains(".00")) {
            moneyText = moneyText.substring(0, moneyText.length() - 3);
        }
        SpannableStringBuilder text = new SpannableStringBuilder(moneyText);
        // Sizes are in dp. Style 0 and the default branch start at index 1 so the leading currency
        // sign keeps its base size, while style 3 enlarges everything. With "¥12" and style 1,
        // "12" gets 18dp; a one-character text gets an empty span.
        if (style == 0) {
            /*整数字体放大*/
            text.setSpan(new AbsoluteSizeSpan(14, true), 1, moneyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (style == 3) {
            /*整数字体放大*/
            text.setSpan(new AbsoluteSizeSpan(22, true), 0, moneyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            /*整数字体放大*/
            text.setSpan(new AbsoluteSizeSpan(18, true), 1, moneyText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return text;
    }


    /**
     * Goods cell holding a square image, the product name and its price.
     */
    class Vh extends RecyclerView.ViewHolder {
        SquareImageView img_goods;
        TextView tv_goods_name, tv_price, tv_use;

        public Vh(View itemView) {
            super(itemView);
            img_goods = itemView.findViewById(R.id.img_goods);
            tv_goods_name = itemView.findViewById(R.id.tv_goods_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_use = itemView.findViewById(R.id.tv_use);

        }

        void setData(ShoppingMallIndexBean bean, int position) {

            // The tag is the adapter position at bind time, read back by mOnClickListener.
            itemView.setTag(position);
            itemView.setOnClickListener(mOnClickListener);

            ImgLoader.display(mContext, bean.pic_url, img_goods);
            tv_goods_name.setText(bean.product_name);

            // concat throws NullPointerException if bean.price is null; style 1 takes moneyText's
            // default 18dp branch.
            tv_price.setText(moneyText("¥".concat(bean.price), 1));
        }
    }

    /**
     * Called only from TopVh.setData after topBean is checked non-null; does nothing when
     * bannser_list is null or empty, leaving the banner's visibility as the layout set it.
     */
    private void initBannerData(Banner banner) {
        if (topBean.bannser_list != null) {
            if (topBean.bannser_list.size() > 0) {
                List<String> strList = new ArrayList<>();
                // URLs are collected in list order, so page index i in the click callback maps
                // back to bannser_list.get(i).
                for (ShoppingIndexTopBean.ShoppingBanner bannerBean : topBean.bannser_list) {
                    strList.add(bannerBean.banner_url);
                }
                banner.setVisibility(View.VISIBLE);
                banner.setIndicator(new DashPointView(mContext))
                        .setHolderCreator(new ImageHolderCreator())
                        .setAutoPlay(true)
                        .setRoundCorners(DpUtil.dp2px(5))
                        .setAutoTurningTime(4000)
                        .setOnPageClickListener((view, i) -> {
                            String jumpUrl = topBean.bannser_list.get(i).jump_url;
                            if (TextUtils.isEmpty(jumpUrl)) {
                                /*无需跳转*/
                                return;
                            }

                            // Routing is by substring of jump_url: the detail marker opens goods
                            // details through an implicit intent, the shopStore marker opens
                            // ShopInfoActivity, and anything else loads in WebViewActivity.
                            if (jumpUrl.contains("m=PreferredShop&a=detail")) {
                                /*商品详情页*/
                                String productId = jumpUrl.substring(jumpUrl.lastIndexOf("=") + 1, jumpUrl.length());
                                Intent intent = new Intent();
                                // No component is set, so the target activity is resolved by this
                                // action string alone.
                                intent.setAction("com.sjzc.century.live.goods.details");
                                intent.putExtra("productId", productId);
                                mContext.startActivity(intent);

                            } else if (jumpUrl.contains("m=PreferredShop&a=shopStore")) {
                                /*商品店铺详情*/

                                String roomID = jumpUrl.substring(jumpUrl.lastIndexOf("=") + 1, jumpUrl.length());
                                Intent intent = new Intent(mContext, ShopInfoActivity.class);
                                intent.putExtra("roomId", roomID);
                                mContext.startActivity(intent);

                            } else {
                                /*其余H5*/
                                WebViewActivity.forward2(mContext, jumpUrl);
                            }

                        })
                        .setPages(strList);
                // Starts auto play with the 4000 ms interval configured above.
                banner.startTurning();

            }
        }


    }

    /**
     * Full-width header view; all of its content comes from topBean and mIndexType at bind time,
     * not at construction.
     */
    class TopVh extends RecyclerView.ViewHolder {
        Banner mall_banner;
        GridView gv_other, gv_type;
        RoundedImageView img_tao_1;
        RoundedImageView img_tao_2;
        RoundedImageView img_live_1;
        RoundedImageView img_live_2;
        RoundedImageView img_jd_1;
        RoundedImageView img_jd_2;
        RoundedImageView img_pdd_1;
        RoundedImageView img_pdd_2;
        TextView tv_tao_1, tv_tao_2;
        TextView tv_live_1, tv_live_2;
        TextView tv_jd_1, tv_jd_2;
        TextView tv_pdd_1, tv_pdd_2;
        LinearLayout ll_type;
        RelativeLayout rl_taobao, rl_live;
        LinearLayout ll_hot_search;
        ImageView img_type;
        RelativeLayout rl_three, rl_four;
        LinearLayout ll_shop_act;
        ImageView img_car;

        public TopVh(View itemView) {
            super(itemView);
            mall_banner = itemView.findViewById(R.id.mall_banner);
            gv_other = itemView.findViewById(R.id.gv_other);
            gv_type = itemView.findViewById(R.id.gv_type);
            img_tao_1 = itemView.findViewById(R.id.img_tao_1);
            img_tao_2 = itemView.findViewById(R.id.img_tao_2);
            img_live_1 = itemView.findViewById(R.id.img_live_1);
            img_live_2 = itemView.findViewById(R.id.img_live_2);
            img_jd_1 = itemView.findViewById(R.id.img_jd_1);
            img_jd_2 = itemView.findViewById(R.id.img_jd_2);
            img_pdd_1 = itemView.findViewById(R.id.img_pdd_1);
            img_pdd_2 = itemView.findViewById(R.id.img_pdd_2);
            tv_tao_1 = itemView.findViewById(R.id.tv_tao_1);
            tv_tao_2 = itemView.findViewById(R.id.tv_tao_2);
            tv_live_1 = itemView.findViewById(R.id.tv_live_1);
            tv_live_2 = itemView.findViewById(R.id.tv_live_2);
            tv_jd_1 = itemView.findViewById(R.id.tv_jd_1);
            tv_jd_2 = itemView.findViewById(R.id.tv_jd_2);
            tv_pdd_1 = itemView.findViewById(R.id.tv_pdd_1);
            tv_pdd_2 = itemView.findViewById(R.id.tv_pdd_2);
            ll_type = itemView.findViewById(R.id.ll_type);
            rl_taobao = itemView.findViewById(R.id.rl_taobao);
            rl_live = itemView.findViewById(R.id.rl_live);
            ll_hot_search = itemView.findViewById(R.id.ll_hot_search);
            img_type = itemView.findViewById(R.id.img_type);
            rl_three = itemView.findViewById(R.id.rl_three);
            rl_four = itemView.findViewById(R.id.rl_four);
            ll_shop_act = itemView.findViewById(R.id.ll_shop_act);
            img_car = itemView.findViewById(R.id.img_car);
        }


        /**
         * Runs on every header bind, so listeners are reassigned, and dynamic children are removed
         * before they are re-added, which keeps rebinds from stacking duplicates.
         */
        void setData() {


            img_type.setOnClickListener(v -> {
                if (!canClick()) {
                    return;
                }
                WebViewActivity.forward2(mContext, HtmlConfig.SHOPPING_MALL_TYPE);
            });

            img_car.setOnClickListener(v -> {
                // A logged-out user is sent to the login screen instead of the cart.
                if (!CommonAppConfig.getInstance().isLogin()) {
                    WxLoginActivity.forward(mContext);
                    return;
                }
                // Appends the uid from CommonAppConfig and the signature from getSign() to the
                // cart address; a null uid would make concat throw NullPointerException.
                String shoppingcar = HtmlConfig.SHOPPING_CAR.concat("&uid=").concat(CommonAppConfig.getInstance().getUid()).concat("&sign=").concat(getSign());
                WebViewActivity.forward2(mContext, shoppingcar);
            });

            // Labels are recreated from labes_list on each bind; INVISIBLE rather than GONE keeps
            // the row's space when there are no labels.
            if (topBean != null && topBean.labes_list != null && topBean.labes_list.size() > 0) {
                ll_hot_search.setVisibility(View.VISIBLE);
                ll_hot_search.removeAllViews();
                // A single LayoutParams instance is shared by every label, and setMargins writes
                // the same 5dp values on each pass, so all labels get identical margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                for (ShoppingIndexTopBean.Labels alabel : topBean.labes_list) {
                    params.setMargins(DpUtil.dp2px(5), 0, DpUtil.dp2px(5), 0);
                    TextView labelWord = new TextView(mContext);
                    labelWord.setLayoutParams(params);
                    labelWord.setTextColor(mContext.getResources().getColor(R.color.color_99));
                    labelWord.setTextSize(12);
                    labelWord.setPadding(DpUtil.dp2px(8), DpUtil.dp2px(2), DpUtil.dp2px(8), DpUtil.dp2px(2));
                    labelWord.setBackgroundResource(R.drawable.bg_radius_90_ee);
                    labelWord.setText(alabel.title);

                    labelWord.setOnClickListener(v -> {
                        if (!canClick()) {
                            return;
                        }
                        // The label title is appended unchanged as the keywords value of the
                        // search address.
                        WebViewActivity.forward2(mContext, HtmlConfig.SHOPPING_MALL_SEARCH.concat("&keywords=").concat(alabel.title));
                    });
                    ll_hot_search.addView(labelWord);
                }
            } else {
                ll_hot_search.setVisibility(View.INVISIBLE);
            }


            // Each of these four cards opens its destination only when canClick() returns true;
            // two of them load fixed web addresses.
            rl_live.setOnClickListener(v -> {
                if (!canClick()) {
                    return;
                }
                Intent intent = new Intent(mContext, LiveMainActivity.class);
                mContext.startActivity(intent);
            });

            rl_taobao.setOnClickListener(v -> {
                if (!canClick()) {
                    return;
                }
                WebViewActivity.forward2(mContext, HtmlConfig.SHOPPING_MALL_TB);
            });
            rl_three.setOnClickListener(v -> {
                if (!canClick()) {
                    return;
                }
                WebViewActivity.forward2(mContext, "http://mall.example/index.php?r=activity/sc#/jdComponents/home");
            });
            rl_four.setOnClickListener(v -> {
                if (!canClick()) {
                    return;
                }
                WebViewActivity.forward2(mContext, "http://mall.example/index.php?r=activity/sc#/pdd/home");
            });


            // Everything below needs topBean. customer_data, product_category and
            // product_middle_list are read without null checks, so they must be non-null lists.
            if (topBean != null) {
                initBannerData(mall_banner);

                if (topBean.customer_data.size() > 0) {
                    // Grid adapter mode 1; a tap reports type 1 with the entry's category_name,
                    // and mOnTypeItemClickListener must already be set or the tap throws
                    // NullPointerException.
                    gv_other.setAdapter(new ShoppingIndexTypeGridAdapter(mContext, topBean, 1));

                    gv_other.setOnItemClickListener((parent, view, position, id) -> {

                        ShoppingIndexTopBean.OtherType ot = topBean.customer_data.get(position);
                        mOnTypeItemClickListener.onItemClick(position, 1, ot.category_name);
                    });
                }
                if (topBean.product_category.size() > 0) {
                    // Mode 0 grid; a tap reports type 0 with the entry's category_id.
                    gv_type.setAdapter(new ShoppingIndexTypeGridAdapter(mContext, topBean, 0));
                    gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ShoppingMallTypeBean smtbean = topBean.product_category.get(position);
                            mOnTypeItemClickListener.onItemClick(position, 0, smtbean.category_id);
                        }
                    });
                }
                // The eight middle products fill four pairs in order: indices 0–1 the tao block,
                // 2–3 live, 4–5 jd and 6–7 pdd, with prices in style 0. With fewer than eight,
                // these views keep whatever they showed before.
                if (topBean.product_middle_list.size() >= 8) {
                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(0).pic_url, img_tao_1, R.mipmap.ic_default);
                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(1).pic_url, img_tao_2, R.mipmap.ic_default);
                    tv_tao_1.setText(moneyText("¥".concat(topBean.product_middle_list.get(0).price), 0));
                    tv_tao_2.setText(moneyText("¥".concat(topBean.product_middle_list.get(1).price), 0));

                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(2).pic_url, img_live_1, R.mipmap.ic_default);
                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(3).pic_url, img_live_2, R.mipmap.ic_default);
                    tv_live_1.setText(moneyText("¥".concat(topBean.product_middle_list.get(2).price), 0));
                    tv_live_2.setText(moneyText("¥".concat(topBean.product_middle_list.get(3).price), 0));

                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(4).pic_url, img_jd_1, R.mipmap.ic_default);
                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(5).pic_url, img_jd_2, R.mipmap.ic_default);
                    tv_jd_1.setText(moneyText("¥".concat(topBean.product_middle_list.get(4).price), 0));
                    tv_jd_2.setText(moneyText("¥".concat(topBean.product_middle_list.get(5).price), 0));

                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(6).pic_url, img_pdd_1, R.mipmap.ic_default);
                    ImgLoader.displayWithError(mContext, topBean.product_middle_list.get(7).pic_url, img_pdd_2, R.mipmap.ic_default);
                    tv_pdd_1.setText(moneyText("¥".concat(topBean.product_middle_list.get(6).price), 0));
                    tv_pdd_2.setText(moneyText("¥".concat(topBean.product_middle_list.get(7).price), 0));

                }
                // Tabs are redrawn from mIndexType on each bind, so they reflect any selection
                // made by earlier tab clicks.
                ll_type.setVisibility(View.VISIBLE);
                initTypeView(ll_type);
                // The strip container is hidden and cleared first, then shown again if either
                // activity block has a non-null name; the list block is added before the deadline
                // block.
                ll_shop_act.setVisibility(View.GONE);
                ll_shop_act.removeAllViews();
                if (topBean.product_activity_list != null) {
                    if (topBean.product_activity_list.name != null) {
                        ll_shop_act.setVisibility(View.VISIBLE);
                        ll_shop_act.addView(ShopAct1(topBean.product_activity_list.type, topBean.product_activity_list.name, topBean.product_activity_list.list, ll_shop_act));
                    }

                }

                if (topBean.product_activity_deadline != null) {

                    if (topBean.product_activity_deadline.name != null) {
                        ll_shop_act.setVisibility(View.VISIBLE);
                        ll_shop_act.addView(ShopAct2(topBean.product_activity_deadline.type, topBean.product_activity_deadline.name, topBean.product_activity_deadline.list, ll_shop_act));
                    }

                }


            }
        }

    }

    /**
     * Empty-state cell; it holds no data, and its binding only sets the full span.
     */
    class NullVh extends RecyclerView.ViewHolder {


        public NullVh(View itemView) {
            super(itemView);
        }

    }

    /**
     * type is 0 for a product_category grid tap (data is category_id), 1 for a customer_data grid
     * tap (data is category_name) and 2 for a tab tap (data is the tab's id); position is the
     * index within that source.
     */
    public interface OnTypeItemClickListener {
        void onItemClick(int position, int type, String data);
    }

    /*类型文本*/
    private void initTypeView(LinearLayout ll_type) {

        // A null tab list returns early and leaves ll_type as it was, including any tabs from an
        // earlier bind.
        if (mIndexType == null) {
            return;
        }
        ll_type.removeAllViews();
        int index = 0;
        // The index passed to typeView must match the map's index in mIndexType, because the click
        // handler reads mIndexType.get(pos).
        for (Map getype : mIndexType) {
            ll_type.addView(typeView(getype, index, ll_type));
            index++;
        }

    }

    /**
     * Acts as the setter despite its capitalised name; it must be called before any grid or tab
     * tap.
     */
    public void OnTypeItemClickListener(OnTypeItemClickListener onTypeItemClickListener) {
        mOnTypeItemClickListener = onTypeItemClickListener;
    }

    /**
     * Returns the same list given to the constructor, with isSelect values as last updated by tab
     * clicks.
     */
    public List<Map> getIndexType() {
        return mIndexType;
    }

    /* 设置点击红包的position*/
    public void setRedPacketClickPosition(int redPacketClickPosition) {
        this.redPacketClickPosition = redPacketClickPosition;
    }

    /*获取点击的红包的position*/
    public int getRedPacketClickPosition() {
        return redPacketClickPosition;
    }

    /**
     * Builds one tab. Each map needs "isSelect", "id" and "name", with isSelect and id parseable
     * as int; otherwise toString or parseInt throws.
     */
    private View typeView(Map getype, int pos, LinearLayout ll_type) {
        TextView view = new TextView(mContext);
        view.setTextColor(mContext.getResources().getColor(R.color.color_33));
        view.setTextSize(14);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.select_cursor_d1_2);
        view.setCompoundDrawablePadding(DpUtil.dp2px(5));
        // Vertical padding is in raw pixels, unlike the dp margins below.
        view.setPadding(0, 15, 0, 10);
        if (Integer.parseInt(getype.get("isSelect").toString()) == 1) {
            view.setTextColor(mContext.getResources().getColor(R.color.color_d1));
            view.setTextSize(16);
            view.setSelected(true);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // The last tab gets a 15dp start margin and a 22dp end margin, while every other tab gets
        // only a 22dp start margin, so the row ends with trailing space.
        if (pos == mIndexType.size() - 1) {
            params.setMargins(DpUtil.dp2px(15), 0, DpUtil.dp2px(22), 0);
            view.setLayoutParams(params);
        } else {
            params.setMargins(DpUtil.dp2px(22), 0, 0, 0);
            view.setLayoutParams(params);
        }
        view.setGravity(Gravity.CENTER);
        view.setText(getype.get("name").toString());

        view.setOnClickListener(v -> {

            // Clears every flag, then sets 1 on each map whose id equals the clicked id as an
            // integer, so "07" and "7" count as the same tab.
            for (int i = 0; i < mIndexType.size(); i++) {
                mIndexType.get(i).put("isSelect", 0);
                if (Integer.parseInt(mIndexType.get(i).get("id").toString()) == Integer.parseInt(getype.get("id").toString())) {
                    mIndexType.get(i).put("isSelect", 1);
                }
            }
            // Each child of ll_type is cast to TextView; this holds because initTypeView adds only
            // views built by typeView.
            for (int i = 0; i < ll_type.getChildCount(); i++) {
                TextView chbView = (TextView) ll_type.getChildAt(i);
                chbView.setTextColor(mContext.getResources().getColor(R.color.color_33));
                chbView.setTextSize(14);
                chbView.setSelected(false);
            }
            view.setTextColor(mContext.getResources().getColor(R.color.color_d1));
            view.setTextSize(16);
            view.setSelected(true);

            // pos indexes the clicked map itself, so the reported id is that tab's id.
            Map selectRow = mIndexType.get(pos);

            mOnTypeItemClickListener.onItemClick(pos, 2, selectRow.get("id").toString());
        });
        return view;
    }

    /**
     * Inflates a horizontal strip of activity goods; a null parent means the XML root's layout_*
     * attributes are not applied.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View ShopAct1(int act_type, String title, List<ProductActBean.ActGoods> goods, LinearLayout ll_shop_act) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_index_act_1, null);
        TextView tv_actName = inflate.findViewById(R.id.tv_actName);
        RecyclerView rv_goods = inflate.findViewById(R.id.rv_goods);
        tv_actName.setText(title);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_goods.setAdapter(new ShopIndexActAdapter(mContext, goods, act_type));
        // Touches on the goods list are handed to the container. Its click listener makes it
        // clickable, so its onTouchEvent returns true and consumes the event, and a tap anywhere
        // on the strip opens ShopActActivity.
        rv_goods.setOnTouchListener((v, event) -> {
            return inflate.onTouchEvent(event);
        });
        inflate.setOnClickListener(v -> {
            if (!canClick()) {
                return;
            }
            Intent intent = new Intent(mContext, ShopActActivity.class);
            // ActType carries the same act_type that was given to ShopIndexActAdapter.
            intent.putExtra("ActType", act_type);
            mContext.startActivity(intent);
        });
        return inflate;
    }

    /**
     * Identical to ShopAct1 apart from the view_index_act_2 layout; setData uses it for the
     * deadline block.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View ShopAct2(int act_type, String title, List<ProductActBean.ActGoods> goods, LinearLayout ll_shop_act) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_index_act_2, null);
        TextView tv_actName = inflate.findViewById(R.id.tv_actName);
        RecyclerView rv_goods = inflate.findViewById(R.id.rv_goods);
        tv_actName.setText(title);
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_goods.setAdapter(new ShopIndexActAdapter(mContext, goods, act_type));
        rv_goods.setOnTouchListener((v, event) -> {
            return inflate.onTouchEvent(event);
        });
        inflate.setOnClickListener(v -> {
            if (!canClick()) {
                return;
            }
            Intent intent = new Intent(mContext, ShopActActivity.class);
            intent.putExtra("ActType", act_type);
            mContext.startActivity(intent);
        });
        return inflate;
    }


    /**
     * Only stores the bean; it appears once the header is rebound, for example after
     * notifyItemChanged(0).
     */
    public void setTopBean(ShoppingIndexTopBean topBean) {
        this.topBean = topBean;
    }


    /**
     * MD5 of the uid stored in SpUtil under "uid" followed by a fixed key string, used as the sign
     * value of the cart address; string concatenation turns a null uid into "null".
     */
    private String getSign() {
        String uuid = SpUtil.getInstance().getStringValue("uid");
        String key = "YOUR_SIGN_KEY";
        return Encript.md5(uuid + key);
    }

}
