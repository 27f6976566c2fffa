/*
 * Measures and clears the app's cache data: the internal and external cache directories and a
 * fixed "/XX" folder on external storage. Sizes come from a recursive walk that sums file lengths,
 * and getFormatSize turns the byte total into a two-decimal string with a unit. Cache directories
 * are deleted recursively, while the custom folders only lose their direct entries.
 */
package com.q1.minigames.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class DataCleanManager {

    // 获得缓存大小
    public static String getTotalCacheSize(Context context) throws Exception {
        // The total adds the internal cache and the external "/XX" directory; the recursive walk
        // of "/XX" already counts its "/XX/img" subfolder.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XX"));

        // The external cache is counted only while external storage is mounted, the same guard
        // clearAllCache uses before deleting it.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    // 清楚本地缓存
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        // /XX is emptied before /XX/img. If img held files, it survives that first pass because
        // File.delete fails on a non-empty directory; it is then emptied but kept.
        cleanCustomCache(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XX");
        cleanCustomCache(Environment.getExternalStorageDirectory().getAbsolutePath() + "/XX/img");

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }

        //清除指定的缓存路径
        cleanCustomCache("");
    }

    // 删除文件
    private static boolean deleteDir(File dir) {
        // Children are removed before the directory itself because File.delete only removes empty
        // directories; the first child that fails stops the walk with false, leaving later entries
        // in place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // For a plain file this is the only step, so deleteDir also deletes single files.
        return dir.delete();
    }

    //清除自定义目录下的文件
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    /**
     * 删除目录下的直接文件(不递归)
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            if (directory.listFiles() == null) return;
            for (File item : directory.listFiles()) {
                // The result of delete is ignored, so an entry that cannot be removed is skipped
                // silently.
                item.delete();
            }
        }
    }

    // 获取文件夹大小
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // A folder that does not exist gives no list; the resulting exception is caught, so
            // that folder counts as 0 bytes and the total still comes back.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024 and stops at the first unit below 1024: 500 gives "500.0Byte",
        // and 1536 gives 1.5 KB, shown as "1.50KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }

}
