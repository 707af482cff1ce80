/*
 * Shows short toasts on the given context: plain text, text from a string resource, text at a
 * chosen gravity, or an image-only toast built from a fresh ImageView.
 */
package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtils {

    /**
     * 短时间显示
     */
    public static void show(Context context, CharSequence message) {
        // Behaves the same as showShort; both use LENGTH_SHORT.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 短时间显示（字符串资源）
     */
    public static void show(Context context, int resId) {
        // resId must name a string resource; an unknown id makes makeText throw
        // Resources.NotFoundException.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 指定位置显示，gravity 如 Gravity.CENTER、Gravity.TOP
     */
    public static void showMyToast(Context context, CharSequence message, int gravity) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // Both offsets are 0, so the toast sits flush against the given gravity edge, or exactly
        // centred for Gravity.CENTER.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    /**
     * 居中显示一张图片的 Toast
     */
    public static void showMyLayoutToast(Context context, int imageResId) {
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResId);
        // A Toast built with the constructor has no view of its own, so setView must run before
        // show; otherwise show throws.
        Toast toast = new Toast(context);
        toast.setView(imageView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
