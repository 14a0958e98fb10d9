package com.brivetro.highstudent.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of UTF-8 text, as hex.
 */
public class Md5Util {

    private Md5Util() {
    }

    /**
     * Lower-case hex MD5 of the text (the "md5" request field).
     */
    public static String md5(String text) {
        return encode(text).toLowerCase();
    }

    /**
     * Upper-case hex MD5 of the text.
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return AesCipherUtils.bytesToHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
