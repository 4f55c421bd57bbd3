// Stands in for the WeChat SDK's response base (billing; the SDK can't be had here).
// errCode: 0 done, -1 failed, -2 the user cancelled.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
