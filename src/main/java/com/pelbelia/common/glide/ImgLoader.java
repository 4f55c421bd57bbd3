/*
 * Static helpers over Glide. They load a URL or file into an ImageView, optionally cropped to a
 * circle or with an error image. They can also clear a view's load or deliver a bitmap to a
 * callback. Each call ties its request to the given context's lifecycle through Glide.with.
 */
package com.pelbelia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public final class ImgLoader {

    public interface BitmapCallback {
        void callback(Bitmap bitmap);
    }

    public static void display(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void display(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).into(imageView);
    }

    public static void displayAvatar(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void displayWithError(Context context, String url, ImageView imageView, int errorRes) {
        // errorRes is shown only when the load fails.
        Glide.with(context).load(url).apply(new RequestOptions().error(errorRes)).into(imageView);
    }

    public static void clear(Context context, ImageView imageView) {
        // Cancels any pending load for the view and releases the image it holds.
        Glide.with(context).clear(imageView);
    }

    /** Loads the image as a bitmap; null when it can't be loaded. */
    public static void displayBitmap(Context context, String url, BitmapCallback callback) {
        // The target is anonymous and not kept; the callback gets the bitmap when it is ready, or
        // null if loading fails.
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.callback(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.callback(null);
            }
        });
    }
}
