/*
 * Robolectric tests for DownloadEntry. One round-trips a fully filled entry through toJson and
 * parseJson. The other checks how the file name and path follow from the URL and the app context.
 * tearDown clears AppGlobals.appContext because the second test sets it, and the empty-path case
 * needs it to be null.
 */
package cn.jpush.android.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.AppGlobals;

@RunWith(RobolectricTestRunner.class)
public class DownloadEntryTest {

    @After
    public void tearDown() {
        AppGlobals.appContext = null;
    }

    @Test
    public void savesAndRestoresEntry() {
        DownloadEntry entry = DownloadEntry.builder()
                .setDownloadUrl("http://127.0.0.1/app.apk").setMessageId("m1").setAppName("App").setAppIcon("icon.png")
                .setAppPkgName("com.example").setCanSwipeCancel(false).setUseRange(true)
                .setDownloadType(2).setStatus(4).build();
        entry.currentLength = 10;
        entry.totalLength = 20;
        entry.supportRange = true;
        entry.setDownloadAbsFilePath("/data/app.apk");
        entry.getFileName();

        DownloadEntry restored = DownloadEntry.parseJson(entry.toJson());

        // Both the JSON text and equals must match, so a field dropped on either side of the round
        // trip fails the test.
        assertEquals(entry.toJson(), restored.toJson());
        assertEquals(entry, restored);
        // Unreadable input gives null rather than an exception.
        assertNull(DownloadEntry.parseJson("not json"));
    }

    @Test
    public void namesFileByUrlUnderDownloadFolder() {
        String url = "http://127.0.0.1/files/v1.2/app.apk";
        // With no app context set, the path is empty.
        assertEquals("", DownloadEntry.builder().setDownloadUrl(url).build().getDownloadAbsFilePath());

        AppGlobals.appContext = RuntimeEnvironment.getApplication();
        DownloadEntry entry = DownloadEntry.builder().setDownloadUrl(url).build();

        // 32 lowercase hex digits followed by the extension of the URL path, here .apk.
        assertTrue(entry.getFileName().matches("[0-9a-f]{32}\\.apk"));
        File file = new File(entry.getDownloadAbsFilePath());
        assertEquals(entry.getFileName(), file.getName());
        assertEquals(new File(AppGlobals.appContext.getFilesDir(), "download"), file.getParentFile());
        // Asking for the path also leaves the download folder on disk.
        assertTrue(file.getParentFile().isDirectory());
        // no extension in the path: the dot in the host stays out of the name
        assertTrue(DownloadEntry.builder().setDownloadUrl("http://127.0.0.1/get?id=7").build()
                .getFileName().matches("[0-9a-f]{32}"));
    }
}
