package com.quasavan.appservice;

import android.content.Context;
import android.os.AsyncTask;

import com.quasavan.lib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded game zip into a folder in the background; the result is the number of
 * bytes written, or -1 when the zip could not be read.
 */
public class ZipExtractorTask extends AsyncTask<Void, Void, Long> {
    private static final String TAG = "ZipExtractorTask";
    private final File mInput;
    private final File mOutput;
    private final boolean mReplaceAll;

    /**
     * @param in         path of the zip file
     * @param out        folder to unpack into
     * @param replaceAll true to overwrite files that already exist in the folder
     */
    public ZipExtractorTask(String in, String out, Context context, boolean replaceAll) {
        mInput = new File(in);
        mOutput = new File(out);
        mReplaceAll = replaceAll;
    }

    @Override
    protected Long doInBackground(Void... params) {
        long written = 0;
        try (ZipFile zip = new ZipFile(mInput)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(mOutput, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (mReplaceAll || !file.exists()) {
                    file.getParentFile().mkdirs();
                    written += copy(zip.getInputStream(entry), file);
                }
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "unzip " + mInput + " failed: " + e);
            return -1L;
        }
        return written;
    }

    @Override
    protected void onPostExecute(Long result) {
        LogUtil.d(TAG, "unzipped " + mInput + " to " + mOutput + ": " + result);
    }

    private static long copy(InputStream in, File file) throws IOException {
        long count = 0;
        byte[] buf = new byte[8192];
        try (InputStream is = in; OutputStream os = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                count += len;
            }
        }
        return count;
    }
}
