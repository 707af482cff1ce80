/*
 * Checks runtime permissions and requests whichever are not yet granted.
 */
package cn.com.ralrelix.findmusician.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：已有权限返回 true；没有时（context 是 Activity）发起申请并返回 false
 */
public class GetPermission {

    /**
     * 写存储权限
     */
    public static boolean getWritePermission(Context context) {
        // Request code 101 tells write-storage results apart from camera results (102) in the
        // Activity's onRequestPermissionsResult.
        return checkOrRequest(context, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    /**
     * 相机权限（拍照要存文件，连同存储权限）
     */
    public static boolean getCameraPermission(Context context) {
        return checkOrRequest(context, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
    }

    private static boolean checkOrRequest(Context context, String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Only permissions not yet granted are collected, so the system dialog asks only for
            // what is missing.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            return true;
        }
        // A non-Activity context cannot show the request dialog, so it just gets false with no
        // request made.
        if (context instanceof Activity) {
            // The result arrives later through the Activity's onRequestPermissionsResult. The
            // false returned here means only "not granted yet".
            ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[denied.size()]), requestCode);
        }
        return false;
    }
}
