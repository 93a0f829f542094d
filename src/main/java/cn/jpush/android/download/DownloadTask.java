/*
 * Drives one download through its life. start either asks ConnectHandler for the content length
 * or, when totalLength is already known, goes straight to startDownload. startDownload reuses a
 * finished file found in the manager's downloaded-entries map, keyed by the URL's MD5; otherwise
 * it runs one DownloadThread on the task executor from currentLength to totalLength. The thread
 * reports back through the listener callbacks, which record its state in threadStatus. Those
 * callbacks change entry.status and post a handler message only once every thread has reached that
 * state or the completed one. pause, resume and cancel set volatile flags and forward to the
 * connect handler and the threads.
 */
package cn.jpush.android.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;

import executor.TaskExecutor;
import logging.Logger;
import report.EventReporter;
import utils.CommonUtils;

public class DownloadTask implements ConnectHandler.ConnectListener, DownloadThread.DownloadListener {

    /**
     * Shared with DownloadThread and with the handler's receiver. Callbacks change it in place,
     * and every message carries this same object.
     */
    private final DownloadEntry entry;
    /**
     * Receives each state change as a Message whose what is the event code and whose obj is the
     * entry.
     */
    private final Handler handler;
    private ConnectHandler connectHandler;
    /**
     * Created in startSingleThreadDownload with one element. It is null until then, which pause,
     * resume and cancel check for.
     */
    private DownloadThread[] threads;

    /**
     * Set from the caller's thread and read in onConnectFailed to tell a user stop apart from a
     * real connection failure.
     */
    private volatile boolean isPause = false;
    private volatile boolean isCanceled = false;
    /**
     * Per-thread state, indexed like threads. Callbacks fill it and check it to decide when the
     * whole task has changed state.
     */
    private int[] threadStatus;

    /**
     * Time of the last progress recompute; it limits onProgressChanged's percent update and
     * notification to about once a second.
     */
    private long lastUpdateTime = 0;

    private Context context;

    public DownloadTask(Context context, DownloadEntry entry, Handler handler) {
        this.entry = entry;
        this.handler = handler;
        this.context = context;
    }

    /**
     * Posts the entry with the given code to the handler, then sleeps 10 ms on the calling thread,
     * so each post delays the caller. Errors are logged, not thrown.
     */
    private void notifyUpdate(DownloadEntry entry, int what) {
        try {
            Message msg = handler.obtainMessage();
            msg.what = what;
            msg.obj = entry;
            handler.sendMessage(msg);
            Thread.sleep(10);
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[notifyUpdate] error, " + th.getMessage());
        }
    }

    /**
     * Looks in the manager's map for an earlier completed download of the same URL, keyed by the
     * URL's MD5. If that entry's path differs from this one's, the file is copied under this
     * entry's file name and the copy is checked; a failed copy means no cache. The file counts as
     * downloaded only if it exists and its length equals entry.totalLength, and then the entry's
     * path is switched to it.
     */
    private boolean checkApkDownloadAlready(DownloadEntry entry) {
        // Calling these first also computes and caches the entry's file name and path if they were
        // not set.
        String downloadAbsFilePath = entry.getDownloadAbsFilePath();
        String fileName = entry.getFileName();
        String urlMd5 = CommonUtils.md5(entry.downloadUrl);
        boolean shouldRewrite = false;
        LinkedHashMap<String, DownloadEntry> map = DownloadManager.getInstance().getDownloadedEntries(this.context);
        // Without a cache hit, the entry's own path is checked, so a complete file already at that
        // path is reused too.
        String cacheDownloadPath = downloadAbsFilePath;

        DownloadEntry cacheDl = map.get(urlMd5);
        if (cacheDl != null) {
            cacheDownloadPath = cacheDl.getDownloadAbsFilePath();
            Logger.debug("InAppDlTask", "[checkApkDownloadAlready] keyURL(md5): " + urlMd5 + ", cacheDownloadPath: " + cacheDownloadPath);

            if (!TextUtils.equals(downloadAbsFilePath, cacheDownloadPath)) {
                String copyFileAbsPath = DownloadManager.getInstance().copyCacheFile(this.context, fileName, cacheDownloadPath);
                if (TextUtils.isEmpty(copyFileAbsPath)) {
                    return false;
                } else {
                    cacheDownloadPath = copyFileAbsPath;
                    shouldRewrite = true;
                }
            }
        }

        File file = new File(cacheDownloadPath);
        if (file.exists() && file.length() == entry.totalLength) {
            entry.setDownloadAbsFilePath(cacheDownloadPath);
            if (shouldRewrite) {
                // shouldRewrite only affects this log line; setDownloadAbsFilePath above has
                // already applied the copied path.
                Logger.debug("InAppDlTask", "fix download path, now path: " + downloadAbsFilePath + ", cache path: " + cacheDownloadPath);
            }

            Logger.debug("InAppDlTask", "apk file dl already, use the cache file to install");
            return true;
        }

        return false;
    }

