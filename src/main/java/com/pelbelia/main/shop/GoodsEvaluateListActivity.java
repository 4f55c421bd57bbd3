/*
 * Lists a product's reviews page by page, each row showing the reviewer's nickname, a rating from
 * discuss_grade, the review text and addtime. The intent's productId is sent with every page
 * number to MainHttpUtil.getGoodsEvaluate. Each response's info strings are parsed into JSON
 * objects that the adapter binds. The refresh and load-more hooks do nothing, so the list is the
 * only visible result of a load.
 */
package com.pelbelia.main.shop;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.http.MainHttpUtil;
import com.pelbelia.main.view.MyRatingBar;

import java.util.Arrays;
import java.util.List;

/**
 * All the reviews of a product ("productId").
 */
public class GoodsEvaluateListActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void main() {
        // Null when the caller sets no productId extra; it is passed on to every request as it is.
        String productId = getIntent().getStringExtra("productId");
        CommonRefreshView refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        RefreshAdapter<JSONObject> adapter = new RefreshAdapter<JSONObject>(mContext) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // inflated row, and the views are looked up again on every bind.
                return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_goods_evaluate, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                JSONObject bean = mList.get(position);
                // Missing keys come back from getString as null. The rating reaches MyRatingBar as
                // the raw discuss_grade string.
                View v = holder.itemView;
                ((TextView) v.findViewById(R.id.tv_name)).setText(bean.getString("user_nicename"));
                ((MyRatingBar) v.findViewById(R.id.ratingBar)).setLevel(bean.getString("discuss_grade"));
                ((TextView) v.findViewById(R.id.tv_content)).setText(bean.getString("discuss_content"));
                ((TextView) v.findViewById(R.id.tv_time)).setText(bean.getString("addtime"));
            }
        };
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<JSONObject>() {
            @Override
            public RefreshAdapter<JSONObject> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                // p comes from the refresh view, and productId is the same for every page.
                MainHttpUtil.getGoodsEvaluate(p, productId, callback);
            }

            @Override
            public List<JSONObject> processData(String[] info) {
                // Arrays.toString wraps the info strings as [a, b], turning separate JSON object
                // texts into one array text for a single parse; an empty info gives [] and an
                // empty list.
                return JSON.parseArray(Arrays.toString(info), JSONObject.class);
            }

            @Override
            public void onRefreshSuccess(List<JSONObject> list, int listCount) {
            }

            @Override
            public void onRefreshFailure() {
            }

            @Override
            public void onLoadMoreSuccess(List<JSONObject> loadItemList, int loadItemCount) {
            }

            @Override
            public void onLoadMoreFailure() {
            }
        });
        // Loads the first page, which has to come after setDataHelper because all data is fetched
        // through the helper.
        refreshView.initData();
    }
}
