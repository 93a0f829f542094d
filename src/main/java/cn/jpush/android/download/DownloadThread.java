/*
 * Runs one HTTP GET for a download inside a retry loop, writing the body into the entry's file
 * through a RandomAccessFile. It reports byte counts, pauses, cancellation, errors and completion
 * to a DownloadListener. pause, resume, cancel and cancelByError are called from other threads and
 * only set volatile flags, which the read loop checks after each read; the cancel methods also
 * interrupt the running thread to cut its sleeps short. A failed attempt is retried after five
 * seconds, continuing from the bytes already written when ranges are in use, or deleting the file
 * and starting over when they are not. A non-success HTTP status ends the run without a retry.
 */
package cn.jpush.android.download;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;
import utils.IoUtils;
import utils.NamedRunnable;

public class DownloadThread extends NamedRunnable {
    private final DownloadListener listener;
    /**
     * Set from other threads and polled by the read loop; volatile so the writes are seen without
     * locking.
     */
    private volatile boolean paused;
    private volatile boolean canceled;
    private volatile boolean cancelledByError;
    /**
     * Last state code, read by isDownloading and isPaused; each assignment below sits next to a
     * log line or callback naming the state.
     */
    private volatile int status;
    private volatile boolean useRange;
    private String url;
    private String filePath;
    private String fileName;
    /**
     * startPos is the first byte fetched when ranges are used, and endPos is the upper bound in
     * the Range header; the task passes the entry's currentLength and totalLength.
     */
    private int startPos;
    private int endPos;
    private int index;
    /**
     * Lets the wait loop report a pause only once per pause; pause and resume clear it.
     */
    private volatile boolean pauseNotified = false;
    /**
     * The thread running execute, kept so cancel and cancelByError can interrupt its sleeps.
     */
    private volatile Thread runner;

    public DownloadThread(
            DownloadEntry entry, int index, int startPos, int endPos, DownloadListener listener) {
        super();
        this.threadName = "InAppDownloadThread";
        this.url = entry.downloadUrl;
        this.index = index;
        this.startPos = startPos;
        this.endPos = endPos;
        // Both getters compute and cache the name and path on the entry if they are unset, so the
        // task and the thread use the same file.
        this.fileName = entry.getFileName();
        this.filePath = entry.getDownloadAbsFilePath();
        this.listener = listener;
        // Fixed when the thread is built: ranges are used only when the entry requests them and
        // the server supports them.
        this.useRange = entry.useRange && entry.supportRange;
    }

    interface DownloadListener {
        void onDownloadResume(int index);

        void onDownloadError(int index, String errResp);

        void onDownloadPaused(int index);

        void onDownloadCanceled(int index);

        void onProgressChanged(int index, int progress, boolean isNotify);

        void onDownloadTryAgain(int index);

        void onDownloadCompleted(int index);
    }

