// Stand-in for the image selector's screen (com.donkingliang.imageselector; a gallery and camera,
// which a host does not have): it shows nothing, and at once returns ImageSelector.nextResult (at
// most the requested count) as the real screen returns the picked photos, or cancels when it is
// null.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.donkingliang.imageselector.utils.ImageSelector;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    public static final String KEY_MAX_SELECT_COUNT = "max_select_count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> files = ImageSelector.nextResult;
        if (files != null) {
            int max = getIntent().getIntExtra(KEY_MAX_SELECT_COUNT, 0);
            ArrayList<String> result = new ArrayList<>(max > 0 && files.size() > max ? files.subList(0, max) : files);
            Intent data = new Intent();
            data.putStringArrayListExtra(ImageSelector.SELECT_RESULT, result);
            data.putExtra(ImageSelector.IS_CAMERA_IMAGE, false);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
