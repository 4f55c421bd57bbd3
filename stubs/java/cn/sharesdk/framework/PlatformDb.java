// Stand-in for ShareSDK (cn.sharesdk.framework, a share and sign-in service): the signed-in
// account of a platform, under ShareSDK's keys ("userID", "nickname", "icon", "unionid", ...).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

    private final HashMap<String, String> mValues = new HashMap<>();

    public String get(String key) {
        return mValues.get(key);
    }

    public void put(String key, String value) {
        mValues.put(key, value);
    }

    public String getUserId() {
        return mValues.get("userID");
    }

    public String getUserName() {
        return mValues.get("nickname");
    }

    public String getUserIcon() {
        return mValues.get("icon");
    }
}
