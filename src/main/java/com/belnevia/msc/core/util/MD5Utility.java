package com.belnevia.msc.core.util;

import java.security.MessageDigest;

/** MD5 hex digests (cache file names, the check-in signature). */
public final class MD5Utility {

    private MD5Utility() {
    }

    /** The lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String md5Appkey(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
