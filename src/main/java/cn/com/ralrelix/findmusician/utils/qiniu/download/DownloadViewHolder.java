/*
 * Abstract callback for one download: a subclass implements the six state hooks, and downloadInfo
 * holds the record currently being reported so those hooks can read its state or progress.
 */
package cn.com.ralrelix.findmusician.utils.qiniu.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 下载回调，DownloadManager 在主线程调用；downloadInfo 为当前回调的下载记录
 */
public abstract class DownloadViewHolder {

    /**
     * Set in the constructor and replaced by update, so one holder can be rebound to a different
     * record.
     */
    protected DownloadInfo downloadInfo;

    //view: 显示下载的视图(没有用到)
    public DownloadViewHolder(View view, DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    /**
     * Only swaps the record and calls no hook, so the subclass shows nothing new until the next
     * callback arrives.
     */
    public void update(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    //等待下载
    public abstract void onWaiting();

    //开始下载
    public abstract void onStarted();

    //下载中 total 文件大小(未知为 -1)  current 已下载
    public abstract void onLoading(long total, long current);

    //下载完成
    public abstract void onSuccess(File result);

    //下载出错
    public abstract void onError(Throwable ex, boolean isOnCallback);

    //停止下载
    public abstract void onCancelled(Callback.CancelledException cex);
}
