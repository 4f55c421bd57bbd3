/*
 * Shows the points mall as a two-column grid whose first cell spans both columns and holds the
 * recommended goods. initRv wires CommonRefreshView to MainHttpUtil.getPointsMall, starts the
 * first page load and then requests the recommend list, which goes to the adapter and is redrawn
 * at position 0. The list view is made visible once that request answers. Clicks on grid items and
 * on recommended items both open the goods detail page, and the order button opens the order page.
 */
package com.pelbelia.main.shop;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.utils.DpUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.live.GoodsInfoActivity;
import com.pelbelia.main.live.goods.GoodsOrderActivity;
import com.pelbelia.main.shop.adapter.PointsMallAdapter;
import com.pelbelia.main.shop.bean.PointsMallBean;

import java.util.Arrays;
import java.util.List;

public class PointsMallActivity extends AbsActivity implements PointsMallAdapter.OnListItemClickListener<PointsMallBean>, PointsMallAdapter.OnTopItemClickListener {

    private CommonRefreshView refreshView;
    private PointsMallAdapter mAdapter;
    private TextView tv_order;

    /**
     * Recommend list from the last successful recommend reply; the adapter receives the same list.
     */
    private List<PointsMallBean> mList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_points_mall;
    }

    @Override
    protected void main() {
        setWindowStatusBar(this, R.color.color_2a);
        initRv();
        tv_order = findViewById(R.id.tv_order);
        // The listener is set after initRv, so the grid and its first load are set up before the
        // order button.
        tv_order.setOnClickListener(v -> startOrder());
    }

    private void initRv() {
        refreshView = findViewById(R.id.refreshView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 takes both spans and every other item takes one, so the goods fill
                // two columns below the header.
                return position == 0 ? 2 : 1;
            }
        });
        refreshView.setLayoutManager(gridLayoutManager);
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        mAdapter = new PointsMallAdapter(mContext);
        mAdapter.OnListItemClickListener(this);

        mAdapter.OnTopItemClickListener(this);

        refreshView.setItemDecoration(new GalleryItemDecoration());
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<PointsMallBean>() {
            @Override
            public RefreshAdapter<PointsMallBean> getAdapter() {
                return mAdapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getPointsMall(p, callback);
            }

            @Override
            public List<PointsMallBean> processData(String[] info) {
                // Same join as in the store list: Arrays.toString turns the object strings into
                // "[a, b]" JSON array text for fastjson.
                return JSON.parseArray(Arrays.toString(info), PointsMallBean.class);
            }

            @Override
            public void onRefreshSuccess(List<PointsMallBean> list, int listCount) {

            }

            @Override
            public void onRefreshFailure() {

            }

            @Override
            public void onLoadMoreSuccess(List<PointsMallBean> list, int listCount) {

            }

            @Override
            public void onLoadMoreFailure() {

            }


        });
        refreshView.initData();

        // Requested after the first page load has started. mAdapter is assigned by then, so the
        // null check in getTopData holds in this call order.
        getTopData();
    }

    private void getTopData() {
        MainHttpUtil.getPointsMallRecommend(new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0) {
                    mList = JSON.parseArray(Arrays.toString(info), PointsMallBean.class);
                    if (null != mAdapter) {
                        mAdapter.setRecommendList(mList);
                        // Only the header cell at position 0 is rebound; the grid items below are
                        // left as they are.
                        mAdapter.notifyItemChanged(0);
                    }
                }
                // Runs for any reply code and also on error, so the list appears even without
                // recommendations.
                refreshView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                super.onError();
                refreshView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(PointsMallBean bean, int position, int type) {
        if (!canClick()) {
            return;
        }
        GoodsInfoActivity.forward(bean.product_id, mContext);
    }

    /**
     * Recommended items from the header row take the same path as grid items: they open the detail
     * page by product_id.
     */
    @Override
    public void onItemClick(int type, PointsMallBean bean) {
        if (!canClick()) {
            return;
        }
        GoodsInfoActivity.forward(bean.product_id, mContext);
    }

    private void startOrder() {
        // userType 2 and orderType -1 are passed as extras for GoodsOrderActivity to read.
        Intent intent = new Intent(mContext, GoodsOrderActivity.class);
        intent.putExtra("userType", 2);
        intent.putExtra("orderType", -1);
        startActivity(intent);
    }


    /**
     * Spaces the grid items. Every item gets a bottom gap of offset. Grid items get the full
     * offset on their outer edge and half of it on the inner edge. If dp2px(10) returns 30, a
     * left-column item gets left 30 and right 15, and a right-column item gets left 15 and right
     * 30. The middle gap then totals 30, the same as the outer margins.
     */
    class GalleryItemDecoration extends RecyclerView.ItemDecoration {

        private int offset = DpUtil.dp2px(10);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The adapter position is used only to keep the full-width header free of side
            // offsets.
            int position = parent.getChildAdapterPosition(view);
            // The bottom gap is set before the span check, so it applies even when the span index
            // is still -1 and no side offsets are set.
            outRect.bottom = offset;

            //获取View的LayoutParams，从而获取该view所在的列
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            //判断是奇数还是偶数
            if (params.getSpanIndex() != -1) {
                // Even span index means the left column and odd means the right. Integer division
                // halves an odd pixel offset downward, so 31 gives 15.
                if (params.getSpanIndex() % 2 == 0) {
                    //偶数，左边界不减，右边界减半
                    if (position != 0) {
                        // Position 0 has span index 0 but keeps zero side offsets, so the header
                        // stays full width.
                        outRect.right = offset / 2;
                        outRect.left = offset;
                    }
                } else {
                    //奇数，右边界不减，左边界减半
                    if (position != 0) {
                        outRect.left = offset / 2;
                        outRect.right = offset;
                    }
                }
            }
        }
    }
}
