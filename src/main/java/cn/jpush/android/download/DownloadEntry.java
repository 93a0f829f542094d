/*
 * Describes one in-app download as a mutable record that is written to JSON and read back under
 * the same fixed keys. Two derived values are computed once and then cached in their own fields.
 * The file name is the MD5 of the URL plus the URL's extension, and the absolute path joins the
 * download manager's directory with that name. DownloadTask and DownloadThread read and change the
 * same instance while a download runs. Equality and hashing rest on the download URL alone.
 */
package cn.jpush.android.download;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.UUID;

import org.json.JSONObject;

import common.AppGlobals;
import logging.Logger;
import report.EventReporter;
import utils.CommonUtils;

public class DownloadEntry implements Serializable {

    private static final long serialVersionUID = 1L;
    public String messageId;
    public String downloadUrl;
    public String appName;
    public String appIcon;
    public String appPkgName;
    /**
     * Bytes received so far. DownloadTask adds each read's length to it in onProgressChanged, and
     * it is also the start offset given to DownloadThread.
     */
    public int currentLength = 0;
    /**
     * Expected file size. At 0, DownloadTask.start first asks ConnectHandler for the length, and
     * this value is compared with the file length before a cached file is accepted.
     */
    public int totalLength = 0;
    /**
     * Integer state code written by DownloadTask and DownloadThread; toString treats 7, the value
     * set on completion, specially.
     */
    public int status = 0;
    /**
     * Whole-number percentage computed in DownloadTask.onProgressChanged as currentLength * 100 /
     * totalLength.
     */
    public int percent = 0;
    /**
     * New entries start at true, but parseJson sets false when the key is absent, because
     * optBoolean defaults to false.
     */
    public boolean canSwipeCancel = true;
    public boolean supportRange = false;
    /**
     * DownloadThread sends a Range header only when both useRange and supportRange are true;
     * supportRange comes from the connect result.
     */
    public boolean useRange = false;
    // 下载类型，默认为 0
    public int downloadType = 0;
    // 下载文件的绝对路径
    public String downloadAbsFilePath;
    // 下载的文件名
    public String downloadFileName;

    /**
     * Creation time in milliseconds. parseJson overwrites it with 0 when the JSON has no addTime.
     */
    public long addTime = System.currentTimeMillis();

    /**
     * Rebuilds an entry from the keys toJson writes, and returns null after logging if anything
     * fails, including text that is not a JSON object. Missing string keys become empty strings
     * rather than null, and missing numeric keys become 0, except downloadType, which has an
     * explicit default of 0.
     */
    public static DownloadEntry parseJson(String downloadJson) {
        try {
            JSONObject json = new JSONObject(downloadJson);
            DownloadEntry entry = new DownloadEntry();
            entry.messageId = json.optString("messageId");
            entry.downloadUrl = json.optString("downloadUrl");
            entry.appIcon = json.optString("appIcon");
            entry.appName = json.optString("appName");
            entry.appPkgName = json.optString("appPkgName");
            entry.currentLength = json.optInt("currentLength");
            entry.totalLength = json.optInt("totalLength");
            entry.status = json.optInt("status");
            entry.percent = json.optInt("percent");
            entry.canSwipeCancel = json.optBoolean("canSwipeCancel");
            // Read from the keys isSupportRange and isUseRange, which differ from the field names
            // but match what toJson writes.
            entry.supportRange = json.optBoolean("isSupportRange");
            entry.useRange = json.optBoolean("isUseRange");
            entry.addTime = json.optLong("addTime");
            entry.downloadType = json.optInt("downloadType", 0);
            entry.downloadAbsFilePath = json.optString("downloadAbsFilePath");
            entry.downloadFileName = json.optString("downloadFileName");
            return entry;
        } catch (Throwable th) {
            Logger.warn("InAppDlEntry", "parse download json error, " + th.getMessage());
        }

        return null;
    }

    public static DownloadEntryBuilder builder() {
        return new DownloadEntryBuilder();
    }

    /**
     * Computes the name once and caches it in downloadFileName, so later calls, including the
     * random UUID fallback, return the same value. With a URL, the name is the URL's MD5 followed
     * by the extension of its last path segment; without a URL, a UUID is used. If anything
     * throws, "" is returned rather than null.
     */
    public String getFileName() {
        try {
            if (!TextUtils.isEmpty(this.downloadFileName)) {
                return this.downloadFileName;
            }

            if (!TextUtils.isEmpty(this.downloadUrl)) {
                String urlMd5 = CommonUtils.md5(this.downloadUrl);
                // String.valueOf turns a null last segment into the text "null", which has no dot
                // and so adds no extension.
                String lastSegment = String.valueOf(Uri.parse(this.downloadUrl).getLastPathSegment());
                // Example: a URL ending in /files/app-release.apk gives the MD5 text of the whole
                // URL plus ".apk", taken from the last dot onward, so a segment "a.b.c" gives
                // ".c". An empty MD5 is replaced by a UUID.
                this.downloadFileName =
                        (TextUtils.isEmpty(urlMd5) ? UUID.randomUUID().toString()
                                : urlMd5)
                                + (lastSegment.contains(".")
                                ? lastSegment.substring(lastSegment.lastIndexOf(".")) : "");

            } else {
                this.downloadFileName = UUID.randomUUID().toString();

            }
        } catch (Throwable th) {
            // Do nothing for this throwable
        }

        return TextUtils.isEmpty(this.downloadFileName) ? "" : this.downloadFileName;
    }

