/*
 * Drives the start screen, UpdateActivity, through each of its update paths against the test
 * server that AppTestBase provides. The paths are a game version the app already bundles; a newer
 * version that is offered, downloaded, unzipped and then reused on a later start; a zip the server
 * flags with wrongMd5; and a device with no network. Each test builds the activity with
 * Robolectric and, where files are touched, grants storage. It then waits for a dialog or for
 * LoginActivity to start, and checks what was left in LoaclCache and shared preferences. start()
 * and text() are the shared setup and dialog-reading steps.
 */
package com.q1.minigames;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.activity.UpdateActivity;
import com.q1.minigames.dialog.NetWorkDialog;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.quasavan.appservice.DownloadTipsDialog;
import com.quasavan.appservice.UpdateManger;
import com.quasavan.appservice.UpdateTipsDialog;
import com.quasavan.lib.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    @Test
    public void upToDateGameUsesBundledPageThenLogin() {
        // The other tests leave gameVersion at the server's default, which the download test
        // expects to show as 6. Lowering it to 5 takes the path that keeps the bundled asset page.
        server.gameVersion = 5;
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        allowStorage(update);
        next(update, LoginActivity.class);
        assertEquals("file:///android_asset/index.html", LoaclCache.getInstance().getGameUrl());
    }

    @Test
    public void newerGameIsAskedForDownloadedAndExtracted() {
        UpdateActivity update = start();
        // The prompt appears asynchronously, so the latest dialog is polled instead of being
        // checked right after setup.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog);
        Dialog prompt = ShadowDialog.getLatestDialog();
        // The prompt shows the server's version, 6, which is also the directory name version6 and
        // the zip name game-v6 checked below.
        assertEquals("6", text(prompt, R.id.tv_latest_version));
        prompt.findViewById(R.id.btn_update_ok).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadTipsDialog);
        Dialog download = ShadowDialog.getLatestDialog();
        // The download dialog is kept so its final texts can be read once the flow has reached
        // LoginActivity.
        next(update, LoginActivity.class);
        ShadowLooper.idleMainLooper(); // the last progress, posted before the start
        // The zip lands in download/ under quasavan/3/version6 on external storage, and its
        // contents are extracted to zip/ beside it.
        File game = new File(Environment.getExternalStorageDirectory(), "quasavan/3/version6");
        // The total label is compared with UpdateManger's own formatting of the zip's real length,
        // so the test does not depend on a fixed byte count.
        assertEquals(UpdateManger.displayFileSize(new File(game, "download/game-v6.zip").length()), text(download, R.id.tv_totle));
        assertEquals("100%", text(download, R.id.tv_progess));
        File index = new File(game, "zip/index.html");
        assertTrue(index.exists());
        // The game URL points at the extracted index file. The version and the bg.png path are
        // persisted so the next start can find them.
        assertEquals("file://" + index, LoaclCache.getInstance().getGameUrl());
        assertEquals("6", new SharePreferenceUtil(update).getString("game_version3"));
        assertEquals(new File(game, "zip/bg.png").getPath(), SharepreferenceUtil.getString("bgpath"));

        // the next start finds the game there: its background is shown
        UpdateActivity again = start();
        // The second start reaches LoginActivity without any dialog click from the test.
        next(again, LoginActivity.class);
        ImageView bg = again.findViewById(R.id.update_bg);
        waitFor(() -> bg.getDrawable() instanceof BitmapDrawable); // the layout sets no image of its own
    }

    @Test
    public void zipWithOtherMd5ShowsNetworkDialog() {
        // wrongMd5 makes the server report a checksum that does not match the zip it serves.
        server.wrongMd5 = true;
        UpdateActivity update = start();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update_ok).performClick();
        // After the update is accepted, the mismatch ends in the network dialog, and no activity
        // is started.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NetWorkDialog);
        assertEquals(null, shadowOf(update).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The network dialog is expected right after setup, with no waiting, so it is shown during
        // creation.
        Robolectric.buildActivity(UpdateActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetWorkDialog);
        // The server received no request, so the network check runs before any version query.
        assertTrue(server.requests.isEmpty());
    }

    /**
     * setup() creates, starts and resumes UpdateActivity; storage is granted on the built instance
     * afterwards.
     */
    private static UpdateActivity start() {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        allowStorage(update);
        return update;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * dialog lacks the id.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
