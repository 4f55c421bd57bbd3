/*
 * Builds a signed, compressed login ticket for one user id. hmacsha256 signs a newline-separated
 * text of the identifier, app id, issue time and expiry with the configured key. genTestUserSig
 * puts that signature and the same fields into a JSON document, deflates it and passes the bytes
 * to base64Url. The app id and key are read once, when the class loads.
 */
package com.pelbelia.main.live.liveroom.debug;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.zip.Deflater;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the IM UserSig on the device (TLS signature 2.0: HMAC-SHA256 over the user, app id and
 * times, deflated and URL-safe base64), as Tencent's debug helper does. The app id and the key
 * are settings: the system properties pelbelia.im.sdkappid and pelbelia.im.secretkey.
 */
public class GenerateTestUserSig {

    /**
     * Long.parseLong throws if the property is set but is not a number, and that fails the class's
     * static initialisation.
     */
    public static final long SDKAPPID = Long.parseLong(System.getProperty("pelbelia.im.sdkappid", "0"));
    private static final String SECRETKEY = System.getProperty("pelbelia.im.secretkey", "stand-in");
    /** Seven days, in seconds. */
    private static final long EXPIRETIME = 604800;

    public static String genTestUserSig(String userId) {
        // Seconds since the epoch. The same value goes into TLS.time and into the signed text, so
        // the two always agree.
        long now = System.currentTimeMillis() / 1000;
        try {
            JSONObject doc = new JSONObject();
            doc.put("TLS.ver", "2.0");
            doc.put("TLS.identifier", userId);
            doc.put("TLS.sdkappid", SDKAPPID);
            doc.put("TLS.expire", EXPIRETIME);
            doc.put("TLS.time", now);
            doc.put("TLS.sig", hmacsha256(userId, now));
            Deflater deflater = new Deflater();
            deflater.setInput(doc.toString().getBytes(StandardCharsets.UTF_8));
            deflater.finish();
            // The compressed document is taken with one deflate call into this buffer, and length
            // is the count of bytes written into it.
            byte[] buffer = new byte[2048];
            int length = deflater.deflate(buffer);
            // end releases the deflater's native memory, so it must come after deflate has
            // produced the output.
            deflater.end();
            return base64Url(Arrays.copyOf(buffer, length));
        } catch (JSONException | GeneralSecurityException e) {
            // On a JSON or crypto failure the caller gets an empty string instead of an exception.
            return "";
        }
    }

    private static String hmacsha256(String userId, long now) throws GeneralSecurityException {
        // Field names, their order and the trailing newline after every line, the last included,
        // are all part of the signed bytes, so changing any of them changes the signature.
        String content = "TLS.identifier:" + userId + "\n"
                + "TLS.sdkappid:" + SDKAPPID + "\n"
                + "TLS.time:" + now + "\n"
                + "TLS.expire:" + EXPIRETIME + "\n";
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(SECRETKEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.encodeToString(hmac.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    private static String base64Url(byte[] bytes) {
        // Base64 without line breaks, then '+', '/' and '=' become '*', '-' and '_', so "ab+/=="
        // turns into "ab*-__".
        return Base64.encodeToString(bytes, Base64.NO_WRAP).replace('+', '*').replace('/', '-').replace('=', '_');
    }
}
