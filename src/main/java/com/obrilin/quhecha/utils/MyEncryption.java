/*
 * String helpers that encode text as UTF-8 and then give its MD5 as lowercase hex, or convert it
 * to and from Base64 without line breaks. Checked encoding and algorithm exceptions are rethrown
 * as IllegalStateException, since MD5 and UTF-8 are always present on Java platforms.
 */
package com.obrilin.quhecha.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具类
 */
public class MyEncryption {
    /**
     * MD5，小写十六进制
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints as "ff" and 10 as
                // "0a", always two digits.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encryptBASE64(String text) {
        try {
            // NO_WRAP keeps the result on one line with no trailing newline.
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decryptBASE64(String text) {
        try {
            // Input that is not valid Base64 makes decode throw IllegalArgumentException, which is
            // not caught here.
            return new String(Base64.decode(text, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
