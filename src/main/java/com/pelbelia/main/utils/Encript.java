/*
 * Computes the MD5 digest of the text's UTF-8 bytes and writes it as 32 lower-case hex characters.
 */
package com.pelbelia.main.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Encript {

    /** The lower-case hex MD5 of the text. */
    public static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two digits; -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
