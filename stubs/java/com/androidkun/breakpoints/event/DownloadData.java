// Replacement for the breakpoint downloader (not served): the progress of one download.
package com.androidkun.breakpoints.event;

public class DownloadData {
    private final int progress;

    public DownloadData(int progress) {
        this.progress = progress;
    }

    /** Percent done, 0-100. */
    public int getProgress() {
        return progress;
    }
}
