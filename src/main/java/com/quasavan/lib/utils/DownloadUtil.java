/*
 * Streams an HTTP response body into a file and reports progress through a listener. download
 * queues a call on one shared OkHttp client. onResponse builds the target path under external
 * storage, checks the status and the folder, then copies the body in 8 KB chunks. It calls
 * onDownloading only when the whole-percent value changes. An IOException deletes the file and
 * calls onDownloadFailed; otherwise onDownloadSuccess runs after the response is closed.
 */
package com.quasavan.lib.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file into a folder under external storage, named after the last part of its URL.
 * The listener is called on OkHttp's background thread.
 */
public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * Created lazily under the class lock in get, so every download shares one OkHttpClient.
     */
    private static DownloadUtil instance;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public interface OnDownloadListener {
        void onDownloadSuccess();

        /** progress in percent, speed as text such as "120.5 KB/s". */
        void onDownloading(int progress, String downloadSpeed);

        void onDownloadFailed();
    }

    public static synchronized DownloadUtil get() {
        if (instance == null) {
            instance = new DownloadUtil();
        }
        return instance;
    }

    /** saveDir is a path under external storage, e.g. "/quasavan/1/version2/download/". */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "download failed: " + e);
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                // The name is the text after the last '/', so ".../game.zip" is saved as game.zip.
                File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("http " + response.code());
                    }
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    // This is -1 when the server sends no length; progress then stays 0, and only
                    // the first chunk is reported.
                    long total = response.body().contentLength();
                    long start = System.currentTimeMillis();
                    long sum = 0;
                    int lastProgress = -1;
                    byte[] buf = new byte[8192];
                    try (InputStream is = response.body().byteStream();
                         FileOutputStream fos = new FileOutputStream(file)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // A whole percent, truncated: 4096 of 10000 bytes gives 40.
                            // Multiplying as long keeps large files from overflowing.
                            int progress = total > 0 ? (int) (sum * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                // At least 1 ms, so the speed cannot divide by zero when the first
                                // chunk arrives at once.
                                long ms = Math.max(1, System.currentTimeMillis() - start);
                                // Average bytes per second since the start: 524288 bytes after
                                // 2000 ms gives 262144, shown as "256.0 KB/s".
                                listener.onDownloading(progress, speed(sum * 1000 / ms));
                            }
                        }
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "download failed: " + e);
                    // This also runs for errors raised before the file was opened, so any earlier
                    // file with the same name is removed too.
                    file.delete();
                    listener.onDownloadFailed();
                    return;
                } finally {
                    // Closes the response on every path, including the return from the catch.
                    response.close();
                }
                // Runs only after the streams and the response are closed, so the whole file is on
                // disk when the listener hears of success.
                listener.onDownloadSuccess();
            }
        });
    }

    private static String speed(long bytesPerSecond) {
        // Binary units: 1048576 B/s and above shows as MB/s, so 1572864 gives "1.5 MB/s".
        // Locale.US keeps the decimal separator a dot.
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024f);
    }
}