    @Override
    public void execute() {
        int tryCount = 0;
        // 重试前已下载到的位置
        int lastProgress = 0;
        // Byte offset reached in the file. With ranges it starts at startPos, so a retry continues
        // from there.
        int totalProgress = 0;
        runner = Thread.currentThread();
        if (useRange) {
            totalProgress = startPos;
        }
        // Each pass is one attempt. It returns on completion, cancel, error, a non-success status
        // or the retry limit, and loops after other failures.
        while (true) {
            RandomAccessFile raf = null;
            InputStream is = null;
            HttpURLConnection httpConnection = null;
            try {
                File file = new File(filePath);
                int responseCode;
                status = 3;
                try {
                    Logger.debug("InAppDlThread", "start downloadUrl: " + url);

                    httpConnection = (HttpURLConnection) new URL(url).openConnection();

                    httpConnection.setRequestMethod("GET");
                    httpConnection.setConnectTimeout(15000);
                    httpConnection.setReadTimeout(15000);
                    httpConnection.setRequestProperty("Connection", "Keep-Alive");
                    httpConnection.setRequestProperty("Charset", "UTF-8");
                    httpConnection.setRequestProperty("Accept-Encoding", "identity");

                    // set the download file seek position
                    int seek = 0;
                    if (useRange) {
                        seek = totalProgress;
                        // Example: with 4096 bytes already written and endPos 10000, the header is
                        // bytes=4096-10000.
                        String range = "bytes=" + seek + "-" + endPos;
                        httpConnection.setRequestProperty("Range", range);
                        Logger.verbose(
                                "InAppDlThread",
                                "use range download, startPos: " + seek + ", endPos: " + endPos);
                    }

                    httpConnection.connect();
                    // Mode "rwd" makes each write of file content reach the storage device before
                    // the call returns.
                    raf = new RandomAccessFile(file, "rwd");
                    raf.seek(seek);
                    responseCode = httpConnection.getResponseCode();
                    httpConnection.getContentLength();
                    // Only 200 and 206 are accepted; any other status ends the run with an error
                    // and is not retried.
                    if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        is = httpConnection.getInputStream();
                        byte[] buf = new byte[1024 * 10];
                        int len;
                        boolean useForce = false;
                        while ((len = is.read(buf)) != -1) {
                            // Checked after each read returns. The partial file is deleted and the
                            // listener hears a cancel, even when the stop came from cancelByError.
                            if (canceled || cancelledByError) {
                                Logger.warn("InAppDlThread", "user interrupt apk download task");

                                if (file.exists()) file.delete();
                                if (listener != null) listener.onDownloadCanceled(index);
                                return; // 这里不用做重试
                            }
                            raf.write(buf, 0, len);
                            totalProgress += len;
                            // 首次下载，或重试后已超过之前的进度时才强制通知
                            if (tryCount <= 0 || totalProgress >= lastProgress) {
                                useForce = true;
                            }

                            if (listener != null) listener.onProgressChanged(index, len, useForce);

                            //暂停
                            while (paused) {
                                status = 4;
                                try {
                                    Thread.sleep(30);

                                    if (canceled || cancelledByError) {
                                        break;
                                    }

                                    //如果还在暂停状态，通知外面
                                    if (paused && listener != null && !pauseNotified) {
                                        listener.onDownloadPaused(index);
                                        pauseNotified = true;
                                    }
                                } catch (InterruptedException ignored) {
                                }
                            }

                            // Reset so the next read evaluates the notify rule afresh.
                            useForce = false;
                        }
                        // The stream has ended and the flags decide the outcome. The paused branch
                        // does not return, so it falls through to the retry step below.
                        if (paused) {
                            Logger.debug("InAppDlThread", "download thread -> pause");
                            status = 4;
                            if (listener != null) listener.onDownloadPaused(index);
                        } else if (canceled) {
                            Logger.debug("InAppDlThread", "download thread -> cancel");
                            status = 6;

                            if (listener != null) listener.onDownloadCanceled(index);
                            return;
                        } else if (cancelledByError) {
                            Logger.debug("InAppDlThread", "download thread -> error");
                            status = 8;
                            if (listener != null)
                                listener.onDownloadError(index, "cancel manually by error");
                            return;
                        } else {
                            Logger.debug("InAppDlThread", "download thread -> completed");
                            status = 7;
                            if (listener != null) listener.onDownloadCompleted(index);
                            return;
                        }
                    } else {
                        Logger.warn("InAppDlThread", "download with server error, code: " + responseCode);
                        status = 8;
                        if (listener != null)
                            listener.onDownloadError(index, "server error:" + responseCode);
                        return;
                    }
                } catch (Throwable th) {
                    Logger.warn("InAppDlThread", "download apk, url: " + url + " failed, " + th.getMessage());

                    // With ranges, the partial file is kept and the next attempt resumes at
                    // totalProgress. Without them, the file is deleted and progress restarts at 0,
                    // with the old count saved in lastProgress.
                    if (!useRange) {
                        // remove the file and try again
                        if (file.exists()) {
                            file.delete();
                            lastProgress = totalProgress;
                            totalProgress = 0;
                        }
                    }

                    // A pause during a failed attempt is reported but still goes on to the retry
                    // step; only cancel ends the run here.
                    if (paused) {
                        Logger.warn("InAppDlThread", "user pause download task");
                        status = 4;
                        if (listener != null) listener.onDownloadPaused(index);
                    } else if (canceled) {
                        Logger.warn("InAppDlThread", "user cancel download task");
                        status = 6;
                        if (listener != null) listener.onDownloadCanceled(index);
                        return;
                    }
                } finally {
                    if (httpConnection != null) {
                        httpConnection.disconnect();
                    }
                    if (is != null) {
                        IoUtils.closeQuietly(is);
                    }
                    if (null != raf) {
                        IoUtils.closeQuietly(raf);
                    }
                }
            } catch (Exception e) {
                Logger.debug("InAppDlThread", "http client execute error:" + e.getMessage());
            } catch (AssertionError e) {
                Logger.error(
                        "InAppDlThread",
                        "Catch AssertionError to avoid http close crash - " + e.toString());
            }
            // tryCount is checked before it is incremented, so a download gets up to six attempts,
            // with five 5-second waits between them, before giving up.
            if (tryCount >= 5) {
                Logger.warn("InAppDlThread", "try times: " + tryCount + " download apk failed.");
                status = 8;
                if (listener != null)
                    listener.onDownloadError(index, "try " + tryCount + " times steal failed");
                return;
            }
            ++tryCount;
            try {
                // sleep 5s and try again
                Thread.sleep(5000);
            } catch (InterruptedException ignored) {
            }
            // Sent after the wait and before the next attempt, so the task can keep or reset
            // progress to match how this retry restarts.
            if (listener != null) listener.onDownloadTryAgain(index);
        }
    }

    /**
     * Takes effect after the current read returns; the running thread then waits in its pause
     * loop.
     */
    public void pause() {
        Logger.debug("InAppDlThread", "[pause], index: " + index);
        this.paused = true;
        this.pauseNotified = false;
    }

    /**
     * Acts only if a pause was requested and a listener is set. It clears the flag, which releases
     * the wait loop, and tells the listener at once.
     */
    public void resume() {
        Logger.debug("InAppDlThread", "[resume], index: " + index);
        if (paused) {
            if (listener != null) {
                this.paused = false;
                this.status = 3;
                listener.onDownloadResume(index);
            }
        }

        this.pauseNotified = false;
    }

    /**
     * Interrupting the runner cuts short a pause-loop or retry sleep; the transfer stops when the
     * read loop or failure handler next checks the flag.
     */
    public void cancel() {
        Logger.debug("InAppDlThread", "[cancel], index: " + index);
        this.canceled = true;
        if (runner != null) runner.interrupt();
    }

    public boolean isDownloading() {
        return status == 3;
    }

    public boolean isPaused() {
        return status == 4;
    }

    /**
     * Used by the task to stop this thread after another thread failed. It acts like cancel in the
     * read loop, but is reported as an error if the stream ends first.
     */
    public void cancelByError() {
        Logger.debug("InAppDlThread", "[cancelByError], index: " + index);
        this.cancelledByError = true;
        if (runner != null) runner.interrupt();
    }
}
