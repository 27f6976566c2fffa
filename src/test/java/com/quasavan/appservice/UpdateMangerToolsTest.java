/*
 * Tests UpdateManger's helpers directly. unzipGame extracts a zip into
 * quasavan/<game>/version<N>/zip on external storage, getFileMD5 hashes a file's bytes into
 * lowercase hex, and displayFileSize turns a byte count into text. Extraction finishes later than
 * the call returns, so the test polls for the files, and the order of two extraction requests
 * matters.
 */
package com.quasavan.appservice;

import android.app.Activity;
import android.os.Environment;

import com.q1.minigames.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UpdateMangerToolsTest extends AppTestBase {
    /**
     * Writes a two-entry zip: index.html with the given text, and a one-byte file in a subfolder
     * to show nested folders are created.
     */
    private static void zip(File file, String page) throws IOException {
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(file))) {
            z.putNextEntry(new ZipEntry("index.html"));
            z.write(page.getBytes(StandardCharsets.UTF_8));
            z.putNextEntry(new ZipEntry("img/bg.txt"));
            // write(int) stores a single byte, so the extracted file's length must be 1.
            z.write(1);
        }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipGameExtractsAVersionOnce() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File game = new File(Environment.getExternalStorageDirectory(), "quasavan/g7");
        File zipFile = new File(Environment.getExternalStorageDirectory(), "game.zip");
        zip(zipFile, "first");
        UpdateManger.unzipGame(activity, zipFile.getPath(), "g7", "3");
        File v3 = new File(game, "version3/zip/index.html");
        waitFor(v3::isFile);
        assertEquals("first", read(v3));
        assertEquals(1, new File(game, "version3/zip/img/bg.txt").length());

        zip(zipFile, "second");
        // The zip now holds "second", but version 3 already exists, so it is not extracted again.
        UpdateManger.unzipGame(activity, zipFile.getPath(), "g7", "3"); // already there: left alone
        UpdateManger.unzipGame(activity, zipFile.getPath(), "g7", "4"); // extractions run in order
        File v4 = new File(game, "version4/zip/index.html");
        // Six bytes is the length of "second", and once version 4 holds it the earlier version 3
        // call has been handled too, so v3 can be checked.
        waitFor(() -> v4.isFile() && v4.length() == 6);
        assertEquals("first", read(v3));
    }

    @Test
    public void md5AndSizeText() throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), "abc.txt");
        Files.write(f.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UpdateManger.getFileMD5(f));
        // A missing file yields null rather than a thrown exception.
        assertNull(UpdateManger.getFileMD5(new File(f.getParent(), "missing")));

        // Below 1024 the count stays whole in B; 1536 / 1024 = 1.5 gives "1.5 KB".
        assertEquals("1023 B", UpdateManger.displayFileSize(1023));
        assertEquals("1.5 KB", UpdateManger.displayFileSize(1536));
        // 103724 bytes is about 101.3 KB yet shows as "101 KB", so from 100 of a unit up no
        // decimal is kept, while 2411724 / 1048576 ≈ 2.30 gives "2.3 MB".
        assertEquals("101 KB", UpdateManger.displayFileSize(101 * 1024 + 300));
        assertEquals("2.3 MB", UpdateManger.displayFileSize(2411724));
        assertEquals("150 MB", UpdateManger.displayFileSize(150L * 1024 * 1024));
        assertEquals("1.0 GB", UpdateManger.displayFileSize(1024L * 1024 * 1024));
    }
}
