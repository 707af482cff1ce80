package cn.com.ralrelix.findmusician.utils;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class PartternUtils {

    // 11 位手机号：1 开头，第二位 3-9
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    // 纯数字（如验证码）
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    private PartternUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 是否手机号
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    /**
     * 是否邮箱
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 是否纯数字
     */
    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }
}
