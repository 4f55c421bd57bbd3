// Stand-in for XUpdate (com.xuexiang.xupdate, not served by the registry): a small working update
// check with only the members the app calls. It posts to the update URL, hands the answer to the
// parser and, when the parser finds a newer version, offers it in a dialog whose "升级" opens the
// download address. No newer version, a failed request or an answer the parser rejects is only
// logged, as XUpdate's default failure listener does.
package com.xuexiang.xupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

    private static final String TAG = "XUpdate";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static class Builder {

        private final Context mContext;
        private String mUpdateUrl;
        private IUpdateParser mUpdateParser;

        Builder(Context context) {
            mContext = context;
        }

        public Builder updateUrl(String updateUrl) {
            mUpdateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser updateParser) {
            mUpdateParser = updateParser;
            return this;
        }

        public void update() {
            final Handler main = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder().url(mUpdateUrl).post(new FormBody.Builder().build()).build();
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "check failed: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onChecked(body);
                        }
                    });
                }
            });
        }

        private void onChecked(String body) {
            UpdateEntity entity;
            try {
                entity = mUpdateParser.parseJson(body);
            } catch (Exception e) {
                Log.e(TAG, "parse failed: " + e);
                return;
            }
            if (entity == null || !entity.isHasUpdate()) {
                Log.i(TAG, "no new version");
                return;
            }
            final String url = entity.getDownloadUrl();
            new AlertDialog.Builder(mContext)
                    .setTitle("是否升级到" + entity.getVersionName() + "版本？")
                    .setMessage(entity.getUpdateContent())
                    .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(url)) {
                                // The browser fetches the file here, while XUpdate downloads and
                                // installs the APK itself.
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }
}
