/*
 * Lists income records in a paging refresh view, each row showing a record's title, money and
 * addtime. The intent's userType is sent with every page number to MainHttpUtil.myIncome. The
 * refresh view asks the data helper for each page, and processData turns the response's info
 * strings into JSON objects that the adapter binds. The success and failure hooks are empty, so
 * nothing beyond the list itself reacts to a load.
 */
package com.pelbelia.main.relationship;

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

import java.util.Arrays;
import java.util.List;

/**
 * My income records, as a viewer ("userType" 0) or as an anchor (the anchor's is_type).
 */
public class MyIncomeActivity extends AbsActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void main() {
        // Defaults to 0 when the caller sets no userType extra.
        int userType = getIntent().getIntExtra("userType", 0);
        CommonRefreshView refreshView = findViewById(R.id.refreshView);
        refreshView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        // Rows hold raw JSON objects. RecyclerView.ViewHolder is abstract, hence the empty
        // anonymous subclass, and each bind looks the views up again.
        RefreshAdapter<JSONObject> adapter = new RefreshAdapter<JSONObject>(mContext) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_my_income, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // getString gives null for a missing key, and the row then shows empty text for
                // that field.
                JSONObject bean = mList.get(position);
                View v = holder.itemView;
                ((TextView) v.findViewById(R.id.tv_title)).setText(bean.getString("title"));
                ((TextView) v.findViewById(R.id.tv_money)).setText(bean.getString("money"));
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
                // p is the page number supplied by the refresh view; the same userType goes with
                // every page.
                MainHttpUtil.myIncome(p, userType, callback);
            }

            @Override
            public List<JSONObject> processData(String[] info) {
                // Each info element must be one JSON object text. Arrays.toString joins them as
                // [a, b] so the whole page parses in one call; {"title":"x"} and {"title":"y"}
                // become a two-element list, and an empty info gives [] and an empty list.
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
        // Starts the first load only after the helper is set, since every load goes through it.
        refreshView.initData();
    }
}
