package com.pelbelia.common.http;

import com.pelbelia.common.utils.ToastUtil;

/**
 * What HttpCallback and HttpCallback2 share: the answer's code, msg and info, or an error.
 */
public abstract class HttpReply {

    abstract void reply(int code, String msg, Object info);

    /**
     * The request failed, or the server answered with ret other than 200.
     */
    public void onError() {
        ToastUtil.show("网络请求失败");
    }
}
