/*
 * Shows the video promotion account's ledger by supplying RecordListActivity's three hooks: a
 * fixed title, the request made through MainHttpUtil.getVideoHotAccount, and a mapping of each
 * returned JSON entry to display strings.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The ledger of my video promotion account.
 */
public class VideoHotAccountActivity extends RecordListActivity {

    public static void forward(Context context) {
        context.startActivity(new Intent(context, VideoHotAccountActivity.class));
    }

    @Override
    protected String title() {
        return "热播账户流水";
    }

    @Override
    protected void load(HttpCallback callback) {
        MainHttpUtil.getVideoHotAccount(callback);
    }

    @Override
    protected String[] row(JSONObject obj) {
        // Amount and time share the second string, e.g. money 5 gives "5元  " followed by addtime;
        // a missing field shows as the text null.
        return new String[]{obj.getString("title"), obj.getString("money") + "元  " + obj.getString("addtime")};
    }
}
