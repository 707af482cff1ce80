/*
 * Uploads images to Qiniu storage and downloads files, retrying a failed download when the network
 * comes back. Each upload first GETs an upload token, key and public URL from the app server for
 * the stored user id. It then passes the file or bytes to the UploadManager and hands the URL to
 * the Callback on success. Downloads go through the shared DownloadManager with one view holder
 * whose callbacks show toasts. On failure the holder keeps the DownloadInfo and registers a
 * receiver that restarts it. The token, key, fileName, type and downloadinfo fields are shared by
 * all calls on an instance, so each call replaces the previous values.
 */
package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.broadcast.BroadcastUitls;
import cn.com.ralrelix.findmusician.broadcast.NetworkChangedBroadcast;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.qiniu.UploadManager;
import cn.com.ralrelix.findmusician.utils.qiniu.download.DownloadInfo;
import cn.com.ralrelix.findmusician.utils.qiniu.download.DownloadManager;
import cn.com.ralrelix.findmusician.utils.qiniu.download.DownloadState;
import cn.com.ralrelix.findmusician.utils.qiniu.download.DownloadViewHolder;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 *@describe 七牛上传下载工具类
 */
public class UpLoadDownLoad {
    /**
     * Used for toasts, preferences, package lookup and receiver registration; the singleton keeps
     * the context from its first call.
     */
    private Context context;
    private static UpLoadDownLoad instance;

    public UpLoadDownLoad(Context context) {
        this.context = context;
    }

