/*
 * Starts a camera capture or an album pick from the given FragmentActivity and reports the result
 * as a File through ImageResultCallback. Each request goes through a retained, view-less
 * ResultFragment found or added under a fixed tag, which points back at the current
 * ProcessImageUtil and forwards onActivityResult to onResult. The callback must be set before a
 * result arrives, since onResult drops results while it is null; camera results are read from the
 * file path stored when the camera opened, album results from the returned uri.
 */
package com.pelbelia.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;

import com.pelbelia.common.interfaces.ImageResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets an image file from the camera or the album for the activity; the result comes to the
 * ImageResultCallback. Results come back through a headless fragment, so the activity needs no
 * code of its own for them.
 */
public class ProcessImageUtil {

    private static final String TAG = "ProcessImageUtil";
    /**
     * These codes tell onResult which request a result belongs to.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALUMB = 2;

    private final FragmentActivity mActivity;
    private ImageResultCallback mResultCallback;
    /**
     * Stored here because the camera only writes to the file and returns no data; onResult reads
     * it back.
     */
    private File mCameraFile;

    public ProcessImageUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public void setImageResultCallback(ImageResultCallback resultCallback) {
        mResultCallback = resultCallback;
    }

    /**
     * Opens the camera, which writes the photo to a new file in the cache folder.
     */
    public void getImageByCamera() {
        File dir = new File(mActivity.getCacheDir(), "camera");
        dir.mkdirs();
        mCameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
        // getUriForFile needs a provider declared under this authority that covers the cache
        // "camera" folder, or it throws.
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (mResultCallback != null) {
            mResultCallback.beforeCamera();
        }
        // Starting from the fragment routes the result to ResultFragment.onActivityResult instead
        // of the activity.
        fragment().startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Opens the album to pick one image.
     */
    public void getImageByAlumb() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment().startActivityForResult(intent, REQUEST_ALUMB);
    }

    private ResultFragment fragment() {
        FragmentManager fm = mActivity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment at once, so it can start an activity right away;
            // AllowingStateLoss also lets this run after the state was saved.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        // Repointed on every request, so the fragment reports to the util that started the latest
        // one.
        fragment.mUtil = this;
        return fragment;
    }

    private void onResult(int requestCode, int resultCode, Intent data) {
        if (mResultCallback == null) {
            return;
        }
        File file = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // A camera that reports OK but wrote nothing leaves an empty file, which counts as
                // failure.
                file = mCameraFile != null && mCameraFile.length() > 0 ? mCameraFile : null;
            } else if (requestCode == REQUEST_ALUMB && data != null && data.getData() != null) {
                file = albumFile(data.getData());
            }
        }
        if (file != null) {
            mResultCallback.onSuccess(file);
        } else {
            // Cancel, an unknown request code, a missing uri or a failed copy all end here.
            mResultCallback.onFailure();
        }
    }

    /**
     * The picked image as a file: a file uri as it is, a content uri copied into the cache
     * folder.
     */
    private File albumFile(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File dir = new File(mActivity.getCacheDir(), "album");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // try-with-resources closes both streams; any IOException or RuntimeException while
        // copying gives null.
        try (InputStream in = mActivity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public static class ResultFragment extends Fragment {

        ProcessImageUtil mUtil;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fragment instance is kept across configuration changes, so its mUtil field is
            // still set when the result comes back.
            setRetainInstance(true);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (mUtil != null) {
                mUtil.onResult(requestCode, resultCode, data);
            }
        }
    }
}
