/*
 * Downloads the URL from the url system property with DownloadTask under Robolectric, printing
 * each handler message with its status and byte counts, then the saved file's path and size. The
 * handler thread passes messages 4 and 5 into a queue. The test waits up to ten minutes for the
 * first of them and then reports whatever file is at the entry's path, whether or not a message
 * came.
 */
package example;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.download.DownloadEntry;
import cn.jpush.android.download.DownloadTask;
import common.AppGlobals;

/**
 * The library's example: downloads the file at -Durl the way an app does, printing each message.
 * Run it alone: mvn test -Dtest=DownloadExample -Durl=http://127.0.0.1:8000/some.apk
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

    @Test
    public void download() throws Exception {
        // Set before building the entry, which takes its download folder from this context.
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        BlockingQueue<Integer> finished = new LinkedBlockingQueue<>();
        HandlerThread handlerThread = new HandlerThread("example");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DownloadEntry entry = (DownloadEntry) msg.obj;
                System.out.println("message " + msg.what + ", status " + entry.status + ", "
                        + entry.currentLength + " / " + entry.totalLength);
                if (msg.what == 4 || msg.what == 5) {
                    finished.add(msg.what);
                }
            }
        };

        DownloadEntry entry = DownloadEntry.builder().setDownloadUrl(System.getProperty("url")).build();
        new DownloadTask(AppGlobals.appContext, entry, handler).start();
        // Returns null after ten minutes with neither message 4 nor 5, and the printout below runs
        // either way.
        finished.poll(10, TimeUnit.MINUTES);

        File file = new File(entry.getDownloadAbsFilePath());
        System.out.println("saved " + file.getAbsolutePath() + ", " + file.length() + " bytes");
        // Stops the handler's looper; messages still queued are dropped.
        handlerThread.quit();
    }
}
