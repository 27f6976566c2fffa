package com.q1.minigames.bean;

/**
 * One APK download for UpdataDialog: where from, where to, how many threads, and its state text.
 */
public class DownloadInfo {
    private String url;
    private String savePath;
    private String fileName;
    private int threadCount;
    private String downState;

    public DownloadInfo(String url, String savePath, String fileName, int threadCount) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.threadCount = threadCount;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public void setDownState(String downState) {
        this.downState = downState;
    }
}