    /**
     * Runs one DownloadThread from currentLength to totalLength, so a kept currentLength becomes
     * the resume offset when ranges are in use. Status 3, the same value DownloadThread holds
     * while transferring, is posted before the thread is queued.
     */
    private void startSingleThreadDownload() {
        try {
            // only one thread download
            entry.status = 3;
            notifyUpdate(entry, 1);

            threads = new DownloadThread[1];
            threads[0] =
                    new DownloadThread(
                            entry, 0, entry.currentLength, entry.totalLength, this);
            // Must match the size of threads, because every callback indexes both arrays by the
            // thread's index.
            threadStatus = new int[1];

            TaskExecutor.execute(this.context, threads[0]);

            // 记录事件
            EventReporter.report(
                    this.context,
                    entry.messageId,
                    1239,
                    0);
        } catch (Throwable th) {
            Logger.warn(
                    "InAppDlTask",
                    "[startSingleThreadDownload] download failed, " + th.getMessage());
        }
    }

    /**
     * When a complete cached file exists, marks the entry finished at 100% and posts code 9
     * instead of downloading; otherwise starts the thread.
     */
    private void startDownload() {
        //检查APK下载文件是否已下载过，如果下载过则跳过下载过程
        if (checkApkDownloadAlready(entry)) {
            entry.status = 7;
            entry.percent = 100;
            // 记录事件
            EventReporter.report(
                    this.context,
                    entry.messageId,
                    1264,
                    0);

            notifyUpdate(entry, 9);
            Logger.debug(
                    "InAppDlTask",
                    "apk file download already, use install directory, path: " + entry.getDownloadAbsFilePath());
            return;
        }

        startSingleThreadDownload();
    }

    /**
     * Synchronized like the other thread callbacks, so threadStatus and entry are updated by one
     * thread at a time. The task is reported resumed only when every thread is downloading or
     * completed; with the single thread used here, that holds on each call.
     */
    @Override
    public synchronized void onDownloadResume(int threadIdx) {
        try {
            threadStatus[threadIdx] = 3;
            for (int status : threadStatus) {
                if (status != 7 && status != 3) {
                    return;
                }
            }
            Logger.info("InAppDlTask", "download resume, index: " + threadIdx);
            entry.status = 3;
            notifyUpdate(entry, 8);
        } catch (Throwable throwable) {
            Logger.warn("InAppDlTask", "[onDownloadResume] error, " + throwable.getMessage());
        }
    }

    @Override
    public void onConnectFailed(String errResp) {
        try {
            if (isPause || isCanceled) {
                entry.status = isPause ? 4 : 6;
                notifyUpdate(entry, 7);
                Logger.debug(
                        "InAppDlTask",
                        "user pause or cancel download, isPause: "
                                + isPause
                                + ", isCanceled: "
                                + isCanceled);
            } else {
                entry.status = 8;
                notifyUpdate(entry, 5);
                Logger.warn("InAppDlTask", "connect failed, error: " + errResp);
            }

            // 记录事件
            EventReporter.report(
                    this.context,
                    entry.messageId,
                    1260,
                    0);
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[onConnectFailed] error, " + th.getMessage());
        }
    }

