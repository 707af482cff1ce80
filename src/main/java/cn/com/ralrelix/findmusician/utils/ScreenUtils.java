/*
 * Reads the display metrics from the context's resources to report the screen height in pixels and
 * to convert pixels to dp.
 */
package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public class ScreenUtils {

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * px 转 dp
     */
    public static int px2Dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest for positive input: 50px at density 3.0
        // gives 16.67 + 0.5 = 17.17, returned as 17.
        return (int) (pxValue / scale + 0.5f);
    }
}
