/*
 * Lists the user's hot-list promotions on the shared record screen, all fetched in one request.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The goods and videos I have promoted to the hot list.
 */
public class UpHotListActivity extends RecordListActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, UpHotListActivity.class));
    }

    @Override
    protected String title() {
        return "热播记录";
    }

    @Override
    protected void load(HttpCallback callback) {
        MainHttpUtil.getUpHotList(callback);
    }

    @Override
    protected String[] row(JSONObject obj) {
        // The title field becomes the row title. The text line joins amount and time: money "5"
        // gives "5元  " followed by addtime.
        return new String[]{obj.getString("title"), obj.getString("money") + "元  " + obj.getString("addtime")};
    }
}
