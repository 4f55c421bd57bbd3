package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;

/**
 * Hands on the answer's info as its JSON text.
 */
public abstract class HttpCallback2 extends HttpReply {

    public abstract void onSuccess(int code, String msg, String info);

    @Override
    void reply(int code, String msg, Object info) {
        // Strings and null pass unchanged; anything else becomes its JSON text.
        onSuccess(code, msg, info == null || info instanceof String ? (String) info : JSON.toJSONString(info));
    }
}
