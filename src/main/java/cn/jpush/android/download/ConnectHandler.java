/*
 * Probes a URL with a single GET that asks for the range from byte zero, then tells
 * ConnectListener whether the server serves byte ranges and how long the body is, or why it
 * failed. execute runs on whatever thread calls run, which NamedRunnable renames for the call.
 * stop may come from another thread: it sets a flag and disconnects the shared connection, so a
 * blocked connect or read ends and the result is reported as a failure.
 */
package cn.jpush.android.download;

import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;
import utils.NamedRunnable;

public class ConnectHandler extends NamedRunnable {
    private final String url;
    private final ConnectListener listener;
    private volatile boolean running = false;
    private volatile boolean stopped = false;
    /**
     * Volatile because stop() reads it from another thread to abort a request in progress.
     */
    private volatile HttpURLConnection connection;

    public ConnectHandler(String url, ConnectListener listener) {
        this.threadName = "InAppConnectThread";
        this.url = url;
        this.listener = listener;
    }

    interface ConnectListener {
        void onConnectSuccess(boolean supportRange, int httpContentLength);

        void onConnectFailed(String errResp);
    }

    @Override
    public void execute() {
        running = true;
        String error = null;
        boolean supportRange = false;
        int contentLength = -1;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // a server that serves byte ranges answers 206 to this
            connection.setRequestProperty("Range", "bytes=0-");
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                error = "server error:" + responseCode;
            } else {
                // Status 206 counts as range support on its own; a plain 200 counts only when
                // Accept-Ranges says bytes, compared without regard to case.
                supportRange = responseCode == HttpURLConnection.HTTP_PARTIAL
                        || "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
                // Stays -1 when the server sends no usable Content-Length, the same as the
                // starting value.
                contentLength = connection.getContentLength();
            }
        } catch (Throwable th) {
            error = "connect failed, " + th.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            running = false;
        }
        // Checked after the finally block, so a stop() during the request replaces both a success
        // and an earlier error message.
        if (stopped) {
            error = "connect stopped";
        }
        if (error != null) {
            Logger.warn("InAppConnect", "url: " + url + ", " + error);
            listener.onConnectFailed(error);
        } else {
            listener.onConnectSuccess(supportRange, contentLength);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        stopped = true;
        if (connection != null) {
            connection.disconnect();
        }
    }
}
