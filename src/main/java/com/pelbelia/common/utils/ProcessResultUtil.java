/*
 * Checks each requested permission against the activity and runs the task at once when none is
 * missing. Otherwise it passes only the missing permissions to a retained PermissionFragment with
 * no view, which it finds by TAG or adds on the spot. The fragment holds the task in mOnGranted
 * until the system answers, runs it only if every result is granted, and otherwise shows a toast
 * and drops it. One fragment serves all requests of an activity, so a new request made before the
 * answer replaces the pending task.
 */
package com.pelbelia.common.utils;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions through a headless fragment and runs the task once all are
 * granted.
 */
public class ProcessResultUtil {

    private static final String TAG = "ProcessResultUtil";
    private final FragmentActivity mActivity;

    public ProcessResultUtil(FragmentActivity activity) {
        mActivity = activity;
    }

    public void requestPermissions(String[] permissions, Runnable onGranted) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            onGranted.run();
            return;
        }
        FragmentManager fm = mActivity.getSupportFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            // Committed synchronously so the fragment is attached before request() asks through it
            // on the next line; allowing state loss lets the commit go through even after the
            // activity has saved its state.
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.request(missing.toArray(new String[0]), onGranted);
    }

    public static class PermissionFragment extends Fragment {

        private static final int REQUEST_CODE = 1001;
        private Runnable mOnGranted;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keeps this instance, and with it mOnGranted, across configuration changes such as
            // rotation, so the answer still finds its task.
            setRetainInstance(true);
        }

        void request(String[] permissions, Runnable onGranted) {
            mOnGranted = onGranted;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Ignores answers for other request codes, and answers that arrive when no task is
            // pending because it already ran or was dropped.
            if (requestCode != REQUEST_CODE || mOnGranted == null) {
                return;
            }
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show("请在设置中开启所需权限");
                    mOnGranted = null;
                    return;
                }
            }
            // Cleared before running, so a repeated answer cannot run the task twice, and a task
            // that starts a new request keeps that request's pending task.
            Runnable task = mOnGranted;
            mOnGranted = null;
            task.run();
        }
    }
}
