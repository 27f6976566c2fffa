package com.q1.minigames.H5Activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;
import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.utils.SharepreferenceUtil;
import com.quasavan.ads.AdmobGoogle;
import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.pubq1.GlaSdk;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A returning guest (profile Ann, male, born 2000-01-01, US) logs in through LoginActivity against
 * the stand-in server; the app opens the game screen, whose relay is the real TransationService.
 * Under Robolectric the page runs no script: tests call the bridge as the page would and read what
 * the app sends back to the page (loadUrl "javascript:NativePlatformMessage('...')").
 */
public abstract class GameScreenTestBase extends AppTestBase {
    protected ActivityController<H5ShareActivity> gameController;
    protected H5ShareActivity game;
    protected WebView web;
    /** Messages the app sent to the page, in order. */
    protected final List<JSONObject> page = new ArrayList<>();
    private String lastUrl;

    /** Logs in and creates the game screen (created only: the caller resumes it). */
    protected void login() throws Exception {
        for (String name : new String[]{"bannerView", "act"}) { // one process per run on a device
            java.lang.reflect.Field f = AdmobGoogle.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        bindTransationService();
        LoginActivity loginScreen = startToLogin(); // the game is up to date: the bundled one
        // an earlier visit: the guest made a profile
        UserInfo[] user = new UserInfo[1];
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", 10);
        GlaSdk.login(loginScreen, params, new LoginCallBack() {
            public void onSuccess(UserInfo u) { user[0] = u; }
            public void onfailed(int code, String msg) { fail(msg); }
            public void onCancel() { }
        });
        waitFor(() -> user[0] != null);
        post("/api/user/update", "token=" + user[0].getToken() + "&nick_name=Ann&sex=1&birthday=2000-01-01&countryid=US");
        SharepreferenceUtil.saveInt("first_login", 1);
        loginScreen.findViewById(R.id.visitor).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(loginScreen).getNextStartedActivity()) != null);
        assertEquals(H5ShareActivity.class.getName(), started[0].getComponent().getClassName());
        gameController = Robolectric.buildActivity(H5ShareActivity.class, started[0]).create();
        game = gameController.get();
        web = game.findViewById(R.id.webview);
    }

    /** Logs in and shows the game screen. */
    protected void openGame() throws Exception {
        login();
        gameController.start().postCreate(null).resume().visible();
        pump();
    }

    @After
    public void closeGame() {
        if (gameController != null && !game.isDestroyed()) gameController.pause().stop().destroy();
    }

    private void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Calls the bridge as the page does (on the WebView's bridge thread), then runs the main looper. */
    protected void send(String... json) throws Exception {
        H5ShareActivity.JavaScriptMethods bridge =
                (H5ShareActivity.JavaScriptMethods) shadowOf(web).getJavascriptInterface("gameClientMessage");
        Thread thread = new Thread(() -> { for (String message : json) bridge.gameClientMessage(message); });
        thread.start();
        thread.join();
        pump();
    }

    /** Runs the main looper one task at a time, noting each message sent to the page. */
    protected void pump() throws Exception {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        note();
        while (!looper.isIdle()) {
            looper.runOneTask();
            note();
        }
    }

    private void note() throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == lastUrl) return;
        lastUrl = url;
        String head = "javascript:NativePlatformMessage('";
        if (url != null && url.startsWith(head)) {
            page.add(new JSONObject(url.substring(head.length(), url.length() - 2)
                    .replace("\\'", "'").replace("\\\\", "\\")));
        }
    }

    /** Runs the main looper until a message to the page matches. */
    protected JSONObject await(Predicate<JSONObject> match) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            pump();
            for (JSONObject m : page) if (match.test(m)) return m;
            Thread.sleep(20);
        }
        throw new AssertionError("no such message to the page in " + page);
    }

    /** The last message to the page. */
    protected JSONObject last() {
        return page.get(page.size() - 1);
    }
}
