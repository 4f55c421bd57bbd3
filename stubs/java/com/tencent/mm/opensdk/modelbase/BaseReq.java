package com.tencent.mm.opensdk.modelbase;

/**
 * Stands in for the WeChat SDK's request base (billing; the SDK can't be had here).
 */
public abstract class BaseReq {

    public abstract int getType();
}
