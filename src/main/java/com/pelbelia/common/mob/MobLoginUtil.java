/*
 * Starts a ShareSDK sign-in for a type looked up in a static map and turns the platform's listener
 * events into MobCallback calls. execute stores the type and callback before asking the platform
 * for the user, and the one shared listener reads both when the result arrives, so a result is
 * reported with the type of the latest execute. onFinish follows each onSuccess, onError or
 * onCancel, and release clears the callback so later events are dropped.
 */
package com.pelbelia.common.mob;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Signs in through ShareSDK: type "wx" with WeChat; any other type does nothing. The callback
 * gets a LoginData on success, then onFinish; release() stops further callbacks.
 */
public class MobLoginUtil {

    private static final HashMap<String, String> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put("wx", Wechat.NAME);
    }

    private MobCallback mMobCallback;
    private String mLoginType;

    private final PlatformActionListener mListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            if (mMobCallback != null) {
                PlatformDb db = platform.getDb();
                // The account is read from the platform's local store after authorization; the
                // "unionid" entry fills newOpenID.
                mMobCallback.onSuccess(new LoginData(mLoginType, db.getUserId(), db.get("unionid"), db.getUserName(), db.getUserIcon()));
                mMobCallback.onFinish();
            }
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            if (mMobCallback != null) {
                mMobCallback.onError();
                mMobCallback.onFinish();
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            if (mMobCallback != null) {
                mMobCallback.onCancel();
                mMobCallback.onFinish();
            }
        }
    };

    public void execute(String type, MobCallback callback) {
        String name = PLATFORMS.get(type);
        // An unknown type returns without touching the callback, so neither a result nor onFinish
        // is ever reported for it.
        if (name == null) {
            return;
        }
        mLoginType = type;
        mMobCallback = callback;
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(mListener);
        platform.showUser(null);
    }

    public void release() {
        mMobCallback = null;
    }
}
