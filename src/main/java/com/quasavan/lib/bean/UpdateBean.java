package com.quasavan.lib.bean;

/**
 * The /api/update reply: the latest game version and its zip.
 */
public class UpdateBean {
    private int version;
    private int androidVersion;
    private String path;
    private Res res;

    public int getVersion() {
        return version;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public String getPath() {
        return path;
    }

    public Res getRes() {
        return res;
    }

    /** The game zip: where to get it, its md5 and size, and the background image inside it. */
    public static class Res {
        private String url;
        private String md5;
        private String bgpath;
        private long fileSize;

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public String getBgpath() {
            return bgpath;
        }

        public long getFileSize() {
            return fileSize;
        }
    }
}
