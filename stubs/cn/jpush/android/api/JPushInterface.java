/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): push registration.
 * No push server is reached: init() registers this install with a registration id generated once
 * and kept in SharedPreferences, which getRegistrationID() returns; onResume/onPause only count.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode;
    private static int resumedCount;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** 初始化：本机第一次初始化时生成注册 id */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        if (debugMode) {
            Log.d(TAG, "registered, registration id " + id);
        }
    }

    /** 本机的注册 id(每次安装固定) */
    public static String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            // 形如 "1a0018970aa2f1b4c3d" 的 19 位十六进制串
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder("1");
            for (int i = 0; i < 18; i++) {
                sb.append(Character.forDigit(random.nextInt(16), 16));
            }
            id = sb.toString();
            sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }

    public static void onResume(Context context) {
        resumedCount++;
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName() + " (" + resumedCount + ")");
        }
    }

    public static void onPause(Context context) {
        if (resumedCount > 0) {
            resumedCount--;
        }
        if (debugMode) {
            Log.d(TAG, "onPause " + context.getClass().getSimpleName() + " (" + resumedCount + ")");
        }
    }
}
