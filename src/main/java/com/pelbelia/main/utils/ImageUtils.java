package com.pelbelia.main.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

    /** Measures and lays the view out at exactly the given size, so it can be drawn off screen. */
    public static void layoutView(View view, int width, int height) {
        view.layout(0, 0, width, height);
        int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int h = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(w, h);
        // Laid out again at the measured size, which EXACTLY makes width by height.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * Draws the view into a JPEG named after name in the app's cache folder and returns its path,
     * or null when it can't be written.
     */
    public static String viewSaveToImage(View view, String name) {
        // Each side is at least 1, since createBitmap throws on zero. A view with no size gives a
        // 1 x 1 image.
        int w = Math.max(view.getWidth(), 1);
        int h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // JPEG has no transparency, so without a white fill the see-through areas would turn
        // black.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // The same name overwrites the earlier image.
        File file = new File(view.getContext().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
