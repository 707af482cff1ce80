/*
 * Null and emptiness checks, used for example on the stored user id before falling back to "0".
 */
package cn.com.ralrelix.findmusician.utils;

import java.util.List;

/**
 * 判空工具
 */
public class CheckUtil {

    /**
     * 对象不为空
     */
    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    /**
     * 字符串不为 null 且去掉空白后不为 ""、"null"
     */
    public static boolean isNotNullString(String str) {
        // Trims before both tests, so "", "   " and " NULL " all return false, and the word null
        // in any case counts as missing.
        return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
    }

    /**
     * 列表不为 null 且有数据
     */
    public static boolean isNotNullList(List<?> list) {
        return list != null && list.size() > 0;
    }
}
