/*
 * Deletes this app's storage when the system reports that the app itself has been uninstalled.
 * onReceive filters the broadcast by action and by the package named in its data, then calls
 * deleteDirectory on the app root folder and deleteAllFile on the music cache folder.
 * deleteDirectory walks the tree recursively and uses deleteFile for plain files, while
 * deleteAllFile removes only the direct entries of one folder.
 */
package cn.com.ralrelix.findmusician.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.ralrelix.findmusician.constants.CommonConstants;

import java.io.File;

public class DeleteFilePathReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("packageName::", "==" + intent.getAction());
        Log.i("packageName::", "==####");
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
            String packageName = intent.getDataString();
            Log.e("Test","---------------PACKAGE_REMOVED"+packageName);
            //只在卸载本应用时才删除
            if (!("package:" + context.getPackageName()).equals(packageName)) {
                // The data string has the form package:<name>, so it is compared with that prefix
                // plus this app's own package name; removals of other apps return here without
                // deleting anything.
                return;
            }
            //删除应用目录及音乐缓存目录下的文件
            deleteDirectory(CommonConstants.FILE_NAME);
            File file = new File(CommonConstants.MUSIC_CACHE_FILE_NAME);
            deleteAllFile(file);

            Log.i("packageName::", "==" + packageName+ "\n" + deleteAllFile(file));
        }
    }
    /**
     * 删除指定文件夹下所有文件
     *
     * @param file 文件夹
     */
    public  boolean deleteAllFile(File file) {
        // Only the folder's direct entries are removed; a subfolder that still holds files is kept
        // because File.delete fails on a non-empty directory. The result is always true.
        boolean flag = true;
        if (file.exists()) {
            String[] tempList = file.list();
            File temp = null;
            if (tempList == null) return flag;
            for (int i = 0; i < tempList.length; i++) {
                temp = new File(file.getAbsoluteFile() + "/" + tempList[i]);
                temp.delete();
            }
        }
        return flag;
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    public boolean deleteDirectory(String filePath) {
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        if (!filePath.endsWith(File.separator)) {
            filePath = filePath + File.separator;
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        //删除文件夹中的所有文件包括子目录
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                // The loop stops at the first child that fails, so the current directory is kept
                // and false is passed back up the recursion.
                if (!flag) break;
            } //删除子目录
            else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;
        //删除当前目录
        return dirFile.delete();
    }

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件路径
     * @return 文件删除成功返回true，否则返回false
     */
    public boolean deleteFile(String filePath) {
        // A path that does not exist yields false rather than counting as deleted.
        File file = new File(filePath);
        //如果文件存在，则直接删除
        return file.exists() && file.delete();
    }

}
