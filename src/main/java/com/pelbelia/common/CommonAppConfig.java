package com.pelbelia.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * The login session and the server addresses; each address is a setting (a system property)
 * whose default is the stand-in server on this machine.
 */
public class CommonAppConfig {

    public static final String HOST = System.getProperty("pelbelia.host", "http://127.0.0.1:8787");
    public static final String SHOP_HOST = System.getProperty("pelbelia.shop.host", HOST);

    private static CommonAppConfig sInstance;

    private String mUid;
    private String mToken;

    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    private SharedPreferences sp() {
        return CommonAppContext.sInstance.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public String getUid() {
        if (mUid == null) {
            mUid = sp().getString("uid", "");
        }
        return mUid;
    }

    public String getToken() {
        if (mToken == null) {
            mToken = sp().getString("token", "");
        }
        return mToken;
    }

    public String getVersion() {
        try {
            Context context = CommonAppContext.sInstance;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
