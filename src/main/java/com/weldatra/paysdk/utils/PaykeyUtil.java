/*
 * Hashes the UTF-8 bytes with MD5 into 32 lowercase hex characters. Any exception, including one
 * from a null input, yields an empty string.
 */
package com.weldatra.paysdk.utils;

import java.security.MessageDigest;

public class PaykeyUtil {
    /**
     * 32 位小写 md5。
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // & 0xff maps the signed byte into 0–255, so -1 prints as ff rather than ffffffff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
