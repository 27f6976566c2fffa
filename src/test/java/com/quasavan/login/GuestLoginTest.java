/*
 * Checks guest (visitor) login against the test GameServer. The first guest login from the login
 * screen opens EditInfoActivity. Once the first_login flag is set, a second login opens
 * H5ShareActivity and ends up with the same token. Both visitor requests carry the same device
 * UUID as imei. It also checks that loginType 10 through GlaSdk fails on a reply with no user, and
 * that with the server down the loading dialog closes and the login screen stays open.
 */
package com.quasavan.login;

import android.app.Activity;
import android.app.Dialog;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.activity.EditInfoActivity;
import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.dialog.LoadingDialog;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.quasavan.lib.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class GuestLoginTest extends AppTestBase {
    @Test
    public void guestTwiceIsOneUserFirstToProfileThenToGame() {
        bindTransationService();
        LoginActivity login = startToLogin();
        login.findViewById(R.id.visitor).performClick();
        next(login, EditInfoActivity.class);
        String token = LoaclCache.getInstance().getToken();
        assertNotNull(token);
        SharepreferenceUtil.saveInt("first_login", 1); // as saving the first profile does

        // A fresh LoginActivity is built because the first one has moved on; setup takes it
        // through create, start and resume.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.visitor).performClick();
        next(again, H5ShareActivity.class);
        assertEquals(token, LoaclCache.getInstance().getToken());
        List<GameServer.Request> visits = LoginResult.requests(server, "/api/user/visitor");
        // Each click sends its own visitor request, so the repeat login still reaches the server,
        // with the same imei both times.
        assertEquals(2, visits.size());
        // The imei sent is the UUID kept in the SDK's preferences.
        String imei = new SharePreferenceUtil(login).getString("UUID");
        assertEquals(imei, visits.get(0).params.get("imei"));
        assertEquals(imei, visits.get(1).params.get("imei"));
    }

    @Test
    public void sdkLoginType10WithoutAUserInTheReplyFails() {
        Activity game = LoginResult.caller();
        for (String data : new String[]{"no user", ""}) {
            server.replyData = data;
            // Type 10 has no sign-in screen to answer, so the request goes out as soon as login is
            // called.
            LoginResult r = LoginResult.login(game, 10);
            waitFor(() -> r.failure != null);
            assertEquals("10 解析失败", r.failure);
        }
    }

    @Test
    public void serverDownClosesTheLoadingDialog() {
        LoginActivity login = startToLogin();
        server.stop();
        login.findViewById(R.id.visitor).performClick();
        // The dialog appears asynchronously, so the test waits for it and keeps that instance to
        // watch it close.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // A failed guest login leaves the user on the login screen.
        assertFalse(login.isFinishing());
    }
}
