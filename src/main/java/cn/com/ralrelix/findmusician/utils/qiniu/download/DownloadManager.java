/*
 * Downloads files on a two-thread pool and keeps one database record per URL and save path.
 * startDownload finds or creates the record, then either reuses a running task for it or queues a
 * new DownloadTask. The task waits for any stopped earlier task on the same record, streams into a
 * .tmp file and renames that file when complete. Every state change and progress step is posted to
 * the main thread through deliver and loading, which update the record and call the
 * DownloadViewHolder. taskMap links record ids to live tasks; stopDownload flags a task, and an
 * ending state removes it.
 */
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
    /**
     * Connect and read timeout in milliseconds, 15 seconds each.
     */
    private static final int TIMEOUT = 15 * 1000;

    private static DownloadManager instance;

    private final DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("download")
            .setDbVersion(1);
    private final Handler handler = new Handler(Looper.getMainLooper());
    //同时下载两个
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "download");
            thread.setDaemon(true);
            return thread;
        }
    });
    //进行中的下载：记录 id -> 任务
    private final Map<Long, DownloadTask> taskMap = new ConcurrentHashMap<Long, DownloadTask>();

    /**
     * Lazily created single instance; the method is synchronized so that two threads cannot create
     * two instances.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * 开始(或继续)下载; autoResume 断点续传, autoRename 只记录
     */
    public synchronized void startDownload(String url, String label, String savePath,
                                           boolean autoResume, boolean autoRename,
                                           DownloadViewHolder viewHolder) throws DbException {
        // The absolute path is part of the lookup key, so relative and absolute forms of the same
        // path find the same record.
        String fileSavePath = new File(savePath).getAbsolutePath();
        DbManager db = x.getDb(daoConfig);
        DownloadInfo downloadInfo = db.selector(DownloadInfo.class)
                .where("url", "=", url)
                .and("fileSavePath", "=", fileSavePath)
                .findFirst();
        DownloadTask previous = null;
        if (downloadInfo != null) {
            previous = taskMap.get(downloadInfo.getId());
            // A task that was stopped but has not ended is still in the map with cancelled set; it
            // becomes previous, and the new task waits for it.
            if (previous != null && !previous.cancelled) {
                //正在下载，不重复下载，只换回调
                previous.viewHolder = viewHolder;
                return;
            }
        } else {
            downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(url);
            downloadInfo.setFileSavePath(fileSavePath);
        }
        downloadInfo.setLabel(label);
        downloadInfo.setAutoResume(autoResume);
        downloadInfo.setAutoRename(autoRename);
        // A new record has id 0 until saveBindingId stores it and writes the generated id back,
        // and taskMap needs that id as its key.
        if (downloadInfo.getId() == 0) {
            db.saveBindingId(downloadInfo);
        }

        DownloadTask task = new DownloadTask(downloadInfo, viewHolder, previous);
        // Replacing the map entry makes the old task non-current, so its late callbacks no longer
        // touch the record or the map.
        taskMap.put(downloadInfo.getId(), task);
        // WAITING is reported before the task is queued; the pool may not start it at once if two
        // downloads are already running.
        deliver(task, DownloadState.WAITING, null, null);
        executor.execute(task);
    }

    /**
     * 停止下载，回调 onCancelled
     */
    public void stopDownload(DownloadInfo downloadInfo) {
        // A record with no live task is ignored. Otherwise the task notices the flag at its next
        // check and reports STOPPED, which calls onCancelled.
        DownloadTask task = taskMap.get(downloadInfo.getId());
        if (task != null) {
            task.cancelled = true;
        }
    }

    /**
     * 在主线程更新记录并回调
     */
    private void deliver(final DownloadTask task, final DownloadState state, final File result, final Throwable ex) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadInfo info = task.info;
                //被新的下载取代的任务不再改记录
                boolean isCurrent = taskMap.get(info.getId()) == task;
                info.setState(state);
                //停止的续传下载留着已下载的部分, 进度也留着
                if (state != DownloadState.STOPPED || !info.isAutoResume()) {
                    info.setProgress(state == DownloadState.FINISHED ? 100 : 0);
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
                        // Removal happens only here, on the main thread and for the current task,
                        // which is what lets a later startDownload create a fresh task.
                        taskMap.remove(info.getId());
                    }
                }
                DownloadViewHolder viewHolder = task.viewHolder;
                // The view holder receives the updated record before the matching state callback.
                viewHolder.update(info);
                if (state == DownloadState.WAITING) {
                    viewHolder.onWaiting();
                } else if (state == DownloadState.STARTED) {
                    viewHolder.onStarted();
                } else if (state == DownloadState.FINISHED) {
                    viewHolder.onSuccess(result);
                } else if (state == DownloadState.ERROR) {
                    viewHolder.onError(ex, false);
                } else {
                    // Any other state, which in this class is STOPPED, is reported as a
                    // cancellation.
                    viewHolder.onCancelled(new Callback.CancelledException("download stopped: " + info.getUrl()));
                }
            }
        });
    }

    /**
     * 下载进度，在主线程记下并回调
     */
    private void loading(final DownloadTask task, final long total, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: 500000 of 2000000 bytes gives 25, and an unknown total of -1 gives 0.
                // Progress is kept in memory here and reaches the database with the next deliver.
                task.info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
                task.viewHolder.onLoading(total, current);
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
        /**
         * Volatile because startDownload may swap the holder while callbacks read it on the main
         * thread.
         */
        volatile DownloadViewHolder viewHolder;
        /**
         * Set by stopDownload and read by the download thread between buffer reads.
         */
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
                    // Waiting stops the two tasks from writing the same .tmp file at once.
                    previous.done.await();
                }
                if (cancelled) {
                    deliver(this, DownloadState.STOPPED, null, null);
                    return;
                }
                deliver(this, DownloadState.STARTED, null, null);
                File result = download();
                // A null result means the task was stopped partway through the stream.
                if (result == null) {
                    deliver(this, DownloadState.STOPPED, null, null);
                } else {
                    deliver(this, DownloadState.FINISHED, result, null);
                }
            } catch (Throwable ex) {
                // Any failure after a stop request is reported as STOPPED rather than ERROR.
                if (cancelled) {
                    deliver(this, DownloadState.STOPPED, null, null);
                } else {
                    Log.w(TAG, "download " + info.getUrl() + " failed: " + ex);
                    deliver(this, DownloadState.ERROR, null, ex);
                }
            } finally {
                // Counting down in finally releases a newer task waiting on this one, whatever the
                // outcome.
                done.countDown();
            }
        }

        /**
         * 下载到 "保存路径.tmp"(断点续传时接着写)，完成后改名；停止时返回 null
         */
        private File download() throws IOException {
            File target = new File(info.getFileSavePath());
            File temp = new File(target.getPath() + ".tmp");
            target.getParentFile().mkdirs();
            // Without autoResume the old partial file is removed, so the download starts from byte
            // 0.
            if (!info.isAutoResume()) {
                temp.delete();
            }
            // length() is 0 when the temp file does not exist, in which case no Range header is
            // sent.
            long start = temp.length();
            HttpURLConnection conn = open(start);
            try {
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    throw new IOException("HTTP " + code + " " + conn.getResponseMessage() + ": " + info.getUrl());
                }
                // Only a 206 reply continues the partial file. A 200 reply to a Range request
                // carries the whole file, so writing starts again at 0.
                boolean append = code == 206 && start > 0;
                long current = append ? start : 0;
                long length = conn.getContentLengthLong();
                // Example: 1000 bytes already on disk and a 206 reply of 4000 bytes give a total
                // of 5000. An unknown length gives -1 and turns off the completeness check.
                long total = length >= 0 ? current + length : -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (cancelled) {
                            // Returning here leaves the partial .tmp file in place for a later
                            // resume; the try blocks still close the streams and the connection.
                            return null;
                        }
                        out.write(buffer, 0, n);
                        current += n;
                        loading(this, total, current);
                    }
                }
                if (cancelled) {
                    return null;
                }
                //连接断了
                if (total >= 0 && current < total) {
                    // The received bytes stay in the .tmp file, so an autoResume retry continues
                    // from current.
                    throw new IOException("download incomplete " + current + "/" + total + ": " + info.getUrl());
                }
                // Any existing target is deleted first so that the rename can put the finished
                // file in its place.
                target.delete();
                temp.renameTo(target);
                return target;
            } finally {
                conn.disconnect();
            }
        }

        private HttpURLConnection open(long start) throws IOException {
            HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Asking for identity encoding keeps byte counts and Range offsets in terms of the
            // file's own bytes rather than a compressed stream.
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (start > 0) {
                // An open-ended range: a start of 1000 asks for byte 1000 through the end.
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            return conn;
        }
    }
}
