/*
 * Lists watched videos by supplying RecordListActivity's three hooks: a fixed title, the request
 * made through MainHttpUtil.getWatchRecord, and a mapping of each returned JSON entry to display
 * strings.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The videos I have watched.
 */
public class VideoWatchRecordActivity extends RecordListActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, VideoWatchRecordActivity.class));
    }

    @Override
    protected String title() {
        return "观看记录";
    }

    @Override
    protected void load(HttpCallback callback) {
        MainHttpUtil.getWatchRecord(callback);
    }

    @Override
    protected String[] row(JSONObject obj) {
        // Two strings per row, title then addtime; a missing field comes back as null from
        // getString.
        return new String[]{obj.getString("title"), obj.getString("addtime")};
    }
}
