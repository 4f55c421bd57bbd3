/*
 * Reuses the fans screen for the users that toUid follows, changing only the request. load fetches
 * the follows list and tag returns the matching tag, so FansActivity's onDestroy cancels this
 * request.
 */
package com.pelbelia.main.activity;

import android.content.Context;
import android.content.Intent;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The users a user follows, paged.
 */
public class FollowActivity extends FansActivity {

    public static void forward(Context context, String toUid) {
        Intent intent = new Intent(context, FollowActivity.class);
        intent.putExtra("toUid", toUid);
        context.startActivity(intent);
    }

    @Override
    protected void load(String toUid, int p, HttpCallback callback) {
        MainHttpUtil.getFollowsList(toUid, p, callback);
    }

    @Override
    protected String tag() {
        return "getFollowsList";
    }
}
