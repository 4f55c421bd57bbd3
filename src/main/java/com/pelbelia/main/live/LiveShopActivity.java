/*
 * Shows a live room's shop: a header filled from otherStoreShopInfo (room image, blurred
 * background, signature, room number, goods count) and a two-column, paged, refreshable grid of
 * goods fetched by userGetLiveGoods for the current room id and category id. Category tabs start
 * from a local "全部商品" entry with id 0; getGoodsClassification then appends the server's categories
 * and builds a horizontal row of TextViews. Tapping a tab marks it in mGoodsType, restyles the
 * row, sets goodsType and reloads the grid under a loading dialog that every refresh callback
 * dismisses. onNewIntent swaps the room id and reloads the header and grid.
 */
package com.pelbelia.main.live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.Province;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.liteav.demo.videoediter.common.utils.TCUtils;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.adapter.LiveGoodsAdapter;
import com.pelbelia.main.live.bean.LiveGoodsBean;
import com.pelbelia.main.shop.MyShopActivity;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class LiveShopActivity extends AbsActivity implements OnItemClickListener<LiveGoodsBean> , View.OnClickListener,
        LiveGoodsAdapter.OnGoodsShopItemClick {
    private TextView tv_num_1, tv_name, tv_id, tv_myShop;
    private RoundedImageView img_head;
    private ImageView img_bg;
    private CommonRefreshView mRefreshView;
    private LiveGoodsAdapter mAdapter;
    private String mRoomId;
    private ProgressDiglogUtils progressDiglogUtils;
    /**
     * One map per category tab with keys isSelect ("1" or "0"), management_name and management_id;
     * list index matches the child index in ll_class because initTypeView adds views in list
     * order.
     */
    private List<Map> mGoodsType;
    /**
     * Category id sent with each goods request; its default 0 matches the "all" entry, so the
     * first load is unfiltered.
     */
    private int goodsType;
    private HorizontalScrollView hsv;
    private LinearLayout ll_class;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_shop;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.white);
        progressDiglogUtils = new ProgressDiglogUtils(this);
        mRoomId = getIntent().getStringExtra("roomId");
        mGoodsType = new ArrayList<>();
        // Added before getGoodsClass appends server categories, so the "all" entry is at index 0
        // and is the one selected at start.
        Map maps = new ArrayMap();
        maps.put("isSelect", "1");
        maps.put("management_name", "全部商品");
        maps.put("management_id", "0");
        mGoodsType.add(maps);
        // initView must run before the two requests because their callbacks write to views; its
        // mRefreshView.initData call also loads the first goods page.
        initView();
        getGoodsClass();
        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        tv_num_1 = findViewById(R.id.tv_num_1);
        img_head = findViewById(R.id.img_head);
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        img_bg = findViewById(R.id.img_bg);
        tv_myShop = findViewById(R.id.tv_myShop);
        hsv = findViewById(R.id.hsv);
        ll_class = findViewById(R.id.ll_class);
        tv_myShop.setOnClickListener(this);
        //创建商品列表
        mRefreshView = findViewById(R.id.refreshView);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        mRefreshView.setLayoutManager(gridLayoutManager);
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        ItemDecoration itemDecoration = new ItemDecoration(mContext, 0, 5f, 5f);
        itemDecoration.setDrawBorderTopAndBottom(true);
        itemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(itemDecoration);
        mAdapter = new LiveGoodsAdapter(mContext);
        mAdapter.setType(2);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnGoodsShopItemOnClick(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsBean>() {
            @Override
            public RefreshAdapter<LiveGoodsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.userGetLiveGoods(p, mRoomId, goodsType, callback);
            }

            @Override
            public List<LiveGoodsBean> processData(String[] info) {
                // Arrays.toString joins the elements as "[a, b]", which parses as a JSON array
                // when each element is a JSON object string.
                return JSON.parseArray(Arrays.toString(info), LiveGoodsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LiveGoodsBean> list, int listCount) {
                // The dialog is only opened by a category tap; all four callbacks close it, so it
                // goes away whether the load succeeds or fails.
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onRefreshFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreSuccess(List<LiveGoodsBean> loadItemList, int loadItemCount) {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }

            @Override
            public void onLoadMoreFailure() {
                if (progressDiglogUtils.isShowing()) {
                    progressDiglogUtils.dismiss();
                }
            }
        });
        mRefreshView.initData();
    }

    private void initData() {
        MainHttpUtil.otherStoreShopInfo(mRoomId, new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                // Only code 0 updates the header; other codes leave the views as they were.
                if (code == 0) {
                    JSONObject object = JSON.parseObject(info);
                    String img = object.getString("room_img");
                    ImgLoader.display(mContext, img, img_head);
                    tv_name.setText(object.getString("room_autograph"));
                    tv_id.setText("直播间ID：" + object.getString("room_number_id"));
                    TCUtils.blurBgPic(mContext, img_bg, img, R.mipmap.bg_scan);
                    tv_num_1.setText("店铺在售" + object.getString("count") + "件商品");
                    // is_class "1" shows the category row and anything else hides it; is_shop
                    // below does the same for the my-shop link.
                    if (object.getString("is_class").equals("1")) {
                        hsv.setVisibility(View.VISIBLE);
                    } else {
                        hsv.setVisibility(View.GONE);
                    }
                    if (object.getString("is_shop").equals("1")) {
                        tv_myShop.setVisibility(View.VISIBLE);
                    } else {
                        tv_myShop.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests under these tags so their callbacks do not reach views after
        // the activity is gone.
        MainHttpUtil.cancel("storeShopInfo");
        MainHttpUtil.cancel("otherStoreShopInfo");
        super.onDestroy();
    }

    @Override
    public void onItemClick(LiveGoodsBean bean, int position) {
        if (!canClick()) {
            return;
        }
        GoodsInfoActivity.forward(bean.product_id, mContext,mRoomId);
    }

    @Override
    public void onClick(View v) {
        if (!canClick()) {
            return;
        }
        if (v == tv_myShop) {
            mContext.startActivity(new Intent(mContext,MyShopActivity.class));
        }
    }

    @Override
    public void onItemLongClick(LiveGoodsBean bean, int position) {

    }

    /**
     * Same destination as a normal item tap, but without the canClick check; the id argument is
     * unused.
     */
    @Override
    public void onGoodsShopItemClick(int id, LiveGoodsBean bean, int position) {
        GoodsInfoActivity.forward(bean.product_id, mContext,mRoomId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity is reused here: goodsType and the tab selection keep their previous values,
        // and the category list is not fetched again.
        mRoomId = intent.getStringExtra("roomId");
        initData();
        mRefreshView.initData();
    }

    private void initTypeView() {
        // Clearing first keeps a rebuild from adding a second copy of every tab.
        ll_class.removeAllViews();
        int i = 0;
        for (Map map : mGoodsType) {
            ll_class.addView(typeView(map, i));
            i++;
        }
    }

    /**
     * Builds one tab: selected entries get black 17sp text and selected state, others color_33 at
     * 15sp; the click handler captures map and index.
     */
    private View typeView(Map map, int index) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_33));
        textView.setTextSize(15);
        textView.setBackgroundResource(R.drawable.select_cursor_d1);
        if (map.get("isSelect").equals("1")) {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setSelected(true);
            textView.setTextSize(17);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置距离右边的距离
        if (index == mGoodsType.size() - 1) {
            layoutParams.setMargins(DpUtil.dp2px(15), 0, DpUtil.dp2px(15), 0);
            textView.setLayoutParams(layoutParams);
        } else {
            layoutParams.setMargins(DpUtil.dp2px(15), 0, 0, 0);
            textView.setLayoutParams(layoutParams);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setText(map.get("management_name").toString());
        textView.setOnClickListener(v -> {
            if (!progressDiglogUtils.isShowing()) {
                progressDiglogUtils.showLoadDialog("请稍后...", true);
            }
            // Selection is matched by management_id text, so every entry sharing the tapped id
            // would be marked "1".
            for (int i = 0; i < mGoodsType.size(); i++) {
                mGoodsType.get(i).put("isSelect", "0");
                if (map.get("management_id").toString().equals(mGoodsType.get(i).get("management_id").toString())) {
                    mGoodsType.get(i).put("isSelect", "1");
                }
            }
            // All tabs are reset to the unselected style and then only the tapped one is
            // highlighted, keeping the views in step with mGoodsType.
            for (int i = 0; i < ll_class.getChildCount(); i++) {
                TextView text = ((TextView) ll_class.getChildAt(i));
                text.setTextColor(mContext.getResources().getColor(R.color.color_33));
                text.setTextSize(15);
                text.setSelected(false);
            }
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setTextSize(17);
            textView.setSelected(true);
            // Reads the id through index, relying on list and view order matching; the "all" tab
            // gives 0, and an id that is not an integer makes parseInt throw
            // NumberFormatException.
            goodsType = Integer.parseInt(mGoodsType.get(index).get("management_id").toString());
            // Reloads from the first page, and loadData picks up the new goodsType.
            mRefreshView.initData();
        });
        return textView;
    }

    private void getGoodsClass() {
        MainHttpUtil.getGoodsClassification(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    ArrayList<Province> list = new ArrayList<>();
                    // Categories are parsed as Province, with areaName used as the tab label and
                    // areaId as the category id.
                    list.addAll(JSON.parseArray(info, Province.class));
                    for (Province province : list) {
                        Map map = new ArrayMap();
                        map.put("isSelect", "0");
                        map.put("management_name", province.getAreaName());
                        map.put("management_id", province.getAreaId());
                        mGoodsType.add(map);
                    }
                    // initTypeView is only called here, so if this request fails no tabs are
                    // built, not even the "all" entry.
                    initTypeView();
                }
            }
        });
    }
}
