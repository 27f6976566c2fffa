/*
 * Drives UpdataDialog end to end against the local test server. A download from a path the server
 * does not serve must report failure and bring back the info view. A real download must show
 * progress, pause and resume on the same button, and end by asking the package installer to open
 * the saved file. dialog() fills an UpdateBean and a DownloadInfo before show(), and host must
 * already exist because the dialog is built on it. The expected size comes from the server's own
 * update reply, so the test follows whatever file the server hands out.
 */
package com.q1.minigames.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;
import com.q1.minigames.activity.AppliedAudioActivity;
import com.q1.minigames.bean.DownloadInfo;
import com.q1.minigames.bean.UpdateBean;
import com.q1.minigames.widget.UpdateProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdataDialogTest extends AppTestBase {
    /**
     * Assigned inside the test before dialog() is first called; dialog() uses it as the dialog's
     * context.
     */
    private AppliedAudioActivity host;

    private UpdataDialog dialog(String url, String file, int forceUpdate) {
        UpdateBean bean = new UpdateBean();
        bean.name = "2.0";
        bean.fileSize = "3 KB";
        bean.versionDescribe = "New games";
        bean.forceUpdate = forceUpdate;
        UpdataDialog dialog = new UpdataDialog(host);
        // The DownloadInfo gets the URL, the dialog's static download folder and the file name.
        // forceUpdate decides the cancel button: with 0 it is gone, with 2 it can be clicked.
        dialog.setInfo(new DownloadInfo(url, UpdataDialog.downLoadPath, file, 1), bean);
        dialog.show();
        return dialog;
    }

    private static int visibility(UpdataDialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void downloadsWithProgressPausesReportsFailureAndAsksToInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        host = Robolectric.buildActivity(AppliedAudioActivity.class).setup().get();
        // This host has a package installer.
        ShadowPackageManager pm = shadowOf(host.getPackageManager());
        ComponentName installer = new ComponentName("com.android.packageinstaller", "com.android.packageinstaller.InstallStart");
        pm.addActivityIfNotPresent(installer);
        // Registers an activity that accepts ACTION_VIEW for the APK MIME type, so the install
        // intent resolves in the shadow package manager.
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addDataType("application/vnd.android.package-archive");
        pm.addIntentFilterForActivity(installer, apk);

        // A path the server does not serve; forceUpdate 2 keeps cancel available so the dialog can
        // be closed after the failure.
        UpdataDialog failing = dialog(server.url() + "/files/missing.apk", "missing.apk", 2);
        CheckedTextView button = failing.findViewById(R.id.ctvStartOrStop);
        button.performClick();
        // The failure arrives asynchronously as a toast. After it the button is unchecked, the
        // progress row is hidden and the update notes show again.
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(button.isChecked());
        assertEquals(View.GONE, visibility(failing, R.id.lltSeekBarContainer));
        assertEquals(View.VISIBLE, visibility(failing, R.id.rltUpdateInfoList));
        failing.findViewById(R.id.btnCancel).performClick();
        assertFalse(failing.isShowing());

        String update;
        // Fetches the update reply directly and pulls out the file path and byte size with
        // regexes; the path is relative and is appended to the server URL.
        try (InputStream in = new URL(server.url() + "/api/update").openStream()) {
            update = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher path = Pattern.compile("\"path\":\"([^\"]+)\"").matcher(update);
        Matcher size = Pattern.compile("\"fileSize\":(\\d+)").matcher(update);
        assertTrue(path.find() && size.find());
        UpdataDialog dialog = dialog(server.url() + path.group(1), "update.apk", 0);
        assertEquals("2.0", ((TextView) dialog.findViewById(R.id.tvVersionName)).getText().toString());
        // The size label is a fixed prefix plus the bean's fileSize string exactly as given.
        assertEquals("版本大小：3 KB", ((TextView) dialog.findViewById(R.id.tvVersionSize)).getText().toString());
        assertEquals("New games", ((TextView) dialog.findViewById(R.id.tvUpdateInfoList)).getText().toString());
        assertEquals(View.GONE, visibility(dialog, R.id.btnCancel));
        UpdateProgressBar bar = dialog.findViewById(R.id.progressBar);
        // The bar already reads 10 before any byte is downloaded.
        assertEquals(10, bar.getProgress());

        button = dialog.findViewById(R.id.ctvStartOrStop);
        // The first tap starts the download: checked, progress row shown, notes hidden. The second
        // tap pauses it, and the third resumes it.
        button.performClick();
        assertTrue(button.isChecked());
        assertEquals(View.VISIBLE, visibility(dialog, R.id.lltSeekBarContainer));
        assertEquals(View.GONE, visibility(dialog, R.id.rltUpdateInfoList));
        button.performClick();
        assertFalse(button.isChecked());
        assertEquals(View.GONE, visibility(dialog, R.id.lltSeekBarContainer));
        button.performClick();

        Intent[] install = {null};
        // Polls until the dialog starts an activity. The result goes into a one-slot array because
        // a lambda cannot assign a local variable.
        waitFor(() -> (install[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(100, bar.getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The data is a content URI from the app's file provider with read permission granted. The
        // saved file's length equals the size the update reply declared, so pausing and resuming
        // left it at exactly that length.
        assertEquals("com.yunfu.store.fileprovider", install[0].getData().getAuthority());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(Long.parseLong(size.group(1)), new File(UpdataDialog.downLoadPath, "update.apk").length());
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The pause toast is looked up among all toasts shown, since the completion toast came
        // after it.
        assertTrue(ShadowToast.showedToast("下载暂停"));
    }
}
