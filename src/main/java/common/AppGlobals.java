package common;

import android.content.Context;

/**
 * Holds null until the app sets it. While null, DownloadManager has no download folder.
 */
public class AppGlobals {
    // the app's context, set once by the app
    public static Context appContext;
}
