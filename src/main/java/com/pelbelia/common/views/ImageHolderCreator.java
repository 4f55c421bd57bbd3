/*
 * Builds each banner page as a full-size, centre-cropped ImageView and passes String.valueOf of
 * the page's item to ImgLoader.display, so a null item becomes the text "null"; the index is not
 * used.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelbelia.common.glide.ImgLoader;
import com.to.aboomy.banner.HolderCreator;

/**
 * A banner page that shows the image at the page's URL.
 */
public class ImageHolderCreator implements HolderCreator {

    @Override
    public View createView(Context context, int index, Object o) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImgLoader.display(context, String.valueOf(o), imageView);
        return imageView;
    }
}