    /**
     * Marks this thread failed. If another thread is neither completed nor failed, that thread is
     * told to stop by error and the method returns without touching the entry. Only when every
     * thread has stopped this way is the entry marked failed, posted and reported.
     */
    @Override
    public synchronized void onDownloadError(int index, String errResp) {
        Logger.warn("InAppDlTask", "[onDownloadError] error:" + errResp);
        try {
            threadStatus[index] = 8;
            for (int i = 0; i < threadStatus.length; i++)
                if (threadStatus[i] != 7 && threadStatus[i] != 8) {
                    threads[i].cancelByError();
                    return;
                }
            entry.status = 8;
            notifyUpdate(this.entry, 5);

            // 记录事件
            EventReporter.report(
                    this.context,
                    entry.messageId,
                    1244,
                    0);
        } catch (Throwable throwable) {
            Logger.warn("InAppDlTask", "[onDownloadError] process error: " + throwable.getMessage());
        }
    }

    @Override
    public synchronized void onDownloadPaused(int index) {
        try {
            threadStatus[index] = 4;
            for (int status : threadStatus) {
                if (status != 7 && status != 4) {
                    return;
                }
            }
            Logger.info("InAppDlTask", "download pause, index: " + index);
            entry.status = 4;
            notifyUpdate(this.entry, 3);
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[onDownloadPaused] error, " + th.getMessage());
        }
    }

    @Override
    public void onConnectSuccess(boolean supportRange, int httpContentLength) {
        Logger.debug(
                "InAppDlTask",
                "connect success, start download, fileSize: "
                        + httpContentLength);
        try {
            // 记录事件
            EventReporter.report(
                    this.context,
                    entry.messageId,
                    1261,
                    0);

            // startDownload relies on totalLength both for the cached-file size check and as the
            // thread's end position.
            entry.totalLength = httpContentLength;
            entry.supportRange = supportRange;
            startDownload();
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[onConnectSuccess] error, " + th.getMessage());
        }
    }

    @Override
    public synchronized void onDownloadCanceled(int index) {
        try {
            threadStatus[index] = 6;
            for (int status : threadStatus) {
                if (status != 7
                        && status != 6) {
                    return;
                }
            }

            Logger.info("InAppDlTask", "download cancel, index: " + index);
            entry.status = 6;
            entry.reset();
            notifyUpdate(entry, 7);

            // 记录事件
            EventReporter.report(this.context,
                    entry.messageId,
                    1243,
                    0);
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[onDownloadCanceled] error, " + th.getMessage());
        }
    }

    @Override
    public synchronized void onProgressChanged(int index, int progress, boolean isNotify) {
        try {
            entry.currentLength += progress;

            // 更新太频繁，控制下
            long now = System.currentTimeMillis();
            if (now - lastUpdateTime > 1000) {
                lastUpdateTime = now;
                // Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                // Multiplying as long keeps currentLength * 100 from overflowing int for files
                // above about 21 MB.
                entry.percent =
                        (int) ((entry.currentLength * 100L) / entry.totalLength);
                // Logs only when the percent is exactly a multiple of 20, such as 0, 20 or 40.
                if (entry.percent % 20 == 0) {
                    Logger.info(
                            "InAppDlTask",
                            "download progress update, progress: "
                                    + progress
                                    + ", percent: "
                                    + entry.percent
                                    + ", update: "
                                    + isNotify);
                }

                if (isNotify) {
                    notifyUpdate(entry, 2);
                }
            }
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[onProgressChanged] error, " + th.getMessage());
        }
    }

