/*
 * Lists the user's favourite deals in a CommonRefreshView, fetching pages through
 * MainHttpUtil.getActCollection and parsing them into ActListBean rows for the shared
 * ActListAdapter. Both a row tap and the row's buy button reach onItemClick, which opens
 * ActInfoActivity for that deal. The list is loaded on every onResume, so it is fetched afresh
 * each time the screen comes back to the front.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.OnItemClickListener;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.adapter.ActListAdapter;
import com.pelbelia.main.activity.union.bean.ActListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * My favourite deals; a row or its buy button opens the deal.
 */
public class ActCollectionActivity extends AbsActivity implements OnItemClickListener<ActListBean>, ActListAdapter.OnActListItemClick {

    private CommonRefreshView mRefreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_collection;
    }

    @Override
    protected void main() {
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        ActListAdapter adapter = new ActListAdapter(mContext);
        // The activity listens for both row taps and the buy-button callback, routing them to the
        // same handler.
        adapter.setOnItemClickListener(this);
        adapter.setOnActListItemClick(this);
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ActListBean>() {
            @Override
            public RefreshAdapter<ActListBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getActCollection(p, callback);
            }

            @Override
            public List<ActListBean> processData(String[] info) {
                // Each info element is one JSON object; Arrays.toString joins them into "[a, b]"
                // array text, and an empty page yields "[]".
                return JSON.parseArray(Arrays.toString(info), ActListBean.class);
            }

            @Override
            public void onRefreshSuccess(List<ActListBean> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<ActListBean> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requires main to have assigned mRefreshView first.
        mRefreshView.initData();
    }

    @Override
    public void onItemClick(ActListBean bean, int position) {
        Intent intent = new Intent(mContext, ActInfoActivity.class);
        // The deal is identified to ActInfoActivity only by its product_id under the productId
        // extra.
        intent.putExtra("productId", bean.product_id);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(ActListBean bean, int position) {
    }

    @Override
    public void onActListItemClick(int position, ActListBean bean) {
        // Same action as a row tap; this interface just gives the arguments in the other order.
        onItemClick(bean, position);
    }
}
