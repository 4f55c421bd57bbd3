package com.pelbelia.common.interfaces;

import java.io.File;

/**
 * What ProcessImageUtil reports: just before the camera opens, the image file, or no image.
 */
public interface ImageResultCallback {

    /**
     * Called only on the camera path, before it opens; the album path never calls it.
     */
    void beforeCamera();

    void onSuccess(File file);

    void onFailure();
}