    @Override
    public synchronized void onDownloadTryAgain(int index) {
        try {
            threadStatus[index] = 6;
            for (int status : threadStatus) {
                if (status != 7
                        && status != 6) {
                    return;
                }
            }
            Logger.info("InAppDlTask", "connect error, try download again, index: " + index);
            entry.status = 3;
            if (entry.supportRange && entry.useRange) {
                notifyUpdate(this.entry, 2);
            } else {
                entry.reset();
            }
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[onDownloadTryAgain] error, " + th.getMessage());
        }
    }

    @Override
    public synchronized void onDownloadCompleted(int threadIndex) {
        Logger.debug("InAppDlTask", "download completed");
        try {
            threadStatus[threadIndex] = 7;
            for (int status : threadStatus) {
                if (status != 7) {
                    return;
                }
            }
            if (entry.totalLength > 0 && entry.currentLength != entry.totalLength) {
                entry.status = 8;
                entry.reset();
                notifyUpdate(this.entry, 5);
                Logger.warn("InAppDlTask", "download completed, file is error, reset it");

                // 记录事件
                EventReporter.report(
                        this.context,
                        entry.messageId,
                        1244,
                        0);
                return;
            }
            entry.status = 7;
            entry.percent = 100;
            notifyUpdate(this.entry, 4);

            // 记录事件
            EventReporter.report(
                    this.context,
                    entry.messageId,
                    1245,
                    0);

            Logger.debug("InAppDlTask", "download completed, file is ok");

            LinkedHashMap<String, DownloadEntry> map = DownloadManager.getInstance().getDownloadedEntries(this.context);
            String key = CommonUtils.md5(entry.downloadUrl);
            // An existing record for the same URL is kept, not replaced.
            if (!map.containsKey(key)) {
                // 不存在于已下载文件表里，则做存储
                map.put(key, entry);
                DownloadManager.getInstance().saveDownloadedEntries(this.context, map);
            }
        } catch (Throwable th) {
            Logger.warn("InAppDlTask", "[onDownloadCompleted] error, " + th.getMessage());
        }
    }

    /**
     * With a known length, the cache check, including any file copy, runs on the calling thread
     * before a worker is started. Otherwise it posts status 2 and runs ConnectHandler on the
     * executor, whose callbacks continue the flow.
     */
    public void start() {
        if (this.entry.totalLength > 0) {
            Logger.debug("InAppDlTask", "no need to request content length!");
            startDownload();
        } else {
            Logger.debug("InAppDlTask", "start download, first to get download file length");
            entry.status = 2;
            notifyUpdate(this.entry, 6);

            connectHandler = new ConnectHandler(entry.downloadUrl, this);
            TaskExecutor.execute(this.context, connectHandler);
        }
    }

    /**
     * Sets the flag first so a concurrent connect failure is reported as a pause. It stops a
     * running connect attempt and pauses only threads that are currently downloading.
     */
    public void pause() {
        isPause = true;
        if (connectHandler != null) {
            if (connectHandler.isRunning()) connectHandler.stop();
        }
        if (threads != null && threads.length > 0) {
            for (DownloadThread t : threads) {
                if (t != null && t.isDownloading()) {
                    t.pause();
                }
            }
        }
    }

    /**
     * Clears the pause flag and resumes only threads in the paused state. A connect attempt still
     * running is stopped here as well, as in pause and cancel.
     */
    public void resume() {
        isPause = false;
        if (connectHandler != null) {
            if (connectHandler.isRunning()) connectHandler.stop();
        }
        if (threads != null && threads.length > 0) {
            for (DownloadThread t : threads) {
                if (t != null && t.isPaused()) {
                    t.resume();
                }
            }
        }
    }

    /**
     * Cancels threads that are downloading or paused; a thread in any other state, such as
     * completed or failed, is left alone.
     */
    public void cancel() {
        isCanceled = true;
        if (connectHandler != null) {
            if (connectHandler.isRunning()) connectHandler.stop();
        }
        if (threads != null && threads.length > 0) {
            for (DownloadThread t : threads) {
                if (t != null && (t.isDownloading() || t.isPaused())) {
                    t.cancel();
                }
            }
        }
    }
}
