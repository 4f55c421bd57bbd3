/*
 * Shows another user's shop, identified by the "roomId" extra. initData fetches the header info:
 * avatar, name, product count, whether categories are shown, and reduction offers. A one-page
 * ViewPager hosts ShopGoodsHolder, which loads the goods for the same room id. The holder is
 * created in initView through loadPageData, before initData runs, so the info response can switch
 * its category display. Collapsing the AppBarLayout fades in the title text and the title bar
 * background, and onNewIntent swaps the room id and reloads both parts in place.
 */
package com.pelbelia.main.shop;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.ViewPagerAdapter;
import com.pelbelia.common.custom.NewLineLayout;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.common.utils.ViewUtil;
import com.pelbelia.floatingview.utils.SystemUtils;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.bean.FullActBean;
import com.pelbelia.main.shop.bean.ShopGoodsBean;
import com.pelbelia.main.shop.holder.ShopGoodsHolder;
import com.pelbelia.main.views.AbsMainViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShopInfoActivity extends AbsActivity implements View.OnClickListener {

    /**
     * Last title alpha applied, kept so setAlpha runs only when the value changes.
     */
    private float mRate;
    private AppBarLayout abl;
    private Toolbar tool_bar;
    private RelativeLayout rl_title;
    private TextView tv_title;
    private TextView tv_num_1;
    private RoundedImageView img_head;
    private TextView tv_name;
    private TextView tv_myShop;
    private RelativeLayout rl_act;
    private NewLineLayout ll_act;
    private ViewPager mViewPager;
    /**
     * Goods list holder for page 0. It is also kept in its own field so initData and onNewIntent
     * can reach it directly.
     */
    private ShopGoodsHolder holder;
    private List<FrameLayout> mViewList;
    /**
     * One slot per page, filled lazily by loadPageData; a null slot means that page's holder has
     * not been created yet.
     */
    private AbsMainViewHolder[] mViewHolders;
    private String mRoomId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_info;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        mRoomId = getIntent().getStringExtra("roomId");
        initView();
        initData();
    }

    private void initView() {
        tool_bar = findViewById(R.id.tool_bar);
        rl_title = findViewById(R.id.rl_title);
        // mutate() gives this view its own copy of the background drawable, so changing its alpha
        // leaves other views that share the drawable untouched. The bar starts fully transparent.
        rl_title.getBackground().mutate().setAlpha(0);
        rl_title.setVisibility(View.VISIBLE);
        rl_act = findViewById(R.id.rl_act);
        tv_title = findViewById(R.id.tv_title);
        tv_num_1 = findViewById(R.id.tv_num_1);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_myShop = findViewById(R.id.tv_myShop);
        tv_myShop.setOnClickListener(this);
        tv_title.setAlpha(0);
        ll_act = findViewById(R.id.ll_act);
        abl = findViewById(R.id.abl);
        abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and falls to -totalScrollRange when collapsed.
                // Doubling the ratio makes the title fully opaque halfway: with a range of 400,
                // -100 gives 0.5 and -200 gives 1.0, which is then capped.
                float rate = -verticalOffset / (float) appBarLayout.getTotalScrollRange() * 2;
                rate = (rate >= 1.0f) ? 1.0f : rate;
                if (mRate != rate) {
                    mRate = rate;
                    tv_title.setAlpha(mRate);
                }
                if (verticalOffset == 0) {
                    rl_title.getBackground().mutate().setAlpha(0);
                } else if (Math.abs(verticalOffset) >= abl.getTotalScrollRange()) {
                    rl_title.getBackground().mutate().setAlpha(255);
                } else {
                    // Background alpha follows the whole range linearly: an offset of -100 out of
                    // 400 gives 63.
                    int alpha = (int) ((float) Math.abs(verticalOffset) / (float) appBarLayout.getTotalScrollRange() * 255);
                    rl_title.getBackground().mutate().setAlpha(alpha);
                }
            }
        });
        mViewPager = findViewById(R.id.viewPager);
        mViewList = new ArrayList<>();
        // Creates exactly one FrameLayout, matching the single holder slot allocated below.
        for (int i = 0; i < 1; i++) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mViewList.add(frameLayout);
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mViewList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Loads the selected page and marks only that page's holder as shown.
                loadPageData(position);
                if (mViewHolders != null) {
                    int length = mViewHolders.length;
                    for (int i = 0; i < length; i++) {
                        AbsMainViewHolder vh = mViewHolders[i];
                        if (vh != null) {
                            vh.setShowed(position == i);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // Must be allocated before loadPageData(0), which returns at once while the array is null.
        mViewHolders = new AbsMainViewHolder[1];
        loadPageData(0);
    }


    /**
     * The first call for a position creates its holder, and only position 0 maps to
     * ShopGoodsHolder. Other positions return without loading anything. A new holder is stored,
     * added to its FrameLayout and subscribed to the lifecycle, and every call that has a holder
     * then runs loadData.
     */
    private void loadPageData(int position) {
        if (mViewHolders == null) {
            return;
        }
        AbsMainViewHolder vh = mViewHolders[position];
        if (vh == null) {
            if (mViewList != null && position < mViewList.size()) {
                FrameLayout frameLayout = mViewList.get(position);
                if (frameLayout == null) {
                    return;
                }
                if (position == 0) {
                    holder = new ShopGoodsHolder(mContext, frameLayout);
                    vh = holder;
                    // The room id is set before the loadData call below, so the first request
                    // already uses it.
                    holder.setRoomId(mRoomId);
                }
                if (vh == null) {
                    return;
                }
                mViewHolders[position] = vh;
                vh.addToParent();
                vh.subscribeActivityLifeCycle();
            }
        }
        if (vh != null) {
            vh.loadData();
        }
    }

    private void initData() {
        MainHttpUtil.otherStoreShopInfo(mRoomId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    ShopGoodsBean shopGoodsBean = new Gson().fromJson(info, ShopGoodsBean.class);
                    ImgLoader.display(mContext, shopGoodsBean.room_img, img_head);
                    tv_title.setText(shopGoodsBean.room_autograph);
                    tv_name.setText(shopGoodsBean.room_autograph);
                    tv_num_1.setText("店铺在售" + shopGoodsBean.count + "件商品");
                    // is_class 1 makes the holder show its category display. The holder exists
                    // already because initView ran loadPageData(0) before initData.
                    if (shopGoodsBean.is_class == 1) {
                        if (holder != null) {
                            holder.showType(true);
                        }
                    } else {
                        if (holder != null) {
                            holder.showType(false);
                        }
                    }
                    // is_shop 1 shows the entry to the user's own shop; any other value hides it.
                    if (shopGoodsBean.is_shop == 1) {
                        tv_myShop.setVisibility(View.VISIBLE);
                    } else {
                        tv_myShop.setVisibility(View.GONE);
                    }
                    // The offer row appears only for a non-empty reduce_info list; null or empty
                    // hides the whole row.
                    if (shopGoodsBean.reduce_info != null && shopGoodsBean.reduce_info.size() > 0) {
                        rl_act.setVisibility(View.VISIBLE);
                        initActLabel(shopGoodsBean.reduce_info);
                    } else {
                        rl_act.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        if (v == tv_myShop) {
            Intent intent = new Intent(mContext, MyShopActivity.class);
            mContext.startActivity(intent);
        }
    }

    //满减活动
    private void initActLabel(List<FullActBean> list) {
        // Configures NewLineLayout with a width of screen width minus 120 dp, plus callbacks for
        // the item count, each label view and per-item margins. refresh then builds the labels.
        // The callbacks capture list, so they read it when refresh runs.
        ll_act.init(SystemUtils.getScreenWidth(mContext) - DpUtil.dp2px(120));
        ll_act.setGetItemCount(new NewLineLayout.GetItemCount() {
            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        ll_act.setGetView(new NewLineLayout.GetView() {
            @Override
            public View getView(Context mContext, int position) {
                FullActBean bean = list.get(position);
                // Each label shows the offer's reduct text.
                return fullLabel(bean.reduct);
            }
        });
        ll_act.setAdd(new NewLineLayout.Add() {
            @Override
            public void add(View view, int firstPosition, int position) {
                // Every added label gets an 8 dp right margin, the same margin fullLabel already
                // sets.
                ViewUtil.setMargins(view, 0, 0, DpUtil.dp2px(8), 0);
            }
        });
        ll_act.refresh();
    }

    /**
     * Builds one 13 sp offer label with color_f5 text, 4/2 dp padding and a thin stroke in the
     * same color.
     */
    private TextView fullLabel(String text) {
        TextView tv = new TextView(mContext);
        tv.setTextSize(13);
        tv.setTextColor(mContext.getResources().getColor(R.color.color_f5));
        tv.setBackgroundResource(R.drawable.bg_radius_2_ff3);
        tv.setPadding(DpUtil.dp2px(4), DpUtil.dp2px(2), DpUtil.dp2px(4), DpUtil.dp2px(2));
        tv.setText(text);
        ViewUtil.setLayoutParams(tv, 1, -2, -2);
        ViewUtil.setStrokeDrawable(tv, DpUtil.dp2px(1) / 2, DpUtil.dp2px(2), ViewUtil.getColor(mContext, R.color.color_f5));
        ViewUtil.setMargins(tv, 0, 0, DpUtil.dp2px(8), 0);
        return tv;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for the existing page replaces the room id. The header is fetched again,
        // and the holder gets the new id before it reloads, so the goods match the new shop.
        mRoomId = intent.getStringExtra("roomId");
        initData();
        if (holder != null) {
            holder.setRoomId(mRoomId);
            holder.loadData();
        }
    }
}
