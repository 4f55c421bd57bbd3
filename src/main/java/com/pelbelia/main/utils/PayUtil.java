/*
 * Starts Alipay and WeChat Pay payments and routes their outcome to a single static PayCallBack.
 * payAlipay signs the order text, runs the blocking Alipay request on a new thread and posts the
 * mapped result back to the main thread. payWechat only sends the request, and its result comes
 * back later through onWxPayResp. Because the callback is static, only the screen that called
 * addCallBack last is told, and outcomes that arrive while no callback is set are dropped.
 */
package com.pelbelia.main.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.pelbelia.common.pay.wx.WxApiWrapper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

/**
 * Pays through Alipay or WeChat Pay and tells the screen that registered last how it ended.
 */
public class PayUtil {

    public interface PayCallBack {
        void paySucceed(int type);

        void payFailture(String msg);

        void payWaiting();
    }

    /**
     * Passed to paySucceed so that a listener can tell which channel succeeded.
     */
    public static final int PAY_ALI = 1;
    public static final int PAY_WX = 2;

    /**
     * Static so that onWxPayResp, which has no PayUtil instance, can reach it; it stays until the
     * next addCallBack.
     */
    private static PayCallBack sCallBack;
    private final Activity mActivity;

    public PayUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces any earlier callback; passing null stops all reports.
     */
    public static void addCallBack(PayCallBack callBack) {
        sCallBack = callBack;
    }

    /**
     * Builds and signs the order with the merchant key the server gives, and pays it in the
     * Alipay app; 9000 is paid, 8000 and 6004 are still to be confirmed, 6001 the user left.
     */
    public void payAlipay(String partner, String sellerId, String key, String subject, String body,
                          String outTradeNo, String notifyUrl, String price) {
        // Each value is put inside double quotes and joined with &, inserted as given, so this
        // exact text, fields in this order, is what gets signed.
        String orderInfo = "partner=\"" + partner + "\"&seller_id=\"" + sellerId + "\"&out_trade_no=\"" + outTradeNo
                + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\"" + price
                + "\"&notify_url=\"" + notifyUrl + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        // The signature covers orderInfo only, with sign and sign_type added after it; an unusable
        // key gives an empty sign value.
        final String payInfo = orderInfo + "&sign=\"" + sign(orderInfo, key) + "\"&sign_type=\"RSA\"";
        // Bound to the main looper so that the callback runs on the UI thread even though the
        // payment runs on a worker thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // payV2 blocks until the Alipay flow ends, which is why it runs on its own thread;
            // true asks Alipay to show a loading indicator.
            Map<String, String> result = new PayTask(mActivity).payV2(payInfo, true);
            String status = result.get("resultStatus");
            main.post(() -> {
                if ("9000".equals(status)) {
                    paySucceed(PAY_ALI);
                } else if ("8000".equals(status) || "6004".equals(status)) {
                    payWaiting();
                } else if ("6001".equals(status)) {
                    payFailture("支付已取消");
                } else {
                    payFailture("支付失败");
                }
            });
        }).start();
    }

    /** Hands the order to WeChat, which answers through WXPayEntryActivity (onWxPayResp). */
    public void payWechat(String appId, String partnerId, String prepayId, String nonceStr,
                          String timeStamp, String packageValue, String sign) {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        // Only sends the request; the answer does not come back to this method.
        WxApiWrapper.getInstance().getWxApi().sendReq(req);
    }

    /** WeChat's answer: 0 paid, -2 the user cancelled, anything else failed. */
    public static void onWxPayResp(int errCode) {
        // Runs on whatever thread calls onWxPayResp and reports straight to the callback.
        if (errCode == 0) {
            paySucceed(PAY_WX);
        } else if (errCode == -2) {
            payFailture("支付已取消");
        } else {
            payFailture("支付失败");
        }
    }

    /**
     * This helper and the two below do nothing while no callback is registered.
     */
    private static void paySucceed(int type) {
        if (sCallBack != null) {
            sCallBack.paySucceed(type);
        }
    }

    private static void payFailture(String msg) {
        if (sCallBack != null) {
            sCallBack.payFailture(msg);
        }
    }

    private static void payWaiting() {
        if (sCallBack != null) {
            sCallBack.payWaiting();
        }
    }

    /** RSA (SHA1) signature of the order with the PKCS8 key, URL-encoded; empty when the key is unusable. */
    private static String sign(String content, String key) {
        try {
            // The key is Base64 PKCS8 text; any decoding or parsing failure falls into the catch
            // below.
            PrivateKey privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, and URL encoding escapes the +, / and = it may
            // contain so that the value fits the order string.
            return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            // Any failure gives an empty signature rather than an exception, so payAlipay still
            // sends the request.
            return "";
        }
    }
}
