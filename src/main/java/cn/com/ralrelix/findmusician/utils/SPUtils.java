/*
 * Stores and reads single values in the app-private "share_data" preferences file; every method
 * opens that same file through getSp, so values written by put are visible to get, remove and
 * clear.
 */
package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具：存取字符串和整数（按默认值的类型读）
 */
public class SPUtils {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    /**
     * object must be an Integer or a String: an Integer is written with putInt, and anything else
     * goes to the String cast, so a Boolean or Long throws ClassCastException. apply writes to
     * disk asynchronously, but an immediate get already sees the new value.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            editor.putString(key, (String) object);
        }
        editor.apply();
    }

    /**
     * The type of defaultObject picks the getter: an Integer default reads with getInt, and any
     * other default (null included) reads with getString. The stored value must match, e.g.
     * get(ctx, "id", 0) on a key saved as "12" throws ClassCastException.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return getSp(context).getInt(key, (Integer) defaultObject);
        }
        return getSp(context).getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }
}
