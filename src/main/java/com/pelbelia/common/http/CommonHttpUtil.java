package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.interfaces.CommonCallback;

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

    /** The merchant categories: [{imageurl, management_id, management_name}]. */
    public static void getO2OType(HttpCallback callback) {
        HttpClient.post("Union.getO2OType", "getO2OType", callback);
    }
}
