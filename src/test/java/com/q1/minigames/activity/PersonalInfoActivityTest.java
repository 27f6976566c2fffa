/*
 * Checks the profile screen in a signed-in state. signIn parses a guest user with Gson and writes
 * it into the shared LoaclCache singleton and the preferences. Each test then builds
 * PersonalInfoActivity and reads its views. The first test follows the cached values into the text
 * views, the sex badge, the country flag and the avatar loaded from the test GameServer, then
 * tries the edit and back buttons. The second walks both buttons of the logout dialog. signIn is
 * static and takes the server as an argument, so it can also run outside this class's @Before.
 */
package com.q1.minigames.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.q1.minigames.AppTestBase;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.internal.SzglaCache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;

import static com.q1.minigames.activity.EditInfoActivityTest.flagOf;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PersonalInfoActivityTest extends AppTestBase {
    /** Fills the caches as the start (SDK set up) and a guest login with its first profile do. */
    @Before
    public void signedIn() {
        // server is inherited from AppTestBase, and its URL becomes the avatar address, so loading
        // the image sends a request to the local test server.
        signIn(server);
    }

    static void signIn(GameServer server) {
        SzglaCache.get(RuntimeEnvironment.getApplication());
        // The JSON keys match UserInfo's field names, so Gson fills them directly; user_no is a
        // JSON number while sex is a string.
        UserInfo user = new Gson().fromJson("{\"token\":\"t1\",\"nick_name\":\"Anna\",\"sex\":\"1\","
                + "\"country_id\":\"JP\",\"user_no\":100007,\"created_time\":\"2024-03-05 10:20:30\"}", UserInfo.class);
        LoaclCache cache = LoaclCache.getInstance();
        // The whole UserInfo is stored, and each field is also copied through its own setter,
        // because the screen reads the single cached values.
        cache.setUserInfo(user);
        cache.setNickName(user.getNick_name());
        cache.setToken(user.getToken());
        cache.setSex(user.getSex());
        cache.setCountry_id(user.getCountry_id());
        // Age is not in the JSON and is set on its own; the screen shows it inside the sex badge,
        // so the first test expects "34" there.
        cache.setAge("34");
        cache.setHeadImgUrl(server.url() + "/files/avatar.png");
        // The saved login token and the first_login flag are what the logout test later expects to
        // be reset, to an empty string and 0.
        SharepreferenceUtil.saveString("login_token", "t1");
        SharepreferenceUtil.saveInt("first_login", 1);
    }

    /**
     * Reads a view's text by id; an id that is not a TextView throws ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheProfileFromTheCache() {
        // setup() drives the activity through create, start and resume and makes it visible, so
        // the views are filled before any assertion.
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("Anna", text(a, R.id.mInfoNice));
        // user_no 100007 appears as its decimal text, and the creation time is cut to the part
        // before the space.
        assertEquals("100007", text(a, R.id.tvPintai));
        assertEquals("2024-03-05", text(a, R.id.tvGametTme));
        assertEquals("34", text(a, R.id.sexLayoutp));
        // The badge background is the drawable chosen for sex "1"; shadowOf reports the resource
        // id the drawable was created from.
        assertEquals(R.drawable.menage, shadowOf(a.findViewById(R.id.sexLayoutp).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.flag_jp, flagOf(a.getWindow().getDecorView(), R.id.tvCountry));
        ImageView head = a.findViewById(R.id.tvHead);
        // The avatar loads asynchronously, so the test polls until a drawable is set, then checks
        // that it is not the placeholder and that the server received the avatar path.
        waitFor(() -> head.getDrawable() != null);
        assertNotEquals(R.drawable.headbackground, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/files/avatar.png")));

        // The pen opens the edit screen; back starts the H5 share screen and finishes this one.
        a.findViewById(R.id.infoPen).performClick();
        assertEquals(EditDataActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tvBack).performClick();
        assertEquals(H5ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void logoutKeepsOrClearsTheLoginState() {
        // An earlier activity in the stack, which a confirmed logout must finish as well.
        Activity behind = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        PersonalInfoActivity a = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        a.findViewById(R.id.infoCancle).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button only closes the dialog: the token stays and nothing is started.
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("t1", LoaclCache.getInstance().getToken());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.findViewById(R.id.infoCancle).performClick();
        // The negative button is the one that logs out. It clears the cached token, the saved
        // login_token and first_login, finishes both activities and starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals("", LoaclCache.getInstance().getToken());
        assertEquals("", SharepreferenceUtil.getString("login_token"));
        assertEquals(0, SharepreferenceUtil.getInt("first_login"));
        assertTrue(behind.isFinishing());
        assertTrue(a.isFinishing());
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