    /**
     * Creates one shared instance on the first call, and later calls ignore their context
     * argument.
     */
    public static UpLoadDownLoad getInstance(Context context) {
        if (instance == null) {
            instance = new UpLoadDownLoad(context);
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Overwritten by each upload's server response.
     */
    private String token = "";
    private String key = "";

    /*
     *@param keyName 七牛key name  type图片类型  上传完成后 callback 得到地址
     */
    public void upLoadImageview(final String path, String keyName, int type, final Callback callback) {
        // keyName is only sent in the token request; the key actually used for the upload comes
        // back in the response.
        key = keyName;
        UrlConfig.getCodeMsg();
        // The server reply must hold a cloud_storage_token object with token, key and url fields.
        HttpTask.getInstance().get(UrlConfig.uploadImg(new ShareConfig(context).getU_ID(), type, key), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.i("resultDownload:", "result=" + result.toString());
                JSONObject jsonObject = null;
                // For an unparsable reply, the exception is printed, a failure toast is shown, and
                // no upload or callback happens.
                try {
                    jsonObject = new JSONObject(result.toString());
                } catch (JSONException e) {
                    try {
                        throw e;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    ToastUtils.show(context, "上传失败！");
                    return;
                }
                try {
                    // A missing field throws JSONException, which is caught below with only a
                    // stack trace, so the caller gets neither a callback nor a toast.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("cloud_storage_token");
                    token = jsonObject1.getString("token");
                    key = jsonObject1.getString("key");
                    // The public URL is known before the upload and is captured final so the
                    // completion handler can pass it on.
                    final String url = jsonObject1.getString("url");
                    Log.i("!@#123url", url);
                    UploadManager uploadManager = new UploadManager();
                    File file = new File(path);
                    uploadManager.put(file, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Log.i("key!@#:::", key + "\n" + response + "\n" + info + "\n" + url);
                            // Callback.geturl fires only when the upload reports OK; otherwise a
                            // failure toast is shown.
                            if (info.isOK()) {
                                callback.geturl(url);
                            } else {
                                ToastUtils.show(context, "上传失败！");
                            }
                        }
                    }, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed token request shows the same toast, and the callback is not called.
                ToastUtils.show(context, "上传失败！");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Receives the server-issued public URL once an upload succeeds.
     */
    public interface Callback {
        void geturl(String url);
    }

    /*
     *@param keyName 七牛key name  type图片类型
     */
    public synchronized void upLoadImageview(final byte[] data, String keyName, int type, final Callback callback) {
        // Same flow as the path version, but it uploads the in-memory bytes; a malformed reply
        // only prints a stack trace, with no toast.
        key = keyName;
        HttpTask.getInstance().get(UrlConfig.uploadImg(new ShareConfig(context).getU_ID(), type, key), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("cloud_storage_token");
                    token = jsonObject1.getString("token");
                    key = jsonObject1.getString("key");
                    final String url = jsonObject1.getString("url");
                    UploadManager uploadManager = new UploadManager();
                    uploadManager.put(data, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Log.i("key!@#:::", key + "\n" + response + "\n" + info + "\t" + url);
                            if (info.isOK()) {
                                callback.geturl(url);
                            } else {
                                ToastUtils.show(context, "上传失败！");
                            }
                        }
                    }, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(context, "上传失败！");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /*
     *@param keyName 七牛key name  type图片类型
     */
    public void upLoadHeadview(final byte[] data, String keyName, int type, final Callback callback) {
        // Same byte-upload flow, but it also shows a success toast after handing the URL to the
        // callback.
        key = keyName;
        HttpTask.getInstance().get(UrlConfig.uploadImg(new ShareConfig(context).getU_ID(), type, key), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    Log.i("!@#123", jsonObject.toString());
                    JSONObject jsonObject1 = jsonObject.getJSONObject("cloud_storage_token");
                    token = jsonObject1.getString("token");
                    key = jsonObject1.getString("key");
                    final String url = jsonObject1.getString("url");
                    Log.i("!@#123url", url);
                    UploadManager uploadManager = new UploadManager();
                    uploadManager.put(data, key, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            Log.i("key!@#:::", key + "\n" + response + "\n" + info + "\t" + url);
                            if (info.isOK()) {
                                callback.geturl(url);
                                ToastUtils.show(context, "上传成功！");
                            } else {
                                ToastUtils.show(context, "上传失败！");
                            }
                        }
                    }, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(context, "上传失败！");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The last DownloadInfo to retry after network recovery, set when a download enters waiting or
     * fails.
     */
    private DownloadInfo downloadinfo;
    /**
     * Name of the current download relative to CommonConstants.FILE_NAME; names containing music/
     * suppress the start and finish toasts.
     */
    private String fileName = "";
    /**
     * One holder serves every download started by downLoad, and the shared fileName and type
     * decide its toasts. The initializer block takes the DownloadManager singleton when the holder
     * is built.
     */
    private DownloadViewHolder downloadHolder = new DownloadViewHolder(null, new DownloadInfo()) {
        DownloadManager downloadManager;

        {
            downloadManager = DownloadManager.getInstance();
        }

        @Override
        public void onWaiting() {
            // Saves the info for a later retry and starts the download with this holder as
            // listener, so progress reaches the callbacks below.
            downloadinfo = downloadInfo;
            Log.i("fileName$$", "url:" + downloadInfo.getUrl());
            try {
                downloadManager.startDownload(downloadInfo.getUrl(), downloadInfo.getLabel(),
                        downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
                        downloadInfo.isAutoRename(), this);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStarted() {
            Log.i("fileName$$", "fileName:" + fileName);
            // The start toast shows only when downLoad was called with type 1 and a non-music
            // path.
            if (type == 1 && !fileName.contains("music/")) {
                ToastUtils.showMyLayoutToast(context, R.mipmap.down_load_toast_img);
            }

        }

        @Override
        public void onLoading(long total, long current) {
            Log.i("!@#loadLoading", total + "\n" + current + "\n" + downloadInfo.getId() + downloadInfo.getProgress());
        }

        @Override
        public void onSuccess(File result) {
            // The completion toast names the saved file unless it is a music path.
            if (!fileName.contains("music/")) {
                ToastUtils.show(context, "下载完成,保存至\t" + result);
            }
            Log.i("!@#loadSuccess", result.toString());

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.i("ex##!!::", "error=" + ex.toString());
            ToastUtils.show(context, "请检查网络状态或此歌曲链接是否正确");
            DownloadState state = downloadInfo.getState();
            // Waiting or started downloads are stopped, errored or stopped ones wait for a network
            // broadcast, and finished ones only report completion.
            switch (state) {
                case WAITING:
                case STARTED:
                    downloadManager.stopDownload(downloadInfo);
                    break;
                case ERROR:
                case STOPPED:
                    downloadinfo = downloadInfo;//网络恢复后重新下载出错的这个
                    try {
                        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                        // The action is the package name plus the check-network suffix, which is
                        // the same string the receiver tests.
                        IntentFilter intentfiler = new IntentFilter(packageInfo.packageName+BroadcastUitls.BROADCAST_CHECKNETWORK);
                        context.registerReceiver(networkChangedBroadcast, intentfiler);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case FINISHED:
                    Toast.makeText(context, "已经下载完成", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

        }
    };
    /**
     * Listens for the package-specific network action and resumes the saved download through
     * downloadHolder.
     */
    NetworkChangedBroadcast networkChangedBroadcast = new NetworkChangedBroadcast() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Broadcasts with any other action are ignored.
                if (intent.getAction().equals(packageInfo.packageName+BroadcastUitls.BROADCAST_CHECKNETWORK)) {
                    Bundle bundle = intent.getExtras();
                    Log.i("!@#have", bundle.toString());
                    DownloadManager downloadManager = DownloadManager.getInstance();
                    if (bundle.equals("")) {
                        Log.i("!@#network", "NoNetwork");
                        downloadManager.stopDownload(downloadinfo);
                    } else {
                        try {
                            // The restart reuses the saved URL, label, path and flags, then
                            // unregisters so later broadcasts do not restart it again.
                            downloadManager.startDownload(downloadinfo.getUrl(), downloadinfo.getLabel(),
                                    downloadinfo.getFileSavePath(), downloadinfo.isAutoResume(),
                                    downloadinfo.isAutoRename(), downloadHolder);
                            context.unregisterReceiver(networkChangedBroadcast);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by downLoad and read in onStarted; the value 1 enables the start toast.
     */
    private int type = 0;

    /*
     * 下载七牛文件
     * @param String url  String label 下载网页地址  名字
     * @param String filename
     * @param type 为1且文件名不含"music/"时，开始下载会提示
     * */
    public void downLoad(String url, String label, String filename, int type) {
        // type and fileName are stored before starting, so the holder's callbacks see this call's
        // values.
        this.type = type;
        fileName = filename;
        try {
            // Saves under CommonConstants.FILE_NAME plus filename, with auto-resume on and
            // auto-rename off.
            DownloadManager.getInstance().startDownload(url, label,
                    CommonConstants.FILE_NAME + filename, true, false, downloadHolder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
