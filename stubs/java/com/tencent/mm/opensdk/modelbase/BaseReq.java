// Stands in for the WeChat SDK's request base (billing; the SDK can't be had here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
