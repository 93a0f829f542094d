/*
 * Robolectric tests that run DownloadTask against a local HttpServer. The server sends a 64 KB
 * generated body in 1 KB chunks, and volatile fields switch the response status, a delay per chunk
 * and byte-range support. The server records the Range header of each request and compresses when
 * the client asks for gzip. A Handler on its own thread turns each message from the task into
 * {what, status, percent, currentLength} in a queue that await reads. The tests assert the message
 * codes and statuses, the bytes written to disk and the entries DownloadManager keeps.
 */
package cn.jpush.android.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.AppGlobals;
import utils.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    /**
     * 64 KB. In setUp, i * 31 alone repeats every 256 bytes, so chunks 1024 bytes apart would be
     * identical; the i / 251 term adds about 4 per KB, so a misplaced chunk changes the file.
     */
    private final byte[] body = new byte[64 * 1024];
    /**
     * Server threads append while the test reads, hence a copy-on-write list; "null" marks a
     * request with no Range header.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final BlockingQueue<int[]> messages = new LinkedBlockingQueue<>();
    private volatile int answer = 200;
    private volatile int delayMs = 0;
    private volatile boolean serveRanges = false;
    private HttpServer server;
    private HandlerThread handlerThread;
    private Handler handler;
    private Context context;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31 + i / 251);
        }
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pool lets several exchanges run at once, so a slow response doesn't hold up the next
        // request.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(String.valueOf(range));
            int from = 0;
            if (answer != 200) {
                // Any status other than 200 goes out with length -1, meaning no body.
                exchange.sendResponseHeaders(answer, -1);
            } else if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
                // a server that compresses when the client asks for it
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                // Length 0 selects chunked transfer, since the compressed size isn't known in
                // advance.
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                    out.write(body);
                }
                return;
            } else if (serveRanges && range != null) {
                // Takes N from "bytes=N-...": "bytes=1024-65536" gives from = 1024, so 65536 -
                // 1024 = 64512 bytes are sent with status 206.
                from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
                exchange.getResponseHeaders().add("Content-Range",
                        "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
                exchange.sendResponseHeaders(206, body.length - from);
            } else {
                exchange.sendResponseHeaders(200, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                // Re-checks answer on every chunk. The flush and the sleep after each 1 KB let the
                // client see progress, paced by delayMs.
                for (int i = from; answer == 200 && i < body.length; i += 1024) {
                    out.write(body, i, Math.min(1024, body.length - i));
                    out.flush();
                    Thread.sleep(delayMs);
                }
            } catch (Exception ignored) {
                // the client went away
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        // Entries take the download folder from this context, so it is set here and cleared in
        // tearDown.
        AppGlobals.appContext = context;
        handlerThread = new HandlerThread("messages");
        handlerThread.start();
        // Copying the fields into an array records their values at the moment each message is
        // handled, instead of keeping the shared entry.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                DownloadEntry entry = (DownloadEntry) msg.obj;
                messages.add(new int[]{msg.what, entry.status, entry.percent, entry.currentLength});
            }
        };
    }

    @After
    public void tearDown() {
        server.stop(0);
        handlerThread.quit();
        AppGlobals.appContext = null;
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private DownloadTask start(DownloadEntry entry) {
        DownloadTask task = new DownloadTask(context, entry, handler);
        task.start();
        return task;
    }

    /** Waits for message {@code what}, passing over the others; returns {what, status, percent, currentLength}. */
    private int[] await(int what) throws InterruptedException {
        while (true) {
            // Waits up to 20 seconds for each message, and a timeout fails with the awaited code
            // in the message.
            int[] message = messages.poll(20, TimeUnit.SECONDS);
            assertNotNull("no message " + what, message);
            // Message 5 ends the wait with a failure unless 5 is the message awaited.
            assertFalse("failed while waiting for " + what, message[0] == 5 && what != 5);
            if (message[0] == what) {
                return message;
            }
        }
    }

    /** Starts a download that the server sends slowly, and waits until its first bytes are in. */
    private DownloadTask startSlowly(DownloadEntry entry) throws InterruptedException {
        // 15 ms after each of the 64 chunks makes a full transfer take about a second.
        delayMs = 15;
        DownloadTask task = start(entry);
        // Polls every 5 ms, up to 2000 times (10 s), until the first bytes are counted, so pause
        // and cancel hit a transfer in progress.
        for (int i = 0; i < 2000 && entry.currentLength == 0; i++) {
            Thread.sleep(5);
        }
        return task;
    }

    private void awaitKept(String url) throws InterruptedException {
        String key = CommonUtils.md5(url);
        // Polls up to 500 times, 10 ms apart, because the entry need not be stored yet when the
        // completion message is seen.
        for (int i = 0; i < 500 && !DownloadManager.getInstance().getDownloadedEntries(context).containsKey(key); i++) {
            Thread.sleep(10);
        }
        assertTrue(DownloadManager.getInstance().getDownloadedEntries(context).containsKey(key));
    }

    @Test
    public void downloadsFileToCompletion() throws Exception {
        DownloadEntry entry = DownloadEntry.builder().setDownloadUrl(url("app.apk")).build();
        start(entry);

        // Expects message 6 with status 2, then 1 with status 3, then 4 with status 7 and 100
        // percent; await skips any other messages in between.
        assertEquals(2, await(6)[1]);
        assertEquals(3, await(1)[1]);
        int[] completed = await(4);
        assertEquals(7, completed[1]);
        assertEquals(100, completed[2]);
        assertArrayEquals(body, Files.readAllBytes(new File(entry.getDownloadAbsFilePath()).toPath()));
        awaitKept(entry.downloadUrl);
    }

    @Test
    public void pausesAndResumes() throws Exception {
        DownloadEntry entry = DownloadEntry.builder().setDownloadUrl(url("app.apk")).build();
        DownloadTask task = startSlowly(entry);

        // Pausing should bring message 3 with status 4, and resuming should bring message 8 with
        // status 3, before completion with status 7.
        task.pause();
        assertEquals(4, await(3)[1]);
        task.resume();
        assertEquals(3, await(8)[1]);
        assertEquals(7, await(4)[1]);
        assertArrayEquals(body, Files.readAllBytes(new File(entry.getDownloadAbsFilePath()).toPath()));
    }

    @Test
    public void cancelResetsEntryAndDeletesPartialFile() throws Exception {
        DownloadEntry entry = DownloadEntry.builder().setDownloadUrl(url("app.apk")).build();
        DownloadTask task = startSlowly(entry);

        task.cancel();
        // the download thread is interrupted, not the caller
        assertFalse(Thread.interrupted());
        // After cancel: message 7, status 6, currentLength back to 0, and the partial file
        // deleted.
        int[] canceled = await(7);
        assertEquals(6, canceled[1]);
        assertEquals(0, canceled[3]);
        assertFalse(new File(entry.getDownloadAbsFilePath()).exists());
    }

    @Test
    public void failuresAreReported() throws Exception {
        // Every request gets 404 with no body until answer is set back to 200.
        answer = 404;
        // the connect step gets the error status
        start(DownloadEntry.builder().setDownloadUrl(url("missing.apk")).build());
        assertEquals(8, await(5)[1]);

        // the download thread gets it, the length being known already
        DownloadEntry known = DownloadEntry.builder().setDownloadUrl(url("missing2.apk")).build();
        known.totalLength = body.length;
        start(known);
        assertEquals(8, await(5)[1]);
        // Two requests in all, one for each task, so the task with a known length made no request
        // besides its download.
        assertEquals(2, requests.size());

        // the received length differs from the known total
        answer = 200;
        DownloadEntry wrongLength = DownloadEntry.builder().setDownloadUrl(url("short.apk")).build();
        wrongLength.totalLength = body.length + 1;
        start(wrongLength);
        int[] failed = await(5);
        assertEquals(8, failed[1]);
        // The failed entry reports currentLength 0.
        assertEquals(0, failed[3]);
    }

    @Test
    public void downloadsWithByteRanges() throws Exception {
        // With this set, a request that carries Range gets 206 with a Content-Range header.
        serveRanges = true;
        DownloadEntry entry = DownloadEntry.builder().setDownloadUrl(url("app.apk")).setUseRange(true).build();
        start(entry);

        assertEquals(7, await(4)[1]);
        assertTrue(entry.supportRange);
        // The second request the server saw must carry "bytes=0-65536", from zero to the body
        // length.
        assertEquals("bytes=0-" + body.length, requests.get(1));
        assertArrayEquals(body, Files.readAllBytes(new File(entry.getDownloadAbsFilePath()).toPath()));
    }

    @Test
    public void reusesDownloadedFile() throws Exception {
        String url = url("app.apk");
        start(DownloadEntry.builder().setDownloadUrl(url).build());
        await(4);
        awaitKept(url);

        start(DownloadEntry.builder().setDownloadUrl(url).build());
        // A second task with the same URL gets message 9, status 7 and 100 percent.
        int[] already = await(9);
        assertEquals(7, already[1]);
        assertEquals(100, already[2]);
        // the second task only asked for the length
        assertEquals(3, requests.size());

        // a kept entry whose file is at another path is copied into the download folder
        String otherUrl = url("other.apk");
        // A file outside the download folder is recorded as the path of a kept entry under
        // md5(otherUrl) by rewriting the stored map.
        File cached = new File(context.getCacheDir(), "cached.apk");
        Files.write(cached.toPath(), body);
        DownloadEntry kept = DownloadEntry.builder().setDownloadUrl(otherUrl).build();
        kept.setDownloadAbsFilePath(cached.getAbsolutePath());
        LinkedHashMap<String, DownloadEntry> map = DownloadManager.getInstance().getDownloadedEntries(context);
        map.put(CommonUtils.md5(otherUrl), kept);
        DownloadManager.getInstance().saveDownloadedEntries(context, map);

        DownloadEntry fresh = DownloadEntry.builder().setDownloadUrl(otherUrl).build();
        // The expected copy: the download folder plus the name a fresh entry for the same URL
        // gets.
        File copy = new File(DownloadManager.getInstance().getDownloadDir(), fresh.getFileName());
        start(fresh);
        // Message 9 with status 7 comes without a download; the copy must match the body and
        // become the fresh entry's path.
        assertEquals(7, await(9)[1]);
        assertArrayEquals(body, Files.readAllBytes(copy.toPath()));
        assertEquals(copy.getAbsolutePath(), fresh.getDownloadAbsFilePath());
    }
}
