/*
 * A lazily created singleton over one private SharedPreferences file named "SharedPreferences",
 * looked up from the application context on every call. Writes use apply(), so reads in memory see
 * them at once while the disk write happens in the background.
 */
package com.pelbelia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbelia.common.CommonAppContext;

public class SpUtil {

    private static SpUtil sInstance;
    /**
     * A repeated lookup is cheap because the platform caches each preferences file by name.
     */
    private SharedPreferences sp() {
        return CommonAppContext.sInstance.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
    }

    public static SpUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SpUtil();
        }
        return sInstance;
    }

    /** The stored text, or "" when there is none. */
    public String getStringValue(String key) {
        return sp().getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void removeValue(String key) {
        sp().edit().remove(key).apply();
    }

    public void setBooleanValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
