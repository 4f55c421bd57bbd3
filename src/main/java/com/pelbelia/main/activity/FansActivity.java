/*
 * Shows one user's fans as a paged, refreshable list; the uid comes in the toUid extra.
 * CommonRefreshView asks for each page through loadData, which calls the overridable load, and the
 * returned JSON strings become rows of a UserListAdapter. load and tag form a pair: a subclass
 * such as FollowActivity overrides both, so that onDestroy cancels the request its own load
 * started.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.activity.AbsActivity;
import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.custom.CommonRefreshView;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.UserListAdapter;
import com.pelbelia.main.http.MainHttpUtil;

import java.util.Arrays;
import java.util.List;

/**
 * A user's fans, paged.
 */
public class FansActivity extends AbsActivity {

    private String mToUid;
    private CommonRefreshView refreshView;

    public static void forward(Context context, String toUid) {
        Intent intent = new Intent(context, FansActivity.class);
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void main() {
        // Read before setDataHelper and initData, since the first loadData call passes it on. A
        // missing extra leaves it null.
        mToUid = getIntent().getStringExtra("toUid");
        refreshView = findViewById(R.id.refreshView);
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        UserListAdapter adapter = new UserListAdapter(mContext, "signature");
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<JSONObject>() {
            @Override
            public RefreshAdapter<JSONObject> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                load(mToUid, p, callback);
            }

            @Override
            public List<JSONObject> processData(String[] info) {
                // Joins the object strings into one JSON array text and parses it into rows; two
                // elements become [{...}, {...}].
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
        refreshView.initData();
    }

    /**
     * Fetches page p of the list for toUid. An override must also return its own request's tag
     * from tag().
     */
    protected void load(String toUid, int p, HttpCallback callback) {
        MainHttpUtil.getFansList(toUid, p, callback);
    }

    /** The tag of load's request. */
    protected String tag() {
        return "getFansList";
    }

    @Override
    protected void onDestroy() {
        // Calls tag() rather than a fixed string, so a subclass cancels its own request.
        MainHttpUtil.cancel(tag());
        super.onDestroy();
    }
}
