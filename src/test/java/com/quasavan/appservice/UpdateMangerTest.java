/*
 * Checks which game page GlaSdk.checkUpdate chooses, using the test server's reply to set the
 * offered game version and the failure modes. Every call passes game id "3" and local version "5".
 * With nothing newer, isLast gets the bundled page. With a newer version already extracted under
 * quasavan/3/version<N>/zip, that page and an extras map holding a bg.png path come back with no
 * prompt. On Wi-Fi the download starts with a download dialog shown; otherwise it waits until the
 * update prompt is accepted. Failures arrive through onFailed with a code, and cancelling the
 * prompt arrives through onCancel.
 */
package com.quasavan.appservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.callback.UpdateCallBack;
import com.quasavan.pubq1.GlaSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateMangerTest extends AppTestBase {
    /**
     * Folder holding this game's extracted versions, one version<N>/zip each.
     */
    private final File game = new File(Environment.getExternalStorageDirectory(), "quasavan/3");
    private Activity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlaSdk.initialize(activity, GlaSdk.RELEASE, new InitCallBack() {
            public void onSuccess() {
            }

            public void onfailed(int code, String msg) {
            }
        });
    }

    @Test
    public void platformVersionAgainstServerVersion() throws Exception {
        server.replyData = ""; // nothing offered and nothing kept here: the bundled page
        Result none = check();
        waitFor(() -> none.last != null);
        assertEquals("file:///android_asset/index.html", none.last);
        // null restores the server's normal reply.
        server.replyData = null;

        // Equal to the local "5", so there is nothing newer: the bundled page and no extras.
        server.gameVersion = 5;
        Result same = check();
        waitFor(() -> same.last != null);
        assertEquals("file:///android_asset/index.html", same.last);
        assertNull(same.extral);

        server.gameVersion = 7; // newer, and already extracted here: no download
        // Only index.html is created, and that alone counts as extracted; bg.png need not exist
        // because the extras only report its path.
        File index = new File(game, "version7/zip/index.html");
        index.getParentFile().mkdirs();
        index.createNewFile();
        Result kept = check();
        waitFor(() -> kept.extral != null);
        assertEquals("file://" + index, kept.last);
        assertEquals(new File(game, "version7/zip/bg.png").getPath(), kept.extral.get("bgpath"));
        // No update prompt appears for a version already on disk.
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog);
    }

    @Test
    public void onWifiDownloadsAtOnceAndTheGameIsThereWhenFinished() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected Wi-Fi, the case where the download is not put to
        // the user first.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Result r = check();
        waitFor(() -> r.finished != null);
        // The callback checks the page exists when it is reported, so extraction is complete
        // before onFinshZip.
        assertTrue(r.pageThere);
        // Version 6 is the server's default offer in this setup.
        assertEquals("file://" + new File(game, "version6/zip/index.html"), r.finished);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadTipsDialog);
    }

    @Test
    public void failureCodes() {
        // A checksum mismatch after the download reports code 40.
        server.wrongMd5 = true;
        assertEquals(40, failedAfterOk(check()));

        server.wrongMd5 = false;
        Result r = check();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog && ShadowDialog.getLatestDialog().isShowing());
        // Stopping the server once the prompt shows makes the accepted download fail with code 11.
        server.stop();
        assertEquals(11, failedAfterOk(r)); // download failed

        // With the server down, the check itself fails with code 10 before any prompt.
        Result down = check();
        waitFor(() -> down.failed != 0);
        assertEquals(10, down.failed);

        // Restarted so the cancel case can reach the prompt again.
        startServer();
        Result cancel = check();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_cancel).performClick();
        assertTrue(cancel.cancelled);
    }

    /**
     * Accepts the update prompt and returns the failure code; finished must stay null, so a failed
     * download never reports a page.
     */
    private int failedAfterOk(Result r) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.btn_update_ok).performClick();
        waitFor(() -> r.failed != 0);
        assertNull(r.finished);
        return r.failed;
    }

    private Result check() {
        Result r = new Result();
        GlaSdk.checkUpdate(activity, "3", "5", r);
        return r;
    }

    /**
     * Fields are volatile because the callbacks can run on a different thread from the one polling
     * them in waitFor.
     */
    private static class Result implements UpdateCallBack {
        volatile String last, finished;
        volatile HashMap<String, Object> extral;
        volatile int failed;
        volatile boolean cancelled, pageThere;

        public void onFinshZip(String path) {
            pageThere = new File(path.substring("file://".length())).exists();
            finished = path;
        }

        public void onFailed(int code, String msg) {
            failed = code;
        }

        public void onCancel() {
            cancelled = true;
        }

        public void onExtral(HashMap<String, Object> map) {
            extral = map;
        }

        public void isLast(String path) {
            last = path;
        }
    }
}
