/*
 * Checks Facebook sign-in against the test GameServer from two entry points: the login screen's
 * button, and GlaSdk.login with loginType 13. Each case takes the authorization intent the code
 * just started from Robolectric and hands it a result. Then it either reads the server's recorded
 * requests through LoginResult.requests or polls the volatile fields of a LoginResult callback.
 * The server's reply body is switched per case through server.replyData.
 */
package com.quasavan.login;

import android.app.Activity;
import android.content.Intent;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.quasavan.lib.utils.SharePreferenceUtil;
import com.quasavan.pubq1.GlaSdk;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FacebookLoginTest extends AppTestBase {
    @Test
    public void facebookButtonSignsInSetsCountryThenGame() {
        bindTransationService();
        LoginActivity login = startToLogin();
        // RESULT_OK with an accessToken extra is the success answer; the token must reach the
        // tokenSignin request unchanged as its token param, which the asserts below check.
        signIn(login, Activity.RESULT_OK, new Intent().putExtra("accessToken", "fb-access-1"));
        next(login, H5ShareActivity.class);
        // The login screen is expected to finish itself once the game screen is opened.
        assertTrue(login.isFinishing());
        assertEquals("fb-access-1", LoginResult.requests(server, "/api/facebook/tokenSignin").get(0).params.get("token"));
        GameServer.Request upload = LoginResult.requests(server, "/api/user/update").get(0);
        // After sign-in the app uploads the device locale's country as countryid, under the same
        // token it keeps in LoaclCache.
        assertEquals(Locale.getDefault().getCountry(), upload.params.get("countryid"));
        assertEquals(upload.params.get("token"), LoaclCache.getInstance().getToken());
    }

    @Test
    public void cancelAndErrorAreToastedWithoutRequest() {
        LoginActivity login = startToLogin();
        // A cancel and any other non-OK code such as RESULT_FIRST_USER each give their own toast;
        // neither result has an Intent, so there is no token to send.
        signIn(login, Activity.RESULT_CANCELED, null);
        assertEquals(login.getString(R.string.Authorizationcancelled), ShadowToast.getTextOfLatestToast());
        signIn(login, Activity.RESULT_FIRST_USER, null);
        assertEquals(login.getString(R.string.Authorizationfailed), ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs whatever was posted, so a request queued late would already
        // be recorded when the empty check runs.
        ShadowLooper.idleMainLooper();
        assertTrue(LoginResult.requests(server, "/api/facebook/tokenSignin").isEmpty());
    }

    @Test
    public void sdkLoginType13() {
        // A bare activity with GlaSdk initialized plays the game that calls the SDK.
        Activity game = LoginResult.caller();
        LoginResult r = LoginResult.login(game, 13);
        answer(game, "fb-access-2");
        // The login finishes asynchronously, so the test polls the callback's volatile fields
        // instead of asserting at once.
        waitFor(() -> r.user != null);
        SharePreferenceUtil sdk = new SharePreferenceUtil(game);
        assertEquals(13, sdk.getParam("loginType", 0));
        assertEquals("fb-access-2", sdk.getString("login_token"));

        // Unlike Google's empty idToken, an empty Facebook token is still sent, and the server's
        // error code 10 comes back through onfailed.
        LoginResult empty = LoginResult.login(game, 13);
        answer(game, "");
        waitFor(() -> empty.failure != null);
        assertEquals("10 facebook token is empty", empty.failure); // the server's errmsg

        // A reply without a user and an empty reply both fail with code 10 and the SDK's
        // parse-failure message.
        for (String data : new String[]{"no user", ""}) {
            server.replyData = data;
            LoginResult broken = LoginResult.login(game, 13);
            answer(game, "fb-access-2");
            waitFor(() -> broken.failure != null);
            assertEquals("10 解析失败", broken.failure);
        }
    }

    private static void answer(Activity game, String token) {
        // Each call pops one pending startActivityForResult, so every login needs exactly one
        // answer, and its requestCode is the one GlaSdk waits for.
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        GlaSdk.onActivityResult(game, screen.requestCode, Activity.RESULT_OK, new Intent().putExtra("accessToken", token));
    }

    private static void signIn(LoginActivity login, int result, Intent data) {
        // The click must start an intent with UMShareAPI.ACTION_AUTH; the result is delivered to
        // that same intent so the activity's result handling runs.
        login.findViewById(R.id.face_book).performClick();
        Intent screen = shadowOf(login).getNextStartedActivity();
        assertEquals(UMShareAPI.ACTION_AUTH, screen.getAction());
        shadowOf(login).receiveResult(screen, result, data);
    }
}
