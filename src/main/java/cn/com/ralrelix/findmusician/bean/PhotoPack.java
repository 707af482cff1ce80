/*
 * Value holder for one media library entry. Its two strings are set independently and start as
 * null.
 */
package cn.com.ralrelix.findmusician.bean;

/**
 * 媒体库中的一个文件(或目录)的路径信息
 */
public class PhotoPack {

    //文件名
    private String pathName;

    //完整路径(目录时为目录中第一个文件的路径)
    private String firstPhotoPath;

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public void setFirstPhotoPath(String firstPhotoPath) {
        this.firstPhotoPath = firstPhotoPath;
    }
}
