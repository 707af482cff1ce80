/*
 * Wraps Android Base64 with NO_WRAP, so encoded output has no line breaks.
 */
package cn.com.ralrelix.findmusician.utils;

import android.util.Base64;

/**
 * Base64 编码、解码
 */
public class BASE64 {

    /**
     * 编码
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * 解码，不是合法 Base64 时抛 IllegalArgumentException
     */
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.NO_WRAP);
    }
}
