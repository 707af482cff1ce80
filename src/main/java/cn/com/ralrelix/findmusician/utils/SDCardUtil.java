/*
 * Static helpers for external storage: whether it is mounted, its root path, total and free space,
 * and two routines that empty or measure a folder's direct entries. The size methods read block
 * counts through StatFs and multiply them by the block size. The free-space method measures either
 * the external root or the data directory, chosen by path prefix.
 */
package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class SDCardUtil {
	/**
	 * Throws, so the class is used only through its static methods, even when reached by
	 * reflection.
	 */
	private SDCardUtil() {
    	throw new UnsupportedOperationException("cannot be instantiated");
    }
	
	public static boolean isSDCardEnable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	public static String getSDCardPath() {
		// The trailing separator lets getFreeBytes test path prefixes against it.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}
	/**
	 * 获取SD卡总大小
	 */
	public static long getSDCardAllSize() {
		// Returns 0 for any state other than mounted, including read-only.
		if (isSDCardEnable()) {
			StatFs stat = new StatFs(getSDCardPath());
			// 获取数据块的大小
			long blockSize = stat.getBlockSize();
			// 获取全部数据块的数量
			long totalBlocks = stat.getBlockCount();
			// Multiplied as long: 2,000,000 blocks of 4096 bytes gives 8,192,000,000 bytes, beyond
			// int range.
			long size = totalBlocks * blockSize;
			return size;
		}else{
			return 0;
		}
	}
	
	/**
	 * 得到目录的剩余磁盘空间，单位G
	 */
	public static long getFreeBytes(String filePath) { 
		// 如果是sd卡的下的路径，则获取sd卡可用容量 
		if (filePath.startsWith(getSDCardPath())) { 
			// Any path under the external root is measured at the root itself, so nested folders
			// report the whole volume.
			filePath = getSDCardPath();
		} else { 
			// 如果是内部存储的路径，则获取内存存储的可用容量 
			filePath = Environment.getDataDirectory().getAbsolutePath(); 
		} 
		StatFs stat = new StatFs(filePath); 
		// Four blocks are held back from the count before conversion.
		long availableBlocks = (long) stat.getAvailableBlocks() - 4; 
		
		long blockSize = stat.getBlockSize();
		// Integer division truncates to whole GiB: 3,000,000 blocks of 4096 bytes is
		// 12,288,000,000 bytes, giving 11.
		return availableBlocks*blockSize/1024/1024/1024; 
	}
	
	public static String getRootDirectoryPath() {
		return Environment.getRootDirectory().getAbsolutePath();
	}
	
	
    /** 删除文件夹里面的文件  */
 	public static boolean deleteAllFile(Context context,final File file) {
 		// Only direct entries are deleted and each delete result is ignored, so true means the
 		// listing succeeded. A missing file returns true at once; a null listing returns false.
 		boolean deleteOk=true;
 		Log.i("deleteOk:", "file:"+file.getAbsolutePath());
 		if (!file.exists()) {
 			return deleteOk;
 		} else {
 			String[] path=file.list();
 			if(path!=null&&path.length>0){
	  			for ( int i=0;i<path.length;i++) {
	  				File temp=new File(file.getAbsoluteFile()+"/"+path[i]);
	  					temp.delete();
	  			}
	  			deleteOk=true;
 			}else if (path!=null&&path.length==0) {
 				ToastUtils.show(context,"已清理!");
 				deleteOk=true;
			}else {
				deleteOk=false;
			}
 		return deleteOk;
 		}
    }
 	/**
	 * 获取文件夹大小，单位M
	 *
	 * @param path 路径
	 *
	 * */
	public static int getFileSize(final String path) {
		int filesize = 0;
		File file = new File(path);
		long size = 0;

		try {
			if (file.exists() && file.isDirectory()) {
				File[] fileList = file.listFiles();
				for (File f : fileList) {
					if (!f.isDirectory()) {
						size = size + f.length();
					}
				}
				// Counts only regular files directly inside the folder, truncated to whole MiB:
				// 3,500,000 bytes gives 3. A null listing throws inside the try, which leaves 0.
				filesize = (int) (size / 1024 / 1024);
				System.out.println("文件夹 " + file.getName() + " Size: " + size / 1024
						+ "kb");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filesize;
	}
	
}
