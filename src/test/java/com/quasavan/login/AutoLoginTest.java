/*
 * Runs a first login through the app's LoginActivity as guest, Google or Facebook, then a second
 * start through UpdateActivity. It checks that the stored login signs in again, reaches the game
 * activity and keeps the same session token. It also drives GlaSdk login type 14, which replays
 * the stored Google (12) or Facebook (13) login, and checks the failures when the reply can't be
 * parsed or nothing is stored. Requests the test server received are listed per path to compare
 * what each start sent.
 */
package com.quasavan.login;

import android.app.Activity;
import android.content.Intent;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.activity.EditInfoActivity;
import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.activity.UpdateActivity;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.quasavan.lib.utils.SharePreferenceUtil;
import com.quasavan.pubq1.GlaSdk;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AutoLoginTest extends AppTestBase {
    @Test
    public void secondStartAfterGuestLogsInAgainToTheGame() {
        bindTransationService();
        LoginActivity login = startToLogin();
        login.findViewById(R.id.visitor).performClick();
        next(login, EditInfoActivity.class);
        String token = LoaclCache.getInstance().getToken();
        SharepreferenceUtil.saveInt("first_login", 1); // as saving the first profile does

        next(secondStart(), H5ShareActivity.class);
        List<GameServer.Request> visits = LoginResult.requests(server, "/api/user/visitor");
        // One visitor call per start, both with the same imei, so the device is identified the
        // same way both times.
        assertEquals(2, visits.size());
        assertEquals(visits.get(0).params.get("imei"), visits.get(1).params.get("imei"));
        // The session token after the second start equals the one from the first.
        assertEquals(token, LoaclCache.getInstance().getToken());
    }

    @Test
    public void secondStartAfterGoogleSignsInWithTheTokenToTheGame() {
        secondStartAfterSignIn(R.id.google_play, "idToken", "/api/google/tokenSignin");
    }

    @Test
    public void secondStartAfterFacebookSignsInWithTheTokenToTheGame() {
        secondStartAfterSignIn(R.id.face_book, "accessToken", "/api/facebook/tokenSignin");
    }

    /** Signs in with the button's provider, then starts again: the stored provider token signs in as the same user. */
    private void secondStartAfterSignIn(int button, String extra, String path) {
        bindTransationService();
        LoginActivity login = startToLogin();
        login.findViewById(button).performClick();
        // Answers the provider's sign-in screen with success and the token under the extra that
        // provider reads.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(extra, "provider-token-1"));
        next(login, H5ShareActivity.class);
        String token = LoaclCache.getInstance().getToken();

        next(secondStart(), H5ShareActivity.class);
        List<GameServer.Request> signIns = LoginResult.requests(server, path);
        assertEquals(2, signIns.size());
        // The second start re-sends the stored provider token.
        assertEquals("provider-token-1", signIns.get(1).params.get("token"));
        assertEquals(token, LoaclCache.getInstance().getToken());
    }

    @Test
    public void type14ReplaysTheStoredGoogleAndFacebookLogins() {
        Activity game = LoginResult.caller();
        for (int type : new int[]{12, 13}) {
            LoginResult first = LoginResult.login(game, type);
            // Both extras carry the same value, so one answer serves whichever provider the type
            // picked.
            GlaSdk.onActivityResult(game, shadowOf(game).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK,
                    new Intent().putExtra("idToken", "id-" + type).putExtra("accessToken", "id-" + type));
            waitFor(() -> first.user != null);
            LoginResult again = LoginResult.login(game, 14);
            waitFor(() -> again.user != null);
            assertEquals(first.user.getToken(), again.user.getToken());
            // A "no user" reply and an empty reply both fail with code 10.
            for (String data : new String[]{"no user", ""}) {
                server.replyData = data;
                LoginResult broken = LoginResult.login(game, 14);
                waitFor(() -> broken.failure != null);
                assertEquals("10 解析失败", broken.failure);
            }
            // Restores the normal reply before the next provider.
            server.replyData = null;
        }
        // The second request on each path is the type 14 replay, carrying the token from the first
        // answer.
        assertEquals("id-12", LoginResult.requests(server, "/api/google/tokenSignin").get(1).params.get("token"));
        assertEquals("id-13", LoginResult.requests(server, "/api/facebook/tokenSignin").get(1).params.get("token"));
    }

    @Test
    public void type14WithoutAStoredLoginFails() {
        Activity game = LoginResult.caller();
        assertEquals("0 token is null", LoginResult.login(game, 14).failure);
        // A token saved with no login type fails with its own message.
        new SharePreferenceUtil(game).putParam("login_token", "left-over"); // a token with no type stored
        assertEquals("0 login type is null", LoginResult.login(game, 14).failure);
        // Neither failure sends any request to the server.
        assertEquals(0, server.requests.size());
    }

    private static UpdateActivity secondStart() {
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        allowStorage(update);
        return update;
    }
}
