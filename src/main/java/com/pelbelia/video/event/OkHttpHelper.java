/*
 * Posts form fields to a full URL with one shared client. The reply is read on OkHttp's worker
 * thread, then success or error is posted to the main looper, so callbacks can touch views.
 * Failure covers both I/O errors and non-2xx statuses.
 */
package com.pelbelia.video.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form to a full URL and hands the raw reply body back on the main thread.
 */
public final class OkHttpHelper {

    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void postAsyn(Context context, String url, Map<String, String> params, final ResultCallback<String> callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty field.
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        final Request request = new Request.Builder().url(url).post(body.build()).build();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and the response closed on the worker thread, so the
                // main-thread runnable receives only plain values.
                final String text = response.body() == null ? "" : response.body().string();
                final boolean ok = response.isSuccessful();
                response.close();
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onResponse(text);
                        } else {
                            // For a non-2xx reply, the message carries the body but not the status
                            // code. A 500 with body "oops" becomes "HTTP oops".
                            callback.onError(request, new IOException("HTTP " + text));
                        }
                    }
                });
            }
        });
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
