/*
 * Builds an image share request, from a web address or a local path, and sends it to the ShareSDK
 * platform its type maps to. Both execute methods fill Platform.ShareParams and go through share,
 * which stores the callback and attaches the one shared listener before calling platform.share.
 * The listener reports onSuccess(null), onError or onCancel, each followed by onFinish, and does
 * nothing while the callback is null.
 */
package com.pelbelia.common.mob;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Shares a picture through ShareSDK: type "wx" to a WeChat chat, "wchat" to WeChat Moments; any
 * other type shares nothing. The callback (may be null) hears how it ended.
 */
public class MobShareUtil {

    private static final HashMap<String, String> PLATFORMS = new HashMap<>();

    static {
        PLATFORMS.put("wx", Wechat.NAME);
        PLATFORMS.put("wchat", WechatMoments.NAME);
    }

    private MobCallback mMobCallback;

    private final PlatformActionListener mListener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
            if (mMobCallback != null) {
                mMobCallback.onSuccess(null);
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

    /** Shares the picture at data's web address. */
    public void execute(String type, ShareData data, MobCallback callback) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        // data must be non-null, since getImgUrl is read before the type is checked.
        sp.setImageUrl(data.getImgUrl());
        share(type, sp, callback);
    }

    /** Shares the picture in the local file imagePath. */
    public void execute2(String type, String imagePath, MobCallback callback) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(imagePath);
        share(type, sp, callback);
    }

    private void share(String type, Platform.ShareParams sp, MobCallback callback) {
        String name = PLATFORMS.get(type);
        if (name == null) {
            // Unknown type: nothing is shared and the callback is neither stored nor called, so an
            // earlier callback stays in the field.
            return;
        }
        // Kept in a field because the listener is shared; a second share started before the first
        // ends replaces it, so both results reach the newer callback.
        mMobCallback = callback;
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(mListener);
        platform.share(sp);
    }
}
