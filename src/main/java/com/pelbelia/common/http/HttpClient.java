/*
 * Sends form or multipart POSTs to HOST plus the service name on one shared OkHttpClient, adding
 * the uid and token from CommonAppConfig to each. send parses each answer and keeps its data
 * object only when ret is 200. It then hands code, msg and info to the HttpReply on the main
 * thread, or calls onError. Each request carries a tag, so cancel can drop all calls with that
 * tag, and a canceled call gets no reply.
 */
package com.pelbelia.common.http;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.CommonAppConfig;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a request to a service of the app's server, with the login, and answers on the main thread.
 */
public class HttpClient {

    /**
     * Shared, so all requests use one connection pool and the one dispatcher that cancel searches;
     * 10 s to connect, 20 s to read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * keyValues: name, value, name, value, ...; a null value is sent empty.
     */
    public static void post(String service, String tag, HttpReply reply, Object... keyValues) {
        CommonAppConfig config = CommonAppConfig.getInstance();
        FormBody.Builder body = new FormBody.Builder().add("uid", config.getUid()).add("token", config.getToken());
        // keyValues must have an even length; an odd one throws ArrayIndexOutOfBoundsException on
        // the last name. Values go through String.valueOf, so 5 is sent as "5".
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add((String) keyValues[i], keyValues[i + 1] == null ? "" : String.valueOf(keyValues[i + 1]));
        }
        Request request = new Request.Builder().url(CommonAppConfig.HOST + "/api/public/?service=" + service)
                .tag(tag).post(body.build()).build();
        send(request, reply);
    }

    private static void send(Request request, HttpReply reply) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A canceled call also fails here; it is skipped so that cancelling shows no
                // error.
                if (!call.isCanceled()) {
                    MAIN.post(reply::onError);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject data = null;
                try {
                    // A body that is not a JSON object makes this throw, and a missing data object
                    // stays null; both end in onError.
                    JSONObject json = JSON.parseObject(response.body().string());
                    if (json.getIntValue("ret") == 200) {
                        data = json.getJSONObject("data");
                    }
                } catch (RuntimeException e) {
                    data = null;
                }
                final JSONObject answer = data;
                MAIN.post(() -> {
                    // Checked again on the main thread, because cancel may run after the body
                    // arrived but before this runs.
                    if (call.isCanceled()) {
                        return;
                    }
                    if (answer == null) {
                        reply.onError();
                    } else {
                        reply.reply(answer.getIntValue("code"), answer.getString("msg"), answer.get("info"));
                    }
                });
            }
        });
    }

    public static void cancel(String tag) {
        for (Call call : CLIENT.dispatcher().queuedCalls()) {
            // The tag must not be null; queued and running calls are both searched because a call
            // can be in either list.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : CLIENT.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Posts the file as the multipart part named fileKey, with the login.
     */
    public static void upload(String service, String tag, HttpReply reply, String fileKey, File file) {
        CommonAppConfig config = CommonAppConfig.getInstance();
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("uid", config.getUid()).addFormDataPart("token", config.getToken())
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        Request request = new Request.Builder().url(CommonAppConfig.HOST + "/api/public/?service=" + service)
                .tag(tag).post(body).build();
        send(request, reply);
    }
}
