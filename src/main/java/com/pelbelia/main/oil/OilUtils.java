package com.pelbelia.main.oil;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.main.utils.Encript;

/**
 * The fuel platform (团油): its address and the app's account there, each a setting (a system
 * property); the address defaults to the app's server, the stand-in on this machine.
 */
public final class OilUtils {

    /**
     * Each setting is read once, when the class loads. Changing the system property afterwards has
     * no effect.
     */
    public static final String TUANYOU_URL = System.getProperty("pelbelia.oil.host", CommonAppConfig.HOST);
    public static final String TUANYOU_KEY = System.getProperty("pelbelia.oil.key", "YOUR_APP_KEY");
    public static final String TUANYOU_CODE = System.getProperty("pelbelia.oil.code", "YOUR_PLATFORM_CODE");
    private static final String TUANYOU_SECRET = System.getProperty("pelbelia.oil.secret", "YOUR_APP_SECRET");

    /**
     * The platform's signature of the joined names and values: the MD5 of the text wrapped in the
     * app secret.
     */
    public static String oilTuanYouSign(String text) {
        // The secret goes on both ends, so secret "s" and text "ab" are hashed as "sabs".
        return Encript.md5(TUANYOU_SECRET + text + TUANYOU_SECRET);
    }
}
