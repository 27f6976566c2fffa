/*
 * Decides whether a web game loads the page bundled in the app's assets or an unpacked copy on
 * external storage, and fetches new copies. checkUpdate sends the stored version to the update
 * service through HttpManager and compares the reply with the version the caller passes in. When a
 * newer archive is not yet unpacked, update asks for confirmation when the device is not on Wi-Fi,
 * and download fetches the archive, checks its MD5, records the version and unpacks it. The static
 * path fields are shared state set by initPath, so initPath must run before update, download or
 * unzipGame read them. Results reach the caller only through the UpdateCallBack.
 */
package com.quasavan.appservice;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quasavan.lib.Manger.HttpManager;
import com.quasavan.lib.bean.UpdateBean;
import com.quasavan.lib.callback.DialogCallBack;
import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.callback.UpdateCallBack;
import com.quasavan.lib.constant.Const;
import com.quasavan.lib.utils.DownloadUtil;
import com.quasavan.lib.utils.LogUtil;
import com.quasavan.lib.utils.NetWorkUtil;
import com.quasavan.lib.utils.SharePreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.HashMap;

public class UpdateManger {

    /**
     * Binary size units for displayFileSize: KB is 1024 bytes, MB is 1,048,576 and GB is
     * 1,073,741,824.
     */
    public static final long KB = 1024;
    public static final long MB = KB * 1024;
    public static final long GB = MB * 1024;

    /**
     * Paths for the current game and version. Each initPath call rebuilds them, and download and
     * its callbacks read them later, so a later call for another game or version changes what an
     * earlier flow sees.
     */
    private static String gamePath;
    private static String gameVersionPath;
    private static String downloadPath;
    private static String zipPath;
    private static String defaultFilePath;
    private static String assetsIndex;

    private static final String TAG = "UpdateManger";
    /**
     * Progress dialog created by initDialog. The progress callback updates whichever instance was
     * created last.
     */
    private static DownloadTipsDialog mDownloadTipsDialog;
    /**
     * Version read from preferences in checkUpdate, reset to "0" when its unpacked page is absent,
     * and shown as the current version in the mobile-data prompt.
     */
    private static String loaclVersion;

