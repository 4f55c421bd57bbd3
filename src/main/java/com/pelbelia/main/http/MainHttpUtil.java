package com.pelbelia.main.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpCallback2;
import com.pelbelia.common.http.HttpClient;
import com.pelbelia.common.interfaces.CommonCallback;

public class MainHttpUtil {

    public static void cancel(String tag) {
        HttpClient.cancel(tag);
    }

    /**
     * Real-name verification: status 0 pending, 1 approved, 2 rejected; code 1002 not submitted.
     */
    public static void getRealAuth(HttpCallback callback) {
        HttpClient.post("User.getRealAuth", "getRealAuth", callback);
    }

    public static void submitRealAuth(String idCard, String alipay, String realName, int haveAliPay, HttpCallback callback) {
        HttpClient.post("User.submitRealAuth", "submitRealAuth", callback,
                "cer_no", idCard, "zfb_mobile", alipay, "real_name", realName, "haveAliPay", haveAliPay);
    }

    /**
     * Log in with phone and password; info[0] holds id, token, user_login and votes.
     */
    public static void login(String phone, String pwd, HttpCallback callback) {
        HttpClient.post("Login.userLogin", "userLogin", callback, "user_login", phone, "user_pass", pwd);
    }

    /**
     * The logged-in user's profile, kept by CommonAppConfig; the callback gets it, or null.
     */
    public static void getBaseInfo(final CommonCallback<UserBean> callback) {
        HttpClient.post("User.getBaseInfo", "getBaseInfo", new HttpCallback() {
            @Override
            public void onSuccess(int code, String msg, String[] info) {
                UserBean bean = null;
                if (code == 0 && info.length > 0) {
                    bean = JSON.parseObject(info[0], UserBean.class);
                    CommonAppConfig.getInstance().setUserBean(bean);
                }
                callback.callback(bean);
            }

            @Override
            public void onError() {
                callback.callback(null);
            }
        });
    }

    /**
     * The home live list, a page of HomeLiveBean: typeId is the category_id (0 all), search the
     * searched term ("" none).
     */
    public static void liveRoom(int p, int typeId, String search, HttpCallback callback) {
        HttpClient.post("Live.liveRoom", "liveRoomList", callback, "p", p, "category_id", typeId, "search", search);
    }

    /**
     * The live home header: {banner:[{brand_id, brand_logo, brand_web}], notice:[upcoming lives]}.
     */
    public static void getBanner(HttpCallback2 callback) {
        HttpClient.post("Live.getBanner", "liveBannerYugao", callback);
    }

    /**
     * The anchor centre (AnchorBean, type 1 an anchor); 1001/1002/1003/1022 not an anchor yet.
     */
    public static void liveCenter(HttpCallback2 callback) {
        HttpClient.post("Live.liveCenter", "liveCenter", callback);
    }
}
