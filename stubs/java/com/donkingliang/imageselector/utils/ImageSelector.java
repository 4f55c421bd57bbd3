// Stand-in for the image selector (com.donkingliang.imageselector, not served by the registry; it
// picks photos from the phone's gallery and camera): start() opens ImageSelectorActivity, which
// returns the files that the run hands it in ImageSelector.nextResult, under the extras the real
// selector uses ("select_result", "is_camera_image"), or cancels when there are none.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.donkingliang.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

public class ImageSelector {

    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    /** Test hook: the file paths the next selection returns; null cancels it. It stays until changed. */
    public static ArrayList<String> nextResult;

    /** The real selector reads the gallery ahead here; the stand-in has nothing to read. */
    public static void preload(Context context) {
    }

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {

        private boolean mUseCamera = true;
        private boolean mSingle;
        private boolean mCanPreview = true;
        private int mMaxSelectCount;

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            mUseCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean single) {
            mSingle = single;
            return this;
        }

        public ImageSelectorBuilder canPreview(boolean canPreview) {
            mCanPreview = canPreview;
            return this;
        }

        /** At most this many files come back; 0 or less means no limit. */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            mMaxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ImageSelectorActivity.class);
            intent.putExtra(ImageSelectorActivity.KEY_MAX_SELECT_COUNT, mSingle ? 1 : mMaxSelectCount);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
