/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.renrevia.app.folk.common.utils;

import java.security.MessageDigest;

public class MD5 {

    /**
     * UTF-8 字节的 MD5，32 位小写十六进制。
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 prints as
                // "ff" and not as a negative value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including a null text, reaches the caller unchecked, wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
