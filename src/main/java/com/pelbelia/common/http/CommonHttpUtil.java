package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.ToastUtil;

public class CommonHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /** The app's settings; the callback gets them (null when they can't be had). */
    public static void getConfig(final CommonCallback<ConfigBean> callback) {
        HttpClient.post("Home.getConfig", "getConfig", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                callback.callback(code == 0 && info.length > 0 ? JSON.parseObject(info[0], ConfigBean.class) : null);
            }

            @Override
            public void onError() {
                callback.callback(null);
            }
        });
    }

    /**
     * The goods shown in a live room, paged.
     */
    public static void userGetLiveGoods(int page, String roomId, int type, String liveId, HttpCallback callback) {
        HttpClient.post("Live.userGetLiveGoods", "liveGoodsShowList", callback,
                "p", page, "room_number_id", roomId, "type", type, "scene_id", liveId);
    }

    /**
     * A product's SKUs. Tagged apart from the goods sheet's list requests, which the sheet cancels
     * when it closes, just before this request is made.
     */
    public static void getLiveGoodsInfo(String productId, HttpCallback callback) {
        HttpClient.post("Live.getLiveGoodsInfo", "getLiveGoodsInfo", callback, "product_id", productId);
    }

    /**
     * A share poster for a product or a room: info {img_url}.
     */
    public static void getSharePoster(String productId, String roomNumber, String isDetails, HttpCallback2 callback) {
        HttpClient.post("Home.getSharePoster", "getSharePoster", callback,
                "product_id", productId, "room_number_id", roomNumber, "is_details", isDetails);
    }

    /**
     * Follows or unfollows a user; the callback gets the new state, 1 following.
     */
    public static void setAttention(String touid, final CommonCallback<Integer> callback) {
        HttpClient.post("User.setAttent", "setAttention", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                if (code == 0 && info.length > 0) {
                    callback.callback(JSON.parseObject(info[0]).getIntValue("isattent"));
                } else {
                    ToastUtil.show(msg);
                }
            }
        }, "touid", touid);
    }

    /** The merchant categories: [{imageurl, management_id, management_name}]. */
    public static void getO2OType(HttpCallback callback) {
        HttpClient.post("Union.getO2OType", "getO2OType", callback);
    }
}
