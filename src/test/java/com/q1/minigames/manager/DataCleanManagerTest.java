/*
 * Checks that DataCleanManager adds up the app's cache directories and an external folder, clears
 * them, and formats byte counts with a unit.
 */
package com.q1.minigames.manager;

import android.content.Context;
import android.os.Environment;

import com.q1.minigames.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class DataCleanManagerTest extends AppTestBase {
    /**
     * Creates the parent directories first, then writes a file of the given length filled with
     * zero bytes.
     */
    private static void write(File f, int bytes) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[bytes]);
    }

    @Test
    public void reportsAndClearsTheCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        // 1024 + 512 + 256 + 256 = 2048 bytes across the internal cache, the external cache and
        // two levels of the external XX folder, shown as 2.00KB; the nested img file counts, so
        // subfolders are included.
        write(new File(app.getCacheDir(), "http/a.bin"), 1024);
        write(new File(app.getExternalCacheDir(), "b.bin"), 512);
        write(new File(Environment.getExternalStorageDirectory(), "XX/c.bin"), 256);
        write(new File(Environment.getExternalStorageDirectory(), "XX/img/d.bin"), 256);
        assertEquals("2.00KB", DataCleanManager.getTotalCacheSize(app));

        DataCleanManager.clearAllCache(app);
        // After clearing, a size of zero is shown in bytes with one decimal.
        assertEquals("0.0Byte", DataCleanManager.getTotalCacheSize(app));
    }

    @Test
    public void sizeFormat() {
        // Below 1024 the value stays in bytes with one decimal; from KB up two decimals are kept,
        // so 1.005 KB shows as 1.01KB.
        assertEquals("512.0Byte", DataCleanManager.getFormatSize(512));
        assertEquals("1.50KB", DataCleanManager.getFormatSize(1536));
        assertEquals("1.01KB", DataCleanManager.getFormatSize(1.005 * 1024));
        assertEquals("2.50MB", DataCleanManager.getFormatSize(2.5 * 1024 * 1024));
        assertEquals("3.00GB", DataCleanManager.getFormatSize(3.0 * 1024 * 1024 * 1024));
        assertEquals("2.00TB", DataCleanManager.getFormatSize(2.0 * 1024 * 1024 * 1024 * 1024));
    }
}
