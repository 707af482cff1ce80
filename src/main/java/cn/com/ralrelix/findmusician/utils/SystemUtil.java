/*
 * Collects device and app facts from system services and the package manager (device id, version
 * name, push channel) and offers a digits-only filter for strings.
 */
package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 系统信息工具
 */
public class SystemUtil {

    /**
     * 设备号(IMEI)，取不到(无权限)时返回 ""
     */
    public static String getIMEI(Context context) {
        try {
            // Only a SecurityException, raised when the phone-state permission is missing, falls
            // back to ""; a null id reported by the platform is returned as null.
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 推送渠道：AndroidManifest 中 meta-data JPUSH_CHANNEL 的值，没有时用极光的默认渠道
     */
    public static String selectChanelId(Context context) {
        try {
            // Any failure returns the default: a manifest with no meta-data makes metaData null,
            // and a missing JPUSH_CHANNEL key makes channel null, and both end in a
            // NullPointerException caught here. A numeric value is turned into text by toString.
            Object channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("JPUSH_CHANNEL");
            return channel.toString();
        } catch (Exception e) {
            return "developer-default";
        }
    }

    /**
     * 只保留字符串里的数字（如接口返回的状态码、用户 id）
     */
    public static String StringFilter(String str) {
        // Removes every non-digit, e.g. "code: 200" becomes "200" and "abc" becomes ""; a null str
        // throws NullPointerException.
        return str.replaceAll("[^0-9]", "");
    }
}