    /**
     * Both button callbacks are empty, so this dialog cannot stop the download. It must run on the
     * UI thread, which download arranges through runOnUiThread.
     */
    private static void initDialog(final Activity activity, String fileSize) {
        mDownloadTipsDialog = new DownloadTipsDialog(activity, fileSize, new DialogCallBack() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }
        });
        mDownloadTipsDialog.show();
    }

    /**
     * Only downloadPath lacks the storage root, because download adds that root when it rebuilds
     * the archive path. For example, game "7" and version "3" give zipPath
     * <storage>/quasavan/7/version3/zip/.
     */
    private static void initPath(String gameID, String version) {
        gamePath = Environment.getExternalStorageDirectory() + "/quasavan/" + gameID;
        gameVersionPath = Environment.getExternalStorageDirectory() + "/quasavan/" + gameID + "/version";
        downloadPath = "/quasavan/" + gameID + "/version" + version + "/download/";
        zipPath = Environment.getExternalStorageDirectory() + "/quasavan/" + gameID + "/version" + version + "/zip/";
        defaultFilePath = "file://" + Environment.getExternalStorageDirectory() + "/quasavan/" + gameID + "/version" + version + "/zip/index.html";//更新后的文件
        assetsIndex = "file:///android_asset/index.html";//本地游戏页面
    }

    /**
     * Reports through cb in one of these ways: isLast with the assets page or the unpacked page,
     * onExtral with extra values, or onFailed on a network failure. When a newer archive is
     * needed, it hands off to update instead.
     */
    public static void checkUpdate(final Activity activity, final String gameID, final String version, final UpdateCallBack cb) {
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(activity);
        loaclVersion = ((String) sharePreferenceUtil.getParam("game_version" + gameID, "0"));
        // A stored version whose index.html is gone counts as no download, so the server is asked
        // about version "0".
        if (!isLoaclZipVersion(Environment.getExternalStorageDirectory() + "/quasavan/" +
                gameID + "/version" + loaclVersion + "/zip/index.html")) {
            loaclVersion = "0";
        }
        LogUtil.d(TAG,"native version :"+loaclVersion);
        HashMap<String, Object> map = new HashMap<>();
        map.put("gameid", gameID);
        map.put("ver", loaclVersion);
        map.put("type", "json");

        HttpManager.requestGetUpdate(map, new HttpCallBack() {
            @Override
            public void onSuccess(String code, String msg, String response) {
                LogUtil.d(TAG, "update http code:" + code);
                HashMap<String, Object> extral = new HashMap<>();
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    UpdateBean bean = gson.fromJson(response, UpdateBean.class);
                    LogUtil.d(TAG, "androidVersion:" + bean.getAndroidVersion());
                    Const.androidVersion = bean.getAndroidVersion();
                    // Paths are built for the server's version, so from here on zipPath and
                    // defaultFilePath point at the new copy.
                    initPath(gameID, String.valueOf(bean.getVersion()));
                    LogUtil.d(TAG, "platform version:" + version + ", last version:" + bean.getVersion());
                    // Compares the caller's version with the server's. For example, caller 5 and
                    // server 5 keep the bundled page, while caller 5 and server 6 go on to the
                    // download check. Integer.valueOf throws on a non-numeric version.
                    if (Integer.valueOf(version) >= bean.getVersion()) {//跟安卓本地比
                        cb.isLast(assetsIndex);
                        return;
                    } else {
                        extral.put("bgpath",zipPath+bean.getRes().getBgpath());
                        LogUtil.d(TAG, "bean:" + bean.getPath() + ", version:" + bean.getVersion() + ", md5:" + bean.getRes().getMd5() + ", bgpath:" + bean.getRes().getBgpath());
                        // Downloads only when the server version is positive and its index.html is
                        // not already unpacked. Otherwise the unpacked page opens directly.
                        if (bean.getVersion() > 0 && !isLoaclZipVersion(gameVersionPath + bean.getVersion() + "/zip/index.html")) {
                            UpdateManger.update(activity, gameID, bean, cb);
                        } else {
                            cb.isLast(defaultFilePath);
                        }
                    }
                } else {
                    // An empty reply falls back to the stored version: "0" means the assets page,
                    // and any other value means the unpacked page of that version.
                    initPath(gameID, loaclVersion);
                    cb.isLast("0".equals(loaclVersion) ? assetsIndex : defaultFilePath);
                }
                // The up-to-date branch returns before this line, so no onExtral follows
                // isLast(assetsIndex). After an empty reply the map is empty.
                cb.onExtral(extral);
            }

            @Override
            public void onFail(String code, String errorMsg) {
                // Every request failure becomes NETWORK_ERROR, and the server's code is dropped.
                cb.onFailed(Const.NETWORK_ERROR, errorMsg);
            }
        });
    }

    /**
     * 删除文件夹以及清空目录下面文件
     *
     * @param file 要删除的文件或目录
     */
    private static void deleteFile(File file) {
        // Recurses depth-first, so each directory is emptied before its own delete call.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            LogUtil.d(TAG, "files.length:" + files.length);
            if (files.length <= 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            } //递规的方式删除文件夹
            file.delete();//删除目录本身 
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private static void update(final Activity activity, final String gameID, final UpdateBean bean, final UpdateCallBack
            cb) {
        // On Wi-Fi the download starts at once. Otherwise a prompt on the UI thread shows the
        // stored and new versions, and either starts the download or calls cb.onCancel.
        if (NetWorkUtil.isWifi(activity)) {
            download(activity, gameID, bean, cb);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final UpdateTipsDialog dialog = new UpdateTipsDialog(activity, String.valueOf(loaclVersion),
                            String.valueOf(bean.getVersion()), new DialogCallBack() {
                        @Override
                        public void onOk() {
                            download(activity, gameID, bean, cb);
                        }

                        @Override
                        public void onCancel() {
                            cb.onCancel();
                        }
                    });
                    // Touching outside would close the prompt without calling either callback,
                    // leaving the flow with no result.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

    /**
     * The archive named by res.url is saved under downloadPath. On success its MD5 must equal
     * res.md5 before the version is stored and the archive unpacked.
     */
    private static void download(final Activity activity, final String gameID, final UpdateBean bean, final
    UpdateCallBack cb) {
        final String pathUrl = bean.getRes().getUrl();
        File gamefile = new File(gamePath);
        // Deletes the whole game folder, earlier versions included, so only the new version
        // remains after unpacking.
        deleteFile(gamefile);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDialog(activity, displayFileSize(bean.getRes().getFileSize()));
            }
        });
        DownloadUtil.get().download(pathUrl, downloadPath, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // The local file name is the URL text after its last slash; for example, a URL
                // ending in /pkg/game.zip gives game.zip.
                String fileName = pathUrl.substring(pathUrl.lastIndexOf("/") + 1);
                final String zipFilePath = Environment.getExternalStorageDirectory() + downloadPath + fileName;
                File file = new File(zipFilePath);
                LogUtil.d(TAG, "download url:" + zipFilePath);
                LogUtil.d(TAG, "getFileMD5(file):" + getFileMD5(file));
                // An archive with no MD5 from the server is rejected the same way as one whose
                // hash differs.
                if (!TextUtils.isEmpty(bean.getRes().getMd5())) {
                    if (bean.getRes().getMd5().equals(getFileMD5(file))) {
                        LogUtil.d(TAG, "fileName:" + fileName);
                        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(activity);
                        // The version is saved before unpacking, so the next checkUpdate trusts it
                        // only once its index.html exists.
                        sharePreferenceUtil.putParam("game_version" + gameID, String.valueOf(bean.getVersion()));
                        // unpacked on this download thread before onFinshZip hands on the game's page
                        new ZipExtractorTask(zipFilePath, zipPath, activity, true).doInBackground();
                        cb.onFinshZip(defaultFilePath);
                    } else {
                        cb.onFailed(Const.ZIP_INCOMPLETE, "zip incomplete");
                    }
                } else {
                    cb.onFailed(Const.ZIP_INCOMPLETE, "zip incomplete");
                }
            }

            @Override
            public void onDownloading(final int progress, final String downloadSpeed) {
                LogUtil.d("TAG", "下载进度:" + progress + ", 下载速度:" + downloadSpeed);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Relies on initDialog having run. It was posted to the UI thread before
                        // the download started, so it runs ahead of these updates.
                        mDownloadTipsDialog.update(progress, downloadSpeed);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                LogUtil.d(TAG, "下载失败");
                cb.onFailed(Const.DOWN_FAILED, "download failed");
            }
        });
    }

    /**
     * Tells whether a version is unpacked when it is given that version's index.html path.
     */
    private static boolean isLoaclZipVersion(String fileString) {
        File file = new File(fileString);
        LogUtil.d(TAG, "gameVersionPath:" + file.getPath());
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the whole file read-only and hashes it. Returns 32 lowercase hex characters, or null if
     * opening, mapping or hashing throws.
     */
    public static String getFileMD5(File file) {
        FileInputStream in = null;
        FileChannel ch = null;
        StringBuffer md5Str = null;
        try {
            char[] hexStr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            in = new FileInputStream(file);
            ch = in.getChannel();
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            byte[] byteArray = messageDigest.digest();
            int byteArrayLength = byteArray.length;
            md5Str = new StringBuffer(2 * byteArrayLength);
            for (int i = 0; i < byteArrayLength; i++) {
                // Writes the high nibble, then the low one; for example, byte 0x3c appends '3'
                // then 'c'. Masking keeps negative bytes indexing 0 to 15.
                md5Str.append(hexStr[(byteArray[i] & 0xf0) >> 4]);
                md5Str.append(hexStr[byteArray[i] & 0xf]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            md5Str = null;
        } finally {
            try {
                if (ch != null) {
                    ch.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return md5Str == null ? null : md5Str.toString();
    }

    /**
     * Creates an empty .nomedia marker in the shared quasavan folder if it is missing. Failures
     * are only printed.
     */
    private static void createNomedia() {
        File nomedia = new File(Environment.getExternalStorageDirectory() + "/quasavan/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the largest unit the size reaches, and values above 100 MB or 100 KB drop the decimal.
     * For example, 1,572,864 bytes gives "1.5 MB" and 157,286,400 gives "150 MB".
     */
    public static String displayFileSize(long bytes) {
        if (bytes >= GB) {
            return String.format("%.1f GB", (float) bytes / GB);
        } else if (bytes >= MB) {
            float f = (float) bytes / MB;
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (bytes >= KB) {
            float f = (float) bytes / KB;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", bytes);
    }

    /**
     * Unpacks an archive already on the device unless that version's index.html exists. Unlike
     * download, it starts the extractor with execute from the UI thread.
     */
    public static void unzipGame(final Activity activity, final String zipFilePath, final String gameID, final String version) {
        initPath(gameID, version);
        if (isLoaclZipVersion(gameVersionPath + version + "/zip/index.html")) {
            // already extracted, nothing to do
        } else {
            LogUtil.d(TAG, "unzipGame");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ZipExtractorTask(zipFilePath, zipPath, activity, true).execute();
                }
            });
        }
    }
}
