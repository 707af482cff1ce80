package cn.com.ralrelix.findmusician.utils.qiniu.download;

/**
 * 下载状态
 */
public enum DownloadState {
    //等待
    WAITING,
    //下载中
    STARTED,
    //完成
    FINISHED,
    //已停止
    STOPPED,
    //出错
    ERROR
}
