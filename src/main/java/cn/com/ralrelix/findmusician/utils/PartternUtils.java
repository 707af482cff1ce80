/*
 * Pattern checks on trimmed input. Every method needs a non-null argument, because trim is called
 * first.
 */
package cn.com.ralrelix.findmusician.utils;

/**
 * 正则校验工具
 */
public class PartternUtils {

    /**
     * 是否 11 位手机号：1 开头，第二位 3-9
     */
    public static boolean isPhoneNumber(String phone) {
        return phone.trim().matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /**
     * 是否纯数字（如验证码）
     */
    public static boolean isNumber(String str) {
        // Accepts one or more ASCII digits after trimming, so an empty string fails.
        return str.trim().matches("\\d+");
    }
}
