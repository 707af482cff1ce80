/*
 * Wraps the Qiniu storage SDK's upload manager so that uploads go over plain HTTP to one fixed
 * host taken from UrlConfig, instead of to the SDK's own zones. The static block switches off SDK
 * log collection once, when the class loads. The constructor builds the single SDK manager, and
 * both put overloads hand their arguments to it unchanged.
 */
package cn.com.ralrelix.findmusician.utils.qiniu;

import cn.com.ralrelix.findmusician.http.UrlConfig;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

/**
 * 七牛上传：交给七牛 SDK 的表单上传，上传地址为服务器(host:port)
 */
public class UploadManager {

    static {
        //不记录、不上报七牛的上传日志(不连七牛的服务器)
        com.qiniu.android.collect.Config.isRecord = false;
        com.qiniu.android.collect.Config.isUpload = false;
    }

    /**
     * One SDK manager per wrapper instance, configured once in the constructor and shared by both
     * put overloads.
     */
    private final com.qiniu.android.storage.UploadManager uploadManager;

    public UploadManager() {
        String host = UrlConfig.host("http://api.music-host.example:9890").replaceFirst("^https?://", "").replaceAll("/+$", "");
        Configuration configuration = new Configuration.Builder()
                .zone(new FixedZone(new String[]{host}))
                .useHttps(false)
                //文件都用表单上传
                .putThreshhold(Integer.MAX_VALUE)
                .build();
        uploadManager = new com.qiniu.android.storage.UploadManager(configuration);
    }

    /**
     * 上传文件: key 七牛 key，token 上传凭证，handler 完成回调(主线程)，options 上传选项(可为 null)
     */
    public void put(File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        uploadManager.put(file, key, token, handler, options);
    }

    /**
     * 上传数据
     */
    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        uploadManager.put(data, key, token, handler, options);
    }
}
