package com.pelbelia.main.http;

import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.http.HttpClient;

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
}
