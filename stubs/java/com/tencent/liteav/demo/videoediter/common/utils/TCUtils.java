// Stand-in for the Tencent LiteAV demo's utilities (com.tencent.liteav.demo.videoediter.common.utils):
// the two the app calls.
package com.tencent.liteav.demo.videoediter.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class TCUtils {

    /** The source cut to length characters with "..." after it, when it is longer. */
    public static String getLimitString(String source, int length) {
        if (null != source && source.length() > length) {
            return source.substring(0, length) + "...";
        }
        return source;
    }

    /**
     * Shows defaultResId, then a blurred copy of the picture at url once it has loaded (it is
     * shrunk to a few pixels and stretched back).
     */
    public static void blurBgPic(Context context, final ImageView view, final String url, int defaultResId) {
        view.setImageResource(defaultResId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap;
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        InputStream in = new URL(url).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            in.close();
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(url);
                    }
                    if (bitmap == null) {
                        return;
                    }
                    Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 16), Math.max(1, bitmap.getHeight() / 16), true);
                    final Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(blurred);
                        }
                    });
                } catch (Exception e) {
                    // the default picture stays
                }
            }
        }).start();
    }
}
