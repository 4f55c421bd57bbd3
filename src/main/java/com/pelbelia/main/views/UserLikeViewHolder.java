package com.pelbelia.main.views;

import android.content.Context;
import android.view.ViewGroup;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.main.http.MainHttpUtil;

/**
 * The "likes" page of a user's home: the works the user liked, paged.
 */
public class UserLikeViewHolder extends UserWorkViewHolder {

    public UserLikeViewHolder(Context context, ViewGroup parentView, String toUid) {
        super(context, parentView, toUid);
    }

    @Override
    protected void load(String toUid, int p, HttpCallback callback) {
        MainHttpUtil.getLikeVideos(toUid, p, callback);
    }

    @Override
    protected String tag() {
        return "getLikeVideos";
    }
}
