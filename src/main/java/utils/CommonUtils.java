/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, and returns an empty
 * string if hashing fails.
 */
package utils;

import java.security.MessageDigest;

import logging.Logger;

public class CommonUtils {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x gives two digits: -1
                // becomes ff and 10 becomes 0a.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Throwable th) {
            Logger.warn("CommonUtils", "md5 failed, " + th.getMessage());
        }
        return "";
    }
}
