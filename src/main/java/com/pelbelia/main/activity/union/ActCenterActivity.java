/*
 * Lists the current merchant's deals page by page in a CommonRefreshView, whose DataHelper fetches
 * each page through MainHttpUtil.getMyActList and parses it into ActListBean rows for
 * MyActAdapter. The publish button and each row's edit button both open ActUploadActivity, the
 * latter with the deal's productId. Loading starts in onResume rather than main, so the list is
 * fetched again each time the screen comes back to the front, such as after editing.
 */
package com.pelbelia.main.activity.union;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.activity.union.bean.ActListBean;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * The merchant's deals (活动管理): each can be edited, and a new one published.
 */
public class ActCenterActivity extends AbsActivity {

    private CommonRefreshView mRefreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_center;
    }

    @Override
    protected void main() {
        findViewById(R.id.tv_publish).setOnClickListener(v -> startActivity(new Intent(mContext, ActUploadActivity.class)));
        mRefreshView = findViewById(R.id.refreshView);
        mRefreshView.setLayoutManager(new LinearLayoutManager(mContext));
        mRefreshView.setEmptyLayoutId(R.layout.view_null_data);
        MyActAdapter adapter = new MyActAdapter();
        // The adapter is created once and handed back by getAdapter; the success and failure
        // callbacks are left empty, so no extra work is done here on either outcome.
        mRefreshView.setDataHelper(new CommonRefreshView.DataHelper<ActListBean>() {
            @Override
            public RefreshAdapter<ActListBean> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getMyActList(p, callback);
            }

            @Override
            public List<ActListBean> processData(String[] info) {
                // Each info element is one JSON object text; Arrays.toString wraps them as "[a,
                // b]", which is valid JSON array text, and an empty page gives "[]" and so an
                // empty list.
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
        // Depends on main having assigned mRefreshView before the first resume.
        mRefreshView.initData();
    }

    private class MyActAdapter extends RefreshAdapter<ActListBean> {

        MyActAdapter() {
            super(ActCenterActivity.this);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; child views
            // are looked up again at each bind.
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_act_center, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ActListBean bean = mList.get(position);
            View v = holder.itemView;
            ImgLoader.display(mContext, bean.pic_url, v.findViewById(R.id.img));
            ((TextView) v.findViewById(R.id.tv_name)).setText(bean.product_name);
            ((TextView) v.findViewById(R.id.tv_price)).setText("¥" + bean.price);
            ((TextView) v.findViewById(R.id.tv_num)).setText("已售" + bean.sales_volume + "件");
            // Edit passes the row's product_id as productId; the publish button sends no extra.
            v.findViewById(R.id.tv_edit).setOnClickListener(view -> {
                Intent intent = new Intent(mContext, ActUploadActivity.class);
                intent.putExtra("productId", bean.product_id);
                startActivity(intent);
            });
        }
    }
}
