/*
 * Robolectric tests of the game screen, built on GameScreenTestBase's login flow. They check the
 * title bar filled from the guest profile, the bridge's replies to page messages, the lifecycle
 * and event-bus notices sent to the page, the certificate-error dialog, the exit dialog, and
 * sharing through the social SDK. Each test either only logs in, leaving the screen created with
 * the page URL loaded, or opens the game fully. It then drives the bridge with send and reads the
 * page list of messages the app pushed back.
 */
package com.q1.minigames.H5Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Environment;
import android.util.Base64;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.minigames.R;
import com.q1.minigames.activity.AdsActivity;
import com.q1.minigames.activity.PersonalInfoActivity;
import com.q1.minigames.bean.UpDataEvent;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class H5ShareActivityTest extends GameScreenTestBase {
    @Test
    public void loadsGameWithTitleBar() throws Exception {
        // Only created, not resumed, so the title bar is checked before any bridge traffic.
        login();
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("Ann", ((TextView) game.findViewById(R.id.gameUserName)).getText().toString());
        // The profile's birth year is 2000, so the expected age text is the current year minus
        // 2000.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000),
                ((TextView) game.findViewById(R.id.tvAge)).getText().toString());
        // The profile posted sex=1 and countryid=US, which should pick these two drawables.
        assertEquals(R.drawable.menj, drawable(R.id.tvSex));
        assertEquals(R.drawable.flag_us, drawable(R.id.tvCountry));
    }

    private int drawable(int id) {
        // Compares the resource id the drawable was made from, not its pixels.
        return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void bridgeAnswersPage() throws Exception {
        openGame();
        // Opening the game ends with msgid 2 state 0; the pause and resume steps below show state
        // 1 on pause and state 0 on resume.
        assertEquals("{\"msgid\":2,\"state\":0}", last().toString());
        send("{\"msgid\":0}");
        // msgid 0 makes the app send two messages: the user data (msgid 1) and then msgid 10 with
        // the language, so the user data is second to last.
        JSONObject user = page.get(page.size() - 2);
        assertEquals(1, user.getInt("msgid"));
        assertEquals("Ann", user.getJSONObject("data").getString("nick_name"));
        assertTrue(user.has("platformVersion"));
        assertEquals(10, last().getInt("msgid"));
        assertTrue(last().has("langue"));

        View titleBar = game.findViewById(R.id.title_bar);
        // msgid 5 toggles the title bar: state 0 hides it and state 1 shows it again.
        send("{\"msgid\":5,\"state\":0}");
        assertEquals(View.GONE, titleBar.getVisibility());
        send("{\"msgid\":5,\"state\":1}");
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        // msgid 6 makes the game screen start PersonalInfoActivity.
        send("{\"msgid\":6}");
        assertEquals(PersonalInfoActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        // The back key is passed on to the page as msgid 7.
        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pump();
        assertEquals(7, last().getInt("msgid"));

        gameController.pause();
        pump();
        assertEquals("{\"msgid\":2,\"state\":1}", last().toString());
        gameController.resume();
        pump();
        assertEquals("{\"msgid\":2,\"state\":0}", last().toString());

        // A UpDataEvent on the default EventBus makes the app resend the user data as msgid 1.
        EventBus.getDefault().post(new UpDataEvent());
        pump();
        assertEquals(1, last().getInt("msgid"));
        assertEquals("Ann", last().getJSONObject("data").getString("nick_name"));
    }

    @Test
    public void certificateErrorCancelsTheLoad() throws Exception {
        login();
        // A one-slot array lets the anonymous handler record which of its two methods the app
        // called.
        String[] answer = {null};
        SslErrorHandler handler = new SslErrorHandler() {
            public void proceed() { answer[0] = "proceed"; }
            public void cancel() { answer[0] = "cancel"; }
        };
        // An untrusted-certificate error with no certificate is fed straight to the WebView's
        // client, which should show an AlertDialog.
        shadowOf(web).getWebViewClient().onReceivedSslError(web, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, "https://game.example/"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump();
        // Clicking the dialog's positive button must cancel the load, never proceed.
        assertEquals("cancel", answer[0]);
    }

    @Test
    public void exitDialogContinueOpensOverlay() throws Exception {
        openGame();
        // called on the main thread: the dialog is made where it is called
        H5ShareActivity.JavaScriptMethods bridge =
                (H5ShareActivity.JavaScriptMethods) shadowOf(web).getJavascriptInterface("gameClientMessage");
        bridge.gameClientMessage("{\"msgid\":8}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must both dismiss the dialog and start AdsActivity.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(AdsActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharesThroughSocialSdk() throws Exception {
        openGame();
        // a url
        share("{\"type\":\"0\",\"url\":\"http://game/\",\"desctxt\":\"hi\",\"extra\":\"e0\"}", Activity.RESULT_OK, "onSuccess");
        // an image file inside the game folder
        File dir = new File(Environment.getExternalStorageDirectory(), "quasavan/" + game.gameId);
        // The image path in the next share is resolved against this folder, external storage plus
        // quasavan/ plus the game id.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "shot.png"))) {
            out.write(png());
        }
        share("{\"type\":\"1\",\"imagepath\":\"shot.png\",\"extra\":\"e1\"}", Activity.RESULT_CANCELED, "onCancel");
        // base64 data
        String base64 = "data:image/png;base64," + Base64.encodeToString(png(), Base64.NO_WRAP);
        share("{\"type\":\"3\",\"base64data\":\"" + base64 + "\",\"extra\":\"e3\"}", Activity.RESULT_OK, "onSuccess");
        // refused: outside the game folder; unknown type
        for (String data : new String[]{"{\"type\":\"1\",\"imagepath\":\"../shot.png\"}", "{\"type\":\"9\"}"}) {
            while (shadowOf(game).getNextStartedActivity() != null) ;
            // The started-activity queue was drained just before, so the loop below sees only what
            // this message started.
            send("{\"msgid\":11,\"data\":" + data + "}");
            for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                // Neither a path escaping the game folder nor the unknown type 9 may open the
                // share screen; each must reply onFailed.
                assertNotEquals(UMShareAPI.ACTION_SHARE, i.getAction());
            }
            assertEquals(12, last().getInt("msgid"));
            assertEquals("onFailed", last().getJSONObject("data").getString("callback"));
        }
    }

    private void share(String data, int result, String callback) throws Exception {
        send("{\"msgid\":11,\"data\":" + data + "}");
        // The share screen is started for a result; the test hands that result back itself, and
        // pump then delivers the app's reply to the page.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(UMShareAPI.ACTION_SHARE, screen.intent.getAction());
        // RESULT_OK is expected to end as onSuccess and RESULT_CANCELED as onCancel.
        shadowOf(game).receiveResult(screen.intent, result, new Intent());
        pump();
        JSONObject reply = last();
        assertEquals(12, reply.getInt("msgid"));
        assertEquals(callback, reply.getJSONObject("data").getString("callback"));
        // The page's extra value has to come back unchanged so the page can match the reply to its
        // request.
        assertEquals(new JSONObject(data).getString("extra"), reply.getJSONObject("data").getString("extra"));
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 4x4 bitmap encoded as PNG gives a small, valid image; the quality argument has
        // no effect on PNG.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
