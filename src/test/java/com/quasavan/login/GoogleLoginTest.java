/*
 * Checks Google sign-in from the login screen's button and from GlaSdk.login with loginType 12,
 * against the test GameServer. The button path follows the token from the idToken extra into the
 * tokenSignin request and then into the update request. The update request carries the token, the
 * locale's country and a Bearer header, and the country and token are then kept in LoaclCache. The
 * SDK path feeds the idToken back through GlaSdk.onActivityResult with the captured request code.
 * It checks what the SDK stores, an empty token that fails locally, and server replies that cannot
 * be parsed.
 */
package com.quasavan.login;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.q1.minigames.AppTestBase;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.lib.utils.SharePreferenceUtil;
import com.quasavan.pubq1.GlaSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoogleLoginTest extends AppTestBase {
    @Test
    public void googleButtonSignsInSetsCountryThenGame() {
        bindTransationService();
        LoginActivity login = startToLogin();
        signIn(login, Activity.RESULT_OK, new Intent().putExtra("idToken", "google-id-1"));
        next(login, H5ShareActivity.class);
        GameServer.Request signIn = LoginResult.requests(server, "/api/google/tokenSignin").get(0);
        assertEquals("google-id-1", signIn.params.get("token"));
        assertNull(signIn.authorization); // nobody signed in yet
        GameServer.Request upload = LoginResult.requests(server, "/api/user/update").get(0);
        // The update request sends the signed-in token both as a param and as a Bearer
        // Authorization header; the tokenSignin request above had no header.
        assertEquals("Bearer " + upload.params.get("token"), upload.authorization);
        assertEquals(Locale.getDefault().getCountry(), upload.params.get("countryid"));
        assertEquals(upload.params.get("token"), LoaclCache.getInstance().getToken());
        // Besides the token, the country is also expected in LoaclCache.
        assertEquals(Locale.getDefault().getCountry(), LoaclCache.getInstance().getCountry_id());
    }

    @Test
    public void cancelSendsNothingAndAFailedRequestIsToasted() {
        LoginActivity login = startToLogin();
        // Neither a cancel nor an OK with an empty idToken may produce a tokenSignin request; the
        // looper is idled first so nothing late is missed.
        signIn(login, Activity.RESULT_CANCELED, null);
        signIn(login, Activity.RESULT_OK, new Intent().putExtra("idToken", ""));
        ShadowLooper.idleMainLooper();
        assertTrue(LoginResult.requests(server, "/api/google/tokenSignin").isEmpty());

        // With the server stopped the request fails, and the test waits for the network-error
        // toast because the failure arrives after the click returns.
        server.stop();
        signIn(login, Activity.RESULT_OK, new Intent().putExtra("idToken", "google-id-1"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdkLoginType12() {
        Activity game = LoginResult.caller();
        LoginResult r = LoginResult.login(game, 12);
        ShadowActivity.IntentForResult screen = shadowOf(game).getNextStartedActivityForResult();
        // This hands the result back under the SDK's own request code, as a game's
        // onActivityResult would forward it.
        GlaSdk.onActivityResult(game, screen.requestCode, Activity.RESULT_OK, new Intent().putExtra("idToken", "google-id-2"));
        waitFor(() -> r.user != null);
        // The server user's token from the callback is also kept as the SDK cache's login token.
        assertEquals(r.user.getToken(), SzglaCache.get().getLoginToken());
        SharePreferenceUtil sdk = new SharePreferenceUtil(game);
        assertEquals(12, sdk.getParam("loginType", 0));
        // login_token holds the Google idToken itself, not the server user's token.
        assertEquals("google-id-2", sdk.getString("login_token"));

        LoginResult empty = LoginResult.login(game, 12);
        screen = shadowOf(game).getNextStartedActivityForResult();
        GlaSdk.onActivityResult(game, screen.requestCode, Activity.RESULT_OK, new Intent().putExtra("idToken", ""));
        // An empty idToken fails at once with code 30 and sends nothing: no wait is needed, and
        // tokenSignin still counts only the first login's request.
        assertEquals("30 google login error", empty.failure);
        assertEquals(1, LoginResult.requests(server, "/api/google/tokenSignin").size());

        // A reply without a user and an empty reply both end in code 10 with the parse-failure
        // message.
        for (String data : new String[]{"no user", ""}) {
            server.replyData = data;
            LoginResult broken = LoginResult.login(game, 12);
            screen = shadowOf(game).getNextStartedActivityForResult();
            GlaSdk.onActivityResult(game, screen.requestCode, Activity.RESULT_OK, new Intent().putExtra("idToken", "google-id-2"));
            waitFor(() -> broken.failure != null);
            assertEquals("10 解析失败", broken.failure);
        }
    }

    private static void signIn(LoginActivity login, int result, Intent data) {
        login.findViewById(R.id.google_play).performClick();
        Intent screen = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.getAction());
        shadowOf(login).receiveResult(screen, result, data);
    }
}
