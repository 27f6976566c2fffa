// Replacement for the breakpoint downloader (not served): one ranged HTTP download per URL on a background
// thread, resumed after a pause from the bytes already in the file, reporting EventMessage events on EventBus.
package com.androidkun.breakpoints.utils;

import android.content.Context;

import com.androidkun.breakpoints.event.DownloadData;
import com.androidkun.breakpoints.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class DownloadUtils {
    private static final int START = 4;
    private static final int PROGRESS = 5;
    private static final int DONE = 6;
    private static final int FAILED = 7;
    private static final int PAUSED = 8;
    private static final Map<String, Job> JOBS = new HashMap<>();

    private DownloadUtils() {
    }

    /** Starts or resumes; does nothing while the URL is already downloading. One connection (threadCount unused). */
    public static synchronized void downLoad(Context context, String url, String savePath, String fileName, int threadCount) {
        Job running = JOBS.get(url);
        if (running != null && !running.paused) {
            return;
        }
        Job job = new Job(url, new File(savePath, fileName), running);
        JOBS.put(url, job);
        job.start();
    }

    public static synchronized void pauseDownLoad(Context context, String url) {
        Job job = JOBS.get(url);
        if (job != null) {
            job.paused = true;
        }
    }

    private static synchronized void finished(Job job) {
        if (JOBS.get(job.url) == job) {
            JOBS.remove(job.url);
        }
    }

    private static final class Job extends Thread {
        final String url;
        final File file;
        final Job previous;
        volatile boolean paused;

        Job(String url, File file, Job previous) {
            super("download " + url);
            this.url = url;
            this.file = file;
            this.previous = previous;
        }

        @Override
        public void run() {
            EventBus bus = EventBus.getDefault();
            HttpURLConnection conn = null;
            try {
                if (previous != null) {
                    previous.join();
                }
                bus.post(new EventMessage(START, url));
                file.getParentFile().mkdirs();
                long done = file.length();
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code == 416) {
                    // Nothing past what is on disk: complete if the server's size matches, else start over next time.
                    String range = conn.getHeaderField("Content-Range");
                    if (range != null && range.endsWith("/" + done)) {
                        bus.post(new EventMessage(DONE, url));
                    } else {
                        file.delete();
                        bus.post(new EventMessage(FAILED, url));
                    }
                    return;
                }
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    bus.post(new EventMessage(FAILED, url));
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0;
                }
                long length = conn.getContentLengthLong();
                long total = length < 0 ? -1 : done + length;
                int lastPercent = -1;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            bus.post(new EventMessage(PROGRESS, new DownloadData(percent)));
                        }
                        if (paused) {
                            bus.post(new EventMessage(PAUSED, url));
                            return;
                        }
                    }
                }
                bus.post(new EventMessage(total > 0 && done < total ? FAILED : DONE, url));
            } catch (IOException | InterruptedException e) {
                bus.post(new EventMessage(FAILED, url));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                finished(this);
            }
        }
    }
}
