/*
 * Shows the user's contacts with their notes as a paged, refreshable list. CommonRefreshView
 * drives the paging: initData starts the first load, then for each page it calls loadData with the
 * page number, converts the response with processData and hands the rows to the UserListAdapter.
 * The success and failure hooks are left empty.
 */
package com.pelbelia.main.activity;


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
 * My notes: my contacts and the note kept on each, paged.
 */
public class ContactsNotesActivity extends AbsActivity {

    private CommonRefreshView refreshView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_list;
    }

    @Override
    protected void main() {
        refreshView = findViewById(R.id.refreshView);
        refreshView.setEmptyLayoutId(R.layout.view_null_data);
        UserListAdapter adapter = new UserListAdapter(mContext, "note");
        refreshView.setDataHelper(new CommonRefreshView.DataHelper<JSONObject>() {
            @Override
            public RefreshAdapter<JSONObject> getAdapter() {
                return adapter;
            }

            @Override
            public void loadData(int p, HttpCallback callback) {
                MainHttpUtil.getContactsNotes(p, callback);
            }

            @Override
            public List<JSONObject> processData(String[] info) {
                // Arrays.toString wraps the elements in brackets joined by ", ". So the object
                // strings {"id":1} and {"id":2} become the JSON array text [{"id":1}, {"id":2}],
                // which parseArray reads. An empty info gives [] and an empty list.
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

    @Override
    protected void onDestroy() {
        // Cancels any page request still pending under the tag getContactsNotes before the screen
        // is torn down.
        MainHttpUtil.cancel("getContactsNotes");
        super.onDestroy();
    }
}
