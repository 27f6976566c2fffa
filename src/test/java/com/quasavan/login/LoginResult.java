/*
 * Test helper shared by the login tests. It is the LoginCallBack handed to GlaSdk.login, recording
 * each outcome in volatile fields so that a test thread polling them sees writes made on the SDK's
 * callback thread. caller builds a plain activity with GlaSdk initialized under a no-op callback,
 * login starts a login of the given type, and requests filters the server's recorded requests by
 * path.
 */
package com.quasavan.login;

import android.app.Activity;

import com.quasavan.lib.bean.UserInfo;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.lib.callback.LoginCallBack;
import com.quasavan.pubq1.GlaSdk;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer;

/** What a GlaSdk.login caller is told. */
class LoginResult implements LoginCallBack {
    volatile UserInfo user;
    volatile String failure;
    volatile boolean cancelled;

    public void onSuccess(UserInfo info) {
        user = info;
    }

    public void onfailed(int code, String msg) {
        // For example, code 10 with message "facebook token is empty" gives "10 facebook token is
        // empty", the form the tests compare.
        failure = code + " " + msg;
    }

    public void onCancel() {
        cancelled = true;
    }

    /** A caller's activity with the SDK initialized. */
    static Activity caller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GlaSdk.initialize(activity, GlaSdk.RELEASE, new InitCallBack() {
            public void onSuccess() {
            }

            public void onfailed(int code, String msg) {
            }
        });
        return activity;
    }

    static LoginResult login(Activity activity, int type) {
        LoginResult r = new LoginResult();
        HashMap<String, Object> params = new HashMap<>();
        params.put("loginType", type);
        GlaSdk.login(activity, params, r);
        return r;
    }

    /** The requests the server received for a path, in order. */
    static List<GameServer.Request> requests(GameServer server, String path) {
        synchronized (server.requests) {
            return server.requests.stream().filter(q -> q.path.equals(path)).collect(Collectors.toList());
        }
    }
}
