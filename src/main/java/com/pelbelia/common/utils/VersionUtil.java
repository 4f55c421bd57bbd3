/*
 * Returns the app's own versionName from its package info, or "" when the package manager cannot
 * find the package.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelbelia.common.CommonAppContext;

public final class VersionUtil {

    public static String getVersionName() {
        Context context = CommonAppContext.sInstance;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
