package com.pelbelia.install;

import android.app.Activity;

/**
 * The install-referral data passed along with a third-party log in. No install-referral service
 * is wired into this build, so the data is always empty.
 */
public final class InstallUtil {

    public static void getInstallData(Activity activity, Callback callback) {
        // The callback runs before this method returns, always with an empty string.
        callback.onInstallData("");
    }

    public interface Callback {
        void onInstallData(String installData);
    }
}
