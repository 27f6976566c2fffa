/*
 * Exercises screen recording through ScreenManger and RecordService, and one-shot screenshots
 * through ScreenRecorderShoter. Each flow starts by launching the capture prompt for a result. The
 * test reads that request code and feeds back an answer: a granted projection token from
 * allowed(), a cancel, or an intent with no token. Recording outcomes reach RecordCallBack and are
 * stored as "ok <path>" or "failed <code> <msg>". setUp grants storage and audio permissions,
 * mounts external storage and registers the created service's binder, so the service the tests
 * inspect is the one that gets bound.
 */
package com.quasavan.appservice;

import android.Manifest;
import android.app.Activity;
import android.compat.Compatibility;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.media.MediaRecorder;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;

import com.q1.minigames.AppTestBase;
import com.quasavan.lib.callback.RecordCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenMangerTest extends AppTestBase {
    /**
     * Outcomes kept as strings so a whole sequence can be compared with one assertion.
     */
    private final List<String> results = new ArrayList<>();
    private final RecordCallBack cb = new RecordCallBack() {
        public void onSuccess(String path) { results.add("ok " + path); }
        public void onFailed(int code, String msg) { results.add("failed " + code + " " + msg); }
    };
    private Activity activity;
    private RecordService service;

    @Before
    public void setUp() {
        // The host's compatibility switch as for this app's targetSdk (28): MediaProjection's
        // callback requirement (change 269849258) starts at targetSdk 34.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(
                Collections.<Long>emptySet(), Collections.singleton(269849258L)));
        // Storage starts mounted, and noStorageFailsWithoutRecording switches it off.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's part: it creates the declared service and hands its binder to bindService.
        service = Robolectric.buildService(RecordService.class).create().get();
        // Maps the service's component name to this instance's binder so bindService from
        // ScreenManger reaches the object whose isRunning the tests read.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RecordService.class), service.onBind(new Intent()));
    }

    @After
    public void clearOverrides() {
        // Compatibility overrides are process-wide, so they are cleared after each test.
        Compatibility.clearOverrides();
    }

    /** The capture prompt answered as the system does when the user allows: a projection token. */
    private static Intent allowed() {
        // The same binder carries the interface and is returned by asBinder, so unwrapping the
        // extra yields a projection whose binder is the token itself.
        Binder token = new Binder();
        token.attachInterface(new IMediaProjection.Default() {
            @Override
            public IBinder asBinder() {
                return token;
            }
        }, "android.media.projection.IMediaProjection");
        Bundle extras = new Bundle();
        // The result intent carries the token under the projection extra key, as a granted capture
        // prompt's answer does.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }

    private int prompt() {
        // The request code from the launched prompt is what onActivityResult must be called with
        // for the answer to be recognised.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        waitFor(() -> true);
        return started.requestCode;
    }

    @Test
    public void recordsAfterThePromptAndStopReportsTheFile() {
        ScreenManger.onStartRecord(activity, cb);
        int code = prompt();
        ScreenManger.onActivityResult(activity, code, Activity.RESULT_OK, allowed());
        assertTrue(service.isRunning());
        ScreenManger.onStopRecord(activity);
        assertFalse(service.isRunning());
        assertEquals(1, results.size());
        // Drops the three-character "ok " prefix, leaving the reported file path.
        String path = results.get(0).substring(3);
        // The file name and folder are fixed under external storage.
        assertTrue(path, path.endsWith("/quasavan/record/q1share.mp4"));
        // The record folder exists afterwards, so recording creates it when needed.
        assertTrue(new File(path).getParentFile().isDirectory());
        ScreenManger.onDestory(activity);
    }

    @Test
    public void noProjectionOrAlreadyRunningFails() {
        ScreenManger.onStartRecord(activity, cb);
        int code = prompt();
        ScreenManger.onActivityResult(activity, code, Activity.RESULT_CANCELED, null); // denied: no report
        // An OK answer with no token reports code 0 with the message "running".
        ScreenManger.onActivityResult(activity, code, Activity.RESULT_OK, new Intent());
        assertEquals("[failed 0 running]", results.toString());
        // The first granted answer starts recording, and the second one, while recording runs,
        // adds a second identical failure.
        ScreenManger.onActivityResult(activity, code, Activity.RESULT_OK, allowed());
        ScreenManger.onActivityResult(activity, code, Activity.RESULT_OK, allowed());
        assertEquals("[failed 0 running, failed 0 running]", results.toString());
        assertTrue(service.isRunning());
        ScreenManger.onStopRecord(activity);
        ScreenManger.onDestory(activity);
    }

    @Test
    public void noStorageFailsWithoutRecording() {
        // With storage unmounted, a granted answer fails with "no storage" before the service
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ScreenManger.onStartRecord(activity, cb);
        ScreenManger.onActivityResult(activity, prompt(), Activity.RESULT_OK, allowed());
        assertEquals("[failed 0 no storage]", results.toString());
        assertFalse(service.isRunning());
        ScreenManger.onDestory(activity);
    }

    @Test
    public void failedPrepareReportsWithoutStarting() {
        // Replaces the service's recorder so prepare throws, which is reported as code 0
        // "Exception" and leaves the service stopped.
        ReflectionHelpers.setField(service, "mediaRecorder", new MediaRecorder() {
            @Override
            public void prepare() throws IOException {
                throw new IOException("unusable output");
            }
        });
        ScreenManger.onStartRecord(activity, cb);
        ScreenManger.onActivityResult(activity, prompt(), Activity.RESULT_OK, allowed());
        assertEquals("[failed 0 Exception]", results.toString());
        assertFalse(service.isRunning());
        ScreenManger.onDestory(activity);
    }

    @Test
    public void screenshotReleasesItsDisplay() {
        DisplayManager dm = activity.getSystemService(DisplayManager.class);
        // Display count before the shot; an equal count afterwards shows the virtual display made
        // for the capture was released.
        int displays = dm.getDisplays().length;
        ScreenRecorderShoter.StartScreenShot(activity, "shots");
        ScreenRecorderShoter.onActivityResult(activity, prompt(), Activity.RESULT_OK, allowed());
        assertEquals(displays, dm.getDisplays().length);
    }

    @Test
    public void screenshotAsksForCaptureAndCapturesAfterTheAnswer() {
        new File(Environment.getExternalStorageDirectory(), "quasavan/shots").mkdirs(); // the caller's folder
        ScreenRecorderShoter.StartScreenShot(activity, "shots");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        MediaProjectionManager mpm = activity.getSystemService(MediaProjectionManager.class);
        // Compares components, so the launched prompt must be the platform's own capture intent.
        assertEquals(mpm.createScreenCaptureIntent().getComponent(), asked.intent.getComponent());
        ScreenRecorderShoter.onActivityResult(activity, asked.requestCode, Activity.RESULT_OK, allowed());
        // The capture ran: this host's virtual display composes no frame, so the reader has no
        // image and no PNG is written.
        List<String> log = new ArrayList<>();
        // Collects the messages logged under the class's tag, and the last one shows how far the
        // capture got.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ScreenRecorderShoter")) log.add(item.msg);
        assertEquals("image is null.", log.get(log.size() - 1));
    }
}
