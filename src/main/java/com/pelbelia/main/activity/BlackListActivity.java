/*
 * Supplies RecordListActivity with a title, MainHttpUtil.getBlackList as the loader, and two
 * display strings per record: the nickname and "ID：" followed by the id.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The users I have blocked.
 */
public class BlackListActivity extends RecordListActivity {

    /**
     * Starts without FLAG_ACTIVITY_NEW_TASK, so the context passed in should be an activity.
     */
    public static void forward(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    protected String title() {
        return "黑名单";
    }

    @Override
    protected void load(HttpCallback callback) {
        MainHttpUtil.getBlackList(callback);
    }

    @Override
    protected String[] row(JSONObject obj) {
        // A record without "id" shows as "ID：null", because the null is turned into text by the
        // concatenation.
        return new String[]{obj.getString("user_nicename"), "ID：" + obj.getString("id")};
    }
}
