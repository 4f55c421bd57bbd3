// Stands in for the Alipay SDK's PayTask (billing; the SDK and the Alipay app can't be had here).
// Every payment answers unpaid (resultStatus 6001, the user left the payment); only a test's own
// call to setNextResultStatus can make the next one answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String sNextResultStatus;

    /** For tests only: the answer to the next payment, e.g. "9000" (paid), "8000" (pending). */
    public static void setNextResultStatus(String resultStatus) {
        sNextResultStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = sNextResultStatus == null ? "6001" : sNextResultStatus;
        sNextResultStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }
}
