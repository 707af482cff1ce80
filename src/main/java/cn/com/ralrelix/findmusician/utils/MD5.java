/*
 * Hashes a string's UTF-8 bytes with MD5 and returns lowercase hex.
 */
package cn.com.ralrelix.findmusician.utils;

import java.security.MessageDigest;

/**
 * MD5 加密
 */
public class MD5 {

    /**
     * 32 位小写 md5
     */
    public static String md5(String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"))) {
                // %02x prints a negative byte as its unsigned value, for example -1 becomes "ff",
                // so 16 bytes give exactly 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
