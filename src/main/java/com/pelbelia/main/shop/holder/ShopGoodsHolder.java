/*
 * Shows a room's goods in a two-column refreshable grid, filtered by a horizontal row of category
 * tabs. init builds the tab models first: a local 全部商品 entry with id 0, then server categories
 * appended asynchronously. It then sets up the grid, whose loadData pages through
 * MainHttpUtil.userGetLiveGoods using the current mRoomId and goodsType. A tab click rewrites the
 * isSelect flags in mGoodsType, restyles the tab views, sets goodsType and reloads. Each refresh
 * or load-more callback closes the shared progress dialog that loadData or a tab click opened.
 * Call setRoomId before loading, because requests and goods pages read mRoomId.
 */
package com.pelbelia.main.shop.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.Province;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.custom.ItemDecoration;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.common.utils.ArrayMap;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.adapter.LiveGoodsAdapter;
import com.pelbelia.main.live.bean.LiveGoodsBean;
import com.pelbelia.main.views.AbsMainViewHolder;
import com.pelbelia.video.utils.ProgressDiglogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ShopGoodsHolder extends AbsMainViewHolder implements OnItemClickListener<LiveGoodsBean>, LiveGoodsAdapter.OnGoodsShopItemClick {
    private CommonRefreshView mRefreshView;
    private LiveGoodsAdapter mAdapter;
    private String mRoomId;
    private ProgressDiglogUtils progressDiglogUtils;
    private HorizontalScrollView hsv;
    /**
     * Tab models in display order, each a map with isSelect ("1" or "0"), management_name and
     * management_id; index i matches the i-th child of ll_class after initTypeView.
     */
    private List<Map> mGoodsType;
    private LinearLayout ll_class;
    /**
     * Category id sent with each goods request; it starts at 0, the same id as the local 全部商品 tab,
     * until a tab is clicked.
     */
    private int goodsType;

    public ShopGoodsHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.holder_shop_goods;
    }

    @Override
    public void init() {
        progressDiglogUtils = new ProgressDiglogUtils(mContext);
        hsv = findViewById(R.id.hsv);
        mRefreshView = findViewById(R.id.refreshView);
        ll_class = findViewById(R.id.ll_class);
        // initType only starts the category request; its tab views are added later, when the
        // callback calls initTypeView.
        initType();
        initRv();
    }

    private void initRv() {
        GridLayoutManager gm = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false); //参数：上下文、显示的列数、显示的方式
        mRefreshView.setLayoutManager(gm);
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        ItemDecoration  mItemDecoration = new ItemDecoration(mContext, 0x00000000, 5, 5);
        mItemDecoration.setDrawBorderTopAndBottom(true);
        mItemDecoration.setOnlySetItemOffsetsButNoDraw(true);
        mRefreshView.setItemDecoration(mItemDecoration);
        mAdapter = new LiveGoodsAdapter(mContext);
        mAdapter.setType(2);
        mAdapter.setOnItemClickListener(this);
        // Registers this holder for both plain item clicks and goods-shop item clicks, and both
        // open GoodsInfoActivity for the product.
        mAdapter.setOnGoodsShopItemOnClick(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<LiveGoodsBean>() {
            @Override
            public RefreshAdapter<LiveGoodsBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p comes from CommonRefreshView, and goodsType is read at call time, so a tab's
                // new value applies to the initData that follows the click.
                MainHttpUtil.userGetLiveGoods(p, mRoomId,goodsType, callback);
            }

            @Override
            public List<LiveGoodsBean> processData(String[] info) {
                // Arrays.toString joins the strings as "[a, b]", which fastjson reads as a JSON
                // array when each element is a JSON object text; for example, two objects give a
                // two-item list, and an empty array gives "[]" and an empty list.
                return JSON.parseArray(Arrays.toString(info), LiveGoodsBean.class);
            }

            @Override
            public void onRefreshSuccess(List<LiveGoodsBean> list, int listCount) {
                // All four callbacks close the loading dialog if it is still open, so both the
                // success and failure paths close it.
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
            public void onLoadMoreSuccess(List<LiveGoodsBean> list, int listCount) {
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
    }

    private void initType() {
        mGoodsType = new ArrayList<>();

        // The 全部商品 tab is built locally with id 0 and preselected, so its model exists even if the
        // category request fails.
        Map map = new ArrayMap<>();
        map.put("isSelect", "1");
        map.put("management_name", "全部商品");
        map.put("management_id", "0");
        mGoodsType.add(map);

        // Only a code 0 response appends categories and calls initTypeView, so on any other code
        // no tab views are drawn, not even 全部商品.
        MainHttpUtil.getGoodsClassification(new HttpCallback2() {
            @Override
            public void onSuccess(int code, String msg, String info) {
                if (code == 0) {
                    ArrayList<Province> data = new ArrayList<Province>();
                    // Each category is parsed as a Province: getAreaName becomes the tab label and
                    // getAreaId its id.
                    data.addAll(JSON.parseArray(info, Province.class));
                    for (Province province : data) {
                        Map map = new ArrayMap<>();
                        map.put("isSelect", "0");
                        map.put("management_name", province.getAreaName());
                        // Ids are stored as given; a later click parses them with
                        // Integer.parseInt, which throws on a non-numeric id.
                        map.put("management_id", province.getAreaId());
                        mGoodsType.add(map);
                    }
                    initTypeView();
                }
            }
        });
    }

    private void initTypeView() {
        // Clears existing children first, so redrawing does not duplicate tabs.
        ll_class.removeAllViews();
        for (int i = 0; i < mGoodsType.size(); i++) {
            ll_class.addView(typeView(mGoodsType.get(i), i));
        }
    }

    private View typeView(Map map, int i) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.color_33));
        textView.setTextSize(15f);
        textView.setBackgroundResource(R.drawable.select_cursor_d1);//设置背景选择器
        //选中项高亮显示
        if (map.get("isSelect").equals("1")) {
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setSelected(true);
            textView.setTextSize(17f);
        }
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The last tab gets 15dp on both sides and the others only a 15dp left margin; for
        // example, three tabs lay out as 15 A 15 B 15 C 15.
        if (i == mGoodsType.size()-1) {
            params1.setMargins(DpUtil.dp2px(15), 0, DpUtil.dp2px(15), 0);  //左、上、右、下
            textView.setLayoutParams(params1);
        } else {
            params1.setMargins(DpUtil.dp2px(15), 0, 0, 0);  //左、上、右、下
            textView.setLayoutParams(params1);
        }
        textView.setGravity(Gravity.CENTER);
        textView.setText(map.get("management_name").toString());
        // The lambda captures this tab's map and index i, which stay aligned with mGoodsType and
        // ll_class as long as their order is unchanged.
        textView.setOnClickListener((v) -> {
            if (!progressDiglogUtils.isShowing()) {
                progressDiglogUtils.showLoadDialog("请稍后...", true);
            }
            //把所有设置成不选中，再选中当前项
            for (int j = 0; j < mGoodsType.size(); j++) {
                mGoodsType.get(j).put("isSelect", "0");
                // Tabs are matched by management_id text, so duplicate ids would mark several
                // models as selected.
                if (map.get("management_id").toString().equals(mGoodsType.get(j).get("management_id").toString())) {
                    mGoodsType.get(j).put("isSelect", "1");
                }
            }

            // Every child is cast to TextView; this holds because initTypeView clears ll_class and
            // adds only typeView results. Styles are reset here before the clicked view is
            // highlighted.
            for (int j = 0; j < ll_class.getChildCount(); j++) {
                TextView tv = (TextView) ll_class.getChildAt(j);
                tv.setTextColor(mContext.getResources().getColor(R.color.color_33));
                tv.setTextSize(15);
                tv.setSelected(false);
            }
            textView.setTextColor(mContext.getResources().getColor(R.color.black));
            textView.setTextSize(17f);
            textView.setSelected(true);

            // Reads the id through index i, which points at the same map; parseInt throws on a
            // non-numeric id. initData then reloads the grid with the new goodsType.
            goodsType =  Integer.parseInt(mGoodsType.get(i).get("management_id").toString());
            mRefreshView.initData();
        });
        return textView;
    }

    @Override
    public void onItemClick(LiveGoodsBean bean, int position) {
        // Ignores the click when canClick from the base class returns false.
        if (!canClick()) {
            return;
        }
        GoodsInfoActivity.forward(bean.product_id, mContext, mRoomId);
    }

    @Override
    public void onItemLongClick(LiveGoodsBean bean, int position) {

    }

    @Override
    public void loadData() {
        if (!progressDiglogUtils.isShowing()) {
            progressDiglogUtils.showLoadDialog("请稍后...", true);
        }
        // Shows the dialog before loading; the DataHelper callbacks close it.
        mRefreshView.initData();
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    @Override
    public void onGoodsShopItemClick(int type, LiveGoodsBean liveGoodsBean, int posi) {
        // type and posi are not used, and every goods-shop click opens the product page with the
        // current mRoomId.
        GoodsInfoActivity.forward(liveGoodsBean.product_id, mContext, mRoomId);
    }

    /**
     * true shows the category strip, and false removes it from layout with GONE; goodsType keeps
     * its value either way.
     */
    public void showType(boolean b) {
        if (b) {
            hsv.setVisibility(View.VISIBLE);
        } else {
            hsv.setVisibility(View.GONE);
        }
    }
}
