/*
 * Keeps the login session (uid, token and the user's profile as JSON) in SpUtil preferences, reads
 * the server addresses once when the class loads, and gives the app's version name. setLoginInfo
 * and setUserBean write the keys that getUid, getToken and getUserBean read. An empty uid marks
 * the user as logged out and also drops the stored profile. setLocationInfo writes the keys that
 * AppTypeConfig's location readers use.
 */
package com.pelbelia.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.bean.ConfigBean;
import com.pelbelia.common.bean.UserBean;
import com.pelbelia.common.http.CommonHttpUtil;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.SpUtil;

/**
 * The login session and the server addresses; each address is a setting (a system property)
 * whose default is the stand-in server on this machine.
 */
public class CommonAppConfig {

    /**
     * Read once at class load. SHOP_HOST falls back to HOST when its own property is unset, so one
     * setting can point both at the same server.
     */
    public static final String HOST = System.getProperty("pelbelia.host", "http://127.0.0.1:8787");
    public static final String SHOP_HOST = System.getProperty("pelbelia.shop.host", HOST);
    /**
     * Class initialization reads CommonAppContext.sInstance. This class must not be first touched
     * before the application's onCreate has set it, or a NullPointerException occurs.
     */
    public static final String CAMERA_IMAGE_PATH = CommonAppContext.sInstance.getCacheDir() + "/camera/";
    public static final String GIF_PATH = CommonAppContext.sInstance.getCacheDir() + "/gif/";

    private static CommonAppConfig sInstance;

    /**
     * Created on first use and reused after that; the instance has no fields, as every value lives
     * in SpUtil.
     */
    public static CommonAppConfig getInstance() {
        if (sInstance == null) {
            sInstance = new CommonAppConfig();
        }
        return sInstance;
    }

    public String getUid() {
        return SpUtil.getInstance().getStringValue("uid");
    }

    public String getToken() {
        return SpUtil.getInstance().getStringValue("token");
    }

    public boolean isLogin() {
        return !getUid().isEmpty();
    }

    /**
     * Stores the session; an empty uid logs out.
     */
    public void setLoginInfo(String uid, String token, boolean save) {
        SpUtil.getInstance().setStringValue("uid", uid);
        SpUtil.getInstance().setStringValue("token", token);
        // Clearing the profile here keeps getUserBean from returning the previous user's data
        // after a log out.
        if (uid.isEmpty()) {
            setUserBean(null);
        }
    }

    /**
     * The logged-in user's profile; an empty one before it has been fetched.
     */
    public UserBean getUserBean() {
        String json = SpUtil.getInstance().getStringValue("userInfo");
        // Fields missing from the stored JSON stay null or 0 in the parsed bean.
        return json.isEmpty() ? new UserBean() : JSON.parseObject(json, UserBean.class);
    }

    public void setUserBean(UserBean bean) {
        SpUtil.getInstance().setStringValue("userInfo", bean == null ? "" : JSON.toJSONString(bean));
    }

    public void setLocationInfo(double lng, double lat, String province, String city, String district) {
        SpUtil sp = SpUtil.getInstance();
        // Coordinates are kept as the text of String.valueOf, e.g. 120.15 as "120.15", and
        // AppTypeConfig.getLat and getLng hand that text back unchanged.
        sp.setStringValue("lng", String.valueOf(lng));
        sp.setStringValue("lat", String.valueOf(lat));
        sp.setStringValue("province", province);
        sp.setStringValue("city", city);
        sp.setStringValue("district", district);
    }

    public void getConfig(CommonCallback<ConfigBean> callback) {
        CommonHttpUtil.getConfig(callback);
    }

    public String getVersion() {
        try {
            Context context = CommonAppContext.sInstance;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package manager cannot find this app's own package.
            return "";
        }
    }
}
