// Stand-in for Umeng analytics (com.umeng.analytics, a reporting service): reports nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String provider, String id) {
    }
}
