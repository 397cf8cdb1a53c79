package com.zalvidor.shentu.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * The hex MD5 of the text's UTF-8 bytes; null when the platform has no MD5.
     */
    public static String getStrMD5(String text) {
        try {
            // text must not be null.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the result is always 32 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Tools.printExceptionInfo(e);
            return null;
        }
    }
}
