/*
 * Turns the answer's info into a string array. Each array element becomes its own text, a null or
 * empty string gives an empty array, and anything else becomes one text.
 */
package com.pelbelia.common.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

/**
 * Hands on each element of the answer's info array as its JSON text; an object is one element.
 */
public abstract class HttpCallback extends HttpReply {

    public abstract void onSuccess(int code, String msg, String[] info);

    @Override
    void reply(int code, String msg, Object info) {
        String[] texts;
        if (info instanceof JSONArray) {
            JSONArray array = (JSONArray) info;
            texts = new String[array.size()];
            for (int i = 0; i < texts.length; i++) {
                Object o = array.get(i);
                // Strings stay as they are and other values are serialized, so [{"a":1},"x"] gives
                // {"a":1} and x.
                texts[i] = o instanceof String ? (String) o : JSON.toJSONString(o);
            }
        } else if (info == null || "".equals(info)) {
            texts = new String[0];
        } else {
            texts = new String[]{info instanceof String ? (String) info : JSON.toJSONString(info)};
        }
        onSuccess(code, msg, texts);
    }
}
