/*
 * Keeps one shared instance that stores finished downloads as a single JSON object in private
 * SharedPreferences. Each key is a string the caller chooses (the tests use the md5 of the URL),
 * and each value is a DownloadEntry in its own JSON string form. getDownloadedEntries and
 * saveDownloadedEntries are synchronized on that instance. copyCacheFile copies a file from any
 * path into the download folder under the app's files directory.
 */
package cn.jpush.android.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import common.AppGlobals;
import logging.Logger;
import utils.IoUtils;

public class DownloadManager {
    private static final String PREFS_NAME = "in_app_download";
    private static final String KEY_DOWNLOADED = "downloaded_entries";
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns an empty string, not null, while no app context is set; copyCacheFile checks for it.
     */
    public String getDownloadDir() {
        if (AppGlobals.appContext == null) {
            return "";
        }
        return new File(AppGlobals.appContext.getFilesDir(), "download").getAbsolutePath();
    }

    /**
     * Starts from "{}" when nothing is stored and drops entries that parseJson returns as null. If
     * the whole string fails to parse, the map holds whatever was read up to that point. The
     * LinkedHashMap keeps the stored key order.
     */
    public synchronized LinkedHashMap<String, DownloadEntry> getDownloadedEntries(Context context) {
        LinkedHashMap<String, DownloadEntry> map = new LinkedHashMap<>();
        try {
            String saved = prefs(context).getString(KEY_DOWNLOADED, "{}");
            JSONObject json = new JSONObject(saved);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                DownloadEntry entry = DownloadEntry.parseJson(json.getString(key));
                if (entry != null) {
                    map.put(key, entry);
                }
            }
        } catch (Throwable th) {
            Logger.warn("InAppDlManager", "[getDownloadedEntries] error, " + th.getMessage());
        }
        return map;
    }

    /**
     * Replaces the whole stored object with the given map. apply() writes to disk in the
     * background, while later reads through the same preferences see the new value at once.
     */
    public synchronized void saveDownloadedEntries(Context context, LinkedHashMap<String, DownloadEntry> map) {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<String, DownloadEntry> item : map.entrySet()) {
                json.put(item.getKey(), item.getValue().toJson());
            }
            prefs(context).edit().putString(KEY_DOWNLOADED, json.toString()).apply();
        } catch (Throwable th) {
            Logger.warn("InAppDlManager", "[saveDownloadedEntries] error, " + th.getMessage());
        }
    }

    /**
     * Returns the absolute path of the copy, or "" when there is no context or any I/O step fails.
     * A fileName with subfolders gets them from mkdirs, and an existing target is overwritten.
     */
    public String copyCacheFile(Context context, String fileName, String cachePath) {
        String dir = getDownloadDir();
        if (dir.isEmpty()) {
            return "";
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(dir, fileName);
            target.getParentFile().mkdirs();
            in = new FileInputStream(cachePath);
            out = new FileOutputStream(target);
            // 10 KB buffer: read returns -1 at end of stream, and only the len bytes of each read
            // are written.
            byte[] buf = new byte[1024 * 10];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Throwable th) {
            Logger.warn("InAppDlManager", "[copyCacheFile] copy " + cachePath + " failed, " + th.getMessage());
            return "";
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
