package cn.com.ralrelix.findmusician.utils.qiniu.download;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 下载管理：把文件下载到保存路径(先写 "路径.tmp"，完成后改名)，下载记录存在数据库中，
 * 支持停止和断点续传(Range)；同一地址、同一路径正在下载时不重复下载。回调都在主线程。
 */
public final class DownloadManager {

    private static final String TAG = "DownloadManager";
    //同时下载的个数
    private static final int MAX_DOWNLOAD_THREAD = 2;
    //下载进度回调的最小间隔(毫秒)
    private static final long LOADING_SPAN = 300;
    private static final int TIMEOUT = 15 * 1000;

    private static volatile DownloadManager instance;

    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("download")
            .setDbVersion(1);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(MAX_DOWNLOAD_THREAD, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download");
            thread.setDaemon(true);
            return thread;
        }
    });
    //进行中的下载：记录 id -> 任务
    private final Map<Long, DownloadTask> taskMap = new ConcurrentHashMap<Long, DownloadTask>();

    private DownloadManager() {
        //上次没有下载完的记为已停止
        try {
            DbManager db = x.getDb(daoConfig);
            List<DownloadInfo> infoList = db.selector(DownloadInfo.class).findAll();
            for (DownloadInfo info : infoList) {
                if (info.getState() == DownloadState.WAITING || info.getState() == DownloadState.STARTED) {
                    info.setState(DownloadState.STOPPED);
                    db.update(info, "state");
                }
            }
        } catch (DbException e) {
            Log.e(TAG, "read download records", e);
        }
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 开始(或继续)下载
     *
     * @param url        下载地址
     * @param label      名字
     * @param savePath   保存路径
     * @param autoResume 断点续传
     * @param autoRename 按服务器给的文件名重命名(只记录)
     * @param viewHolder 回调，可为 null
     */
    public synchronized void startDownload(String url, String label, String savePath,
                                           boolean autoResume, boolean autoRename,
                                           DownloadViewHolder viewHolder) throws DbException {
        String fileSavePath = new File(savePath).getAbsolutePath();
        DbManager db = x.getDb(daoConfig);
        DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
                .where("url", "=", url)
                .and("fileSavePath", "=", fileSavePath)
                .findFirst();
        DownloadTask previous = null;
        if (downloadInfo != null) {
            previous = taskMap.get(downloadInfo.getId());
            if (previous != null && !previous.cancelled) {
                //正在下载，不重复下载，只换回调
                if (viewHolder != null) {
                    previous.viewHolder = viewHolder;
                }
                return;
            }
            if (downloadInfo.getState() == DownloadState.FINISHED) {
                //已下载过的重新下载
                downloadInfo.setProgress(0);
                downloadInfo.setFileLength(0);
            }
        } else {
            downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(url);
            downloadInfo.setFileSavePath(fileSavePath);
        }
        downloadInfo.setLabel(label);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        if (downloadInfo.getId() == 0) {
            db.saveBindingId(downloadInfo);
        }

        DownloadTask task = new DownloadTask(downloadInfo, viewHolder, previous);
        taskMap.put(downloadInfo.getId(), task);
        deliver(task, DownloadState.WAITING, 0, 0, null, null);
        executor.execute(task);
    }

    /**
     * 停止下载，回调 onCancelled
     */
    public void stopDownload(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        DownloadTask task = taskMap.get(downloadInfo.getId());
        if (task != null) {
            task.cancelled = true;
        }
    }

    /**
     * 在主线程更新记录并回调；state 为 STARTED 且 total/current 不为 0 时是下载进度
     */
    private void deliver(final DownloadTask task, final DownloadState state, final long total, final long current,
                         final File result, final Throwable ex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = task.info;
                //被新的下载取代的任务不再改记录
                boolean isCurrent = taskMap.get(info.getId()) == task;
                boolean loading = state == DownloadState.STARTED && (total != 0 || current != 0);
                info.setState(state);
                if (loading) {
                    info.setFileLength(total);
                    info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
                } else if (state == DownloadState.FINISHED) {
                    info.setFileLength(result.length());
                    info.setProgress(100);
                }
                boolean end = state == DownloadState.FINISHED || state == DownloadState.ERROR
                        || state == DownloadState.STOPPED;
                if (isCurrent) {
                    try {
                        x.getDb(daoConfig).update(info);
                    } catch (DbException e) {
                        Log.e(TAG, "update download record", e);
                    }
                    if (end) {
                        taskMap.remove(info.getId());
                    }
                }
                DownloadViewHolder viewHolder = task.viewHolder;
                if (viewHolder == null) {
                    return;
                }
                viewHolder.update(info);
                if (loading) {
                    viewHolder.onLoading(total, current);
                } else if (state == DownloadState.WAITING) {
                    viewHolder.onWaiting();
                } else if (state == DownloadState.STARTED) {
                    viewHolder.onStarted();
                } else if (state == DownloadState.FINISHED) {
                    viewHolder.onSuccess(result);
                } else if (state == DownloadState.ERROR) {
                    viewHolder.onError(ex, false);
                } else {
                    viewHolder.onCancelled(new Callback.CancelledException("download stopped: " + info.getUrl()));
                }
            }
        });
    }

    /**
     * 一个下载，在下载线程里运行
     */
    private final class DownloadTask implements Runnable {
        final DownloadInfo info;
        final DownloadTask previous;
        final CountDownLatch done = new CountDownLatch(1);
        volatile DownloadViewHolder viewHolder;
        volatile boolean cancelled;

        DownloadTask(DownloadInfo info, DownloadViewHolder viewHolder, DownloadTask previous) {
            this.info = info;
            this.viewHolder = viewHolder;
            this.previous = previous;
        }

        @Override
        public void run() {
            try {
                //同一文件被停止的上一次下载先结束
                if (previous != null) {
                    previous.done.await();
                }
                if (cancelled) {
                    deliver(this, DownloadState.STOPPED, 0, 0, null, null);
                    return;
                }
                deliver(this, DownloadState.STARTED, 0, 0, null, null);
                File result = download();
                if (result == null) {
                    deliver(this, DownloadState.STOPPED, 0, 0, null, null);
                } else {
                    deliver(this, DownloadState.FINISHED, 0, 0, result, null);
                }
            } catch (Throwable ex) {
                if (cancelled) {
                    deliver(this, DownloadState.STOPPED, 0, 0, null, null);
                } else {
                    Log.w(TAG, "download " + info.getUrl() + " failed: " + ex);
                    deliver(this, DownloadState.ERROR, 0, 0, null, ex);
                }
            } finally {
                done.countDown();
            }
        }

        /**
         * 下载到 "保存路径.tmp"，完成后改名；停止时返回 null
         */
        private File download() throws IOException {
            File target = new File(info.getFileSavePath());
            File temp = new File(target.getPath() + ".tmp");
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("can not create " + dir);
            }
            if (!info.isAutoResume() && temp.exists()) {
                temp.delete();
            }
            long start = temp.exists() ? temp.length() : 0;
            HttpURLConnection conn = open(start);
            try {
                int code = conn.getResponseCode();
                if (code == 416 && start > 0) {
                    //已下载的部分不对，从头下载
                    conn.disconnect();
                    temp.delete();
                    start = 0;
                    conn = open(0);
                    code = conn.getResponseCode();
                }
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + info.getUrl());
                }
                boolean append = code == 206 && start > 0;
                if (!append) {
                    start = 0;
                }
                long length = conn.getContentLengthLong();
                long total = length >= 0 ? start + length : -1;
                String range = conn.getHeaderField("Content-Range");
                if (append && range != null && range.lastIndexOf('/') > 0) {
                    try {
                        total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                    } catch (NumberFormatException ignored) {
                        //用 Content-Length
                    }
                }

                long current = start;
                long lastLoading = 0;
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(temp, append);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            return null;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        if (now - lastLoading >= LOADING_SPAN) {
                            lastLoading = now;
                            deliver(this, DownloadState.STARTED, total, current, null, null);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (cancelled) {
                    return null;
                }
                if (total >= 0 && current < total) {
                    throw new IOException("download incomplete " + current + "/" + total + ": " + info.getUrl());
                }
                deliver(this, DownloadState.STARTED, total >= 0 ? total : current, current, null, null);
                if (target.exists() && !target.delete()) {
                    throw new IOException("can not replace " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new IOException("can not rename " + temp + " to " + target);
                }
                return target;
            } finally {
                conn.disconnect();
            }
        }

        private HttpURLConnection open(long start) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (start > 0) {
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            return conn;
        }
    }
}
