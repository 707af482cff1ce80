package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 系统信息工具
 */
public class SystemUtil {

    /**
     * 没有在 AndroidManifest 里配置 JPUSH_CHANNEL 时极光用的默认渠道
     */
    private static final String DEFAULT_CHANNEL = "developer-default";

    private SystemUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 设备号：IMEI，取不到（无权限、无电话功能）时用 ANDROID_ID，都没有返回 ""
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (Exception e) {
            imei = null;
        }
        if (!CheckUtil.isNotNullString(imei)) {
            try {
                imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                imei = null;
            }
        }
        return imei == null ? "" : imei;
    }

    /**
     * 当前版本名
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 推送渠道：AndroidManifest 中 meta-data JPUSH_CHANNEL 的值
     */
    public static String selectChanelId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object channel = appInfo.metaData.get("JPUSH_CHANNEL");
                if (channel != null && CheckUtil.isNotNullString(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 用默认渠道
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * 只保留字符串里的数字（如接口返回的状态码、用户 id）
     */
    public static String StringFilter(String str) {
        if (str == null) {
            return "";
        }
        return str.replaceAll("[^0-9]", "").trim();
    }
}