    public void setDownloadAbsFilePath(String path) {
        this.downloadAbsFilePath = path;
    }

    /**
     * Returns the cached path if one is set. Otherwise it builds download directory + separator +
     * getFileName(), creating the directory if needed, and caches the result. If the directory is
     * empty or creating it throws, it reports an event and returns "" without caching, so the next
     * call tries again.
     */
    public String getDownloadAbsFilePath() {
        if (!TextUtils.isEmpty(this.downloadAbsFilePath)) {
            return this.downloadAbsFilePath;
        }

        String dlPathRoot = DownloadManager.getInstance().getDownloadDir();
        try {
            if (!TextUtils.isEmpty(dlPathRoot)) {
                File rootFile = new File(dlPathRoot);
                if (!rootFile.exists()) {
                    rootFile.mkdirs();
                }
            }
        } catch (Throwable th) {
            // Clearing the root makes the check below fail, so an exception from the directory
            // step leads to the event report and an empty path.
            dlPathRoot = "";
        }

        String fileName = getFileName();
        if (!TextUtils.isEmpty(dlPathRoot) && !TextUtils.isEmpty(fileName)) {
            this.downloadAbsFilePath = dlPathRoot + File.separator + fileName;

            return this.downloadAbsFilePath;
        }

        // 记录事件
        EventReporter.report(AppGlobals.appContext,
                this.messageId,
                1291,
                0);

        return "";

    }

    /**
     * Clears progress only. totalLength, status and the cached file name and path are kept, so a
     * restart writes to the same file.
     */
    public void reset() {
        currentLength = 0;
        percent = 0;
    }

    /**
     * Serializes every persisted field under the keys parseJson reads, and returns "" if building
     * the JSON throws.
     */
    public String toJson() {
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("messageId", messageId);
            jsonObject.put("downloadUrl", downloadUrl);
            jsonObject.put("appName", appName);
            jsonObject.put("appIcon", appIcon);
            jsonObject.put("appPkgName", appPkgName);
            jsonObject.put("currentLength", currentLength);
            jsonObject.put("totalLength", totalLength);
            jsonObject.put("status", status);
            jsonObject.put("percent", percent);
            jsonObject.put("canSwipeCancel", canSwipeCancel);
            jsonObject.put("isSupportRange", supportRange);
            jsonObject.put("isUseRange", useRange);
            jsonObject.put("addTime", addTime);
            jsonObject.put("downloadType", downloadType);
            // On Android, putting a null value removes the key. A path not yet computed therefore
            // comes back from parseJson as "", which getDownloadAbsFilePath treats as unset and
            // recomputes.
            jsonObject.put("downloadAbsFilePath", downloadAbsFilePath);
            jsonObject.put("downloadFileName", downloadFileName);
            json = jsonObject.toString();
        } catch (Throwable ignored) {
        }
        return json;
    }

    @Override
    public boolean equals(Object o) {
        // Two entries count as equal when their hash codes match, which here means their download
        // URLs have equal hash codes.
        return o.hashCode() == hashCode();
    }

    @Override
    public int hashCode() {
        // Identity is the download URL, so downloadUrl must be set before an entry is hashed or
        // compared.
        return downloadUrl.hashCode();
    }

    @Override
    public String toString() {
        // Once status is 7, progress prints as total / total whatever currentLength holds. For
        // example, a cached-file hit with currentLength 0 and total 5000 prints "5000 / 5000".
        if (status == 7) {
            return totalLength + " / " + totalLength;
        }
        return currentLength + " / " + totalLength;
    }

    /**
     * Fluent builder that fills a fresh entry. Fields left unset keep the entry's defaults, such
     * as canSwipeCancel true and addTime at creation.
     */
    public static class DownloadEntryBuilder {
        private final DownloadEntry entry;

        public DownloadEntryBuilder() {
            entry = new DownloadEntry();
        }

        public DownloadEntryBuilder setStatus(int status) {
            this.entry.status = status;
            return this;
        }

        public DownloadEntryBuilder setMessageId(String messageId) {
            this.entry.messageId = messageId;
            return this;
        }

        public DownloadEntryBuilder setCanSwipeCancel(boolean canSwipeCancel) {
            this.entry.canSwipeCancel = canSwipeCancel;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy, so setters called after build change the
         * entry already handed out.
         */
        public DownloadEntry build() {
            return this.entry;
        }

        public DownloadEntryBuilder setDownloadType(int downloadType) {
            this.entry.downloadType = downloadType;
            return this;
        }

        public DownloadEntryBuilder setDownloadUrl(String downloadUrl) {
            this.entry.downloadUrl = downloadUrl;
            return this;
        }

        public DownloadEntryBuilder setUseRange(boolean useRange) {
            this.entry.useRange = useRange;
            return this;
        }

        public DownloadEntryBuilder setAppName(String appName) {
            this.entry.appName = appName;
            return this;
        }

        public DownloadEntryBuilder setAppIcon(String appIcon) {
            this.entry.appIcon = appIcon;
            return this;
        }

        public DownloadEntryBuilder setAppPkgName(String appPkgName) {
            this.entry.appPkgName = appPkgName;
            return this;
        }
    }
}
