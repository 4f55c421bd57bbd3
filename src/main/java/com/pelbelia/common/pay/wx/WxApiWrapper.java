package com.pelbelia.common.pay.wx;

import com.pelbelia.common.CommonAppContext;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the WeChat API registered under the app id that the server gives with each payment.
 */
public class WxApiWrapper {

    private static WxApiWrapper sInstance;
    private String mAppID;
    private IWXAPI mWxApi;

    /**
     * Created lazily with no locking, so callers should stay on one thread.
     */
    public static WxApiWrapper getInstance() {
        if (sInstance == null) {
            sInstance = new WxApiWrapper();
        }
        return sInstance;
    }

    /**
     * Every call builds and registers a new IWXAPI. Until the first call, getWxApi returns null.
     */
    public void setAppID(String appID) {
        mAppID = appID;
        mWxApi = WXAPIFactory.createWXAPI(CommonAppContext.sInstance, appID);
        mWxApi.registerApp(appID);
    }

    public String getAppID() {
        return mAppID;
    }

    public IWXAPI getWxApi() {
        return mWxApi;
    }
}
