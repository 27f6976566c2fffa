/*
 * Runs both HttpUtil classes against a JDK HttpServer on a free local port, whose one handler
 * sends back whatever body the test last stored in reply. call() stores the body, sends the
 * request through a BiConsumer wrapper and waits for the callback. It folds onSuccess into "ok
 * code|msg|data" and onFail into "fail code|msg", so each outcome compares as one string. Across
 * the tests, errno decides form and GET replies, code decides JSON replies, the update check
 * accepts extra errnos, short or unreachable replies fail, and the login form and token stay out
 * of the log.
 */
package com.q1.minigames.libhttp;

import com.q1.minigames.AppTestBase;
import com.quasavan.lib.internal.SzglaCache;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;

import okhttp3.FormBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The reply handling of both HttpUtils: the app's (this package) and the SDK's (com.quasavan.lib.internal). */
public class HttpUtilTest extends AppTestBase {
    /**
     * volatile because the server's handler thread reads these fields while the test thread writes
     * them.
     */
    private volatile String reply;
    private volatile int missing; // bytes the reply declares but never sends
    private HttpServer http;
    private String url;

    @Before
    public void serve() throws IOException {
        SzglaCache.get(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, and the URL is built from the port actually
        // bound.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // Declaring body.length + missing bytes but writing only body.length leaves the client
            // with a body cut short.
            ex.sendResponseHeaders(200, body.length + missing);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/x";
    }

    @After
    public void close() {
        http.stop(0);
    }

    /**
     * Each wrapper reduces a request to (url, callback), so one loop can run the same replies
     * through the app and SDK variants; both posts send an empty form or map.
     */
    private static final BiConsumer<String, HttpCallBack> APP_POST = (u, cb) -> HttpUtil.post(u, new FormBody.Builder().build(), cb);
    private static final BiConsumer<String, HttpCallBack> SDK_POST = (u, cb) -> com.quasavan.lib.internal.HttpUtil.post(u, new HashMap<>(), cb);

    @Test
    public void errnoDecidesTheOutcome() {
        for (BiConsumer<String, HttpCallBack> post : java.util.Arrays.asList(APP_POST, SDK_POST)) {
            // errno 0 is success: errmsg and data pass through, data as raw JSON text, and missing
            // fields come back as empty strings.
            assertEquals("ok 0|hi|{\"a\":1}", call(post, "{\"errno\":0,\"errmsg\":\"hi\",\"data\":{\"a\":1}}"));
            assertEquals("ok 0||", call(post, "{\"errno\":0}"));
            // A non-zero errno fails with that errno and its message.
            assertEquals("fail 1000|bad token", call(post, "{\"errno\":1000,\"errmsg\":\"bad token\"}"));
            // A reply without errno counts as a network error with an empty code; text that is not
            // JSON fails with the parse message.
            assertEquals("fail |网络错误", call(post, "{\"code\":0}"));
            assertEquals("fail |解析失败", call(post, "<html>"));
        }
        // the update check takes 1000 and 1001 as answers too
        assertEquals("ok 1001|old|", call((u, cb) -> HttpUtil.getUpdate(false, u, cb), "{\"errno\":1001,\"errmsg\":\"old\"}"));
        // The SDK's update check passes the data string through unchanged, so a data value of "|"
        // gives three bars in a row in the folded result.
        assertEquals("ok 1000|||", call((u, cb) -> com.quasavan.lib.internal.HttpUtil.getUpdate(false, u, cb), "{\"errno\":1000,\"data\":\"|\"}"));
        // With the server stopped the connection itself fails, and both posts report it with an
        // empty code and the same network message.
        http.stop(0);
        assertEquals("fail |网络异常", call(APP_POST, "{}"));
        assertEquals("fail |网络异常", call(SDK_POST, "{}"));
    }

    @Test
    public void signInFormAndReplyStayOutOfTheLog() {
        call((u, cb) -> HttpUtil.post(u, new FormBody.Builder().add("name", "ann").add("password", "pw-1").build(), cb),
                "{\"errno\":0,\"data\":{\"token\":\"tk-1\"}}");
        call(SDK_POST, "{\"errno\":0,\"data\":{\"token\":\"tk-1\"}}");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The log line itself is the assertion message, so a failure shows which entry
            // contained the password or token.
            assertFalse(item.msg, item.msg.contains("pw-1") || item.msg.contains("tk-1"));
        }
    }

    @Test
    public void otherErrnosAndCutBodiesFail() {
        BiConsumer<String, HttpCallBack> get = (u, cb) -> com.quasavan.lib.internal.HttpUtil.get(false, u, cb);
        BiConsumer<String, HttpCallBack> update = (u, cb) -> com.quasavan.lib.internal.HttpUtil.getUpdate(false, u, cb);
        BiConsumer<String, HttpCallBack> json = (u, cb) -> com.quasavan.lib.internal.HttpUtil.postWithJSON(u, "{}", cb);
        BiConsumer<String, HttpCallBack> appGet = (u, cb) -> HttpUtil.get(false, u, cb);
        BiConsumer<String, HttpCallBack> appUpdate = (u, cb) -> HttpUtil.getUpdate(false, u, cb);
        for (BiConsumer<String, HttpCallBack> request : java.util.Arrays.asList(APP_POST, appGet, SDK_POST, get, update)) {
            // errno 1002 fails in every request listed, including the SDK update check that
            // accepted 1000.
            assertEquals("fail 1002|token expired", call(request, "{\"errno\":1002,\"errmsg\":\"token expired\"}"));
        }
        // From here on each reply is one byte short of its declared length, so even errno 0 must
        // fail, JSON posts included.
        missing = 1;
        BiConsumer<String, HttpCallBack> appJson = (u, cb) -> HttpUtil.postWithJSON(u, "{}", cb);
        for (BiConsumer<String, HttpCallBack> request : java.util.Arrays.asList(APP_POST, appGet, appUpdate, appJson, SDK_POST, get, update, json)) {
            assertEquals("fail |网络异常", call(request, "{\"errno\":0}"));
        }
    }

    @Test
    public void codeDecidesTheJsonOutcome() {
        BiConsumer<String, HttpCallBack> app = (u, cb) -> HttpUtil.postWithJSON(u, "{}", cb);
        BiConsumer<String, HttpCallBack> sdk = (u, cb) -> com.quasavan.lib.internal.HttpUtil.postWithJSON(u, "{}", cb);
        for (BiConsumer<String, HttpCallBack> post : java.util.Arrays.asList(app, sdk)) {
            // JSON posts read code instead of errno: 200 is success, with desc and data passed on.
            assertEquals("ok 200|fine|x", call(post, "{\"code\":200,\"desc\":\"fine\",\"data\":\"x\"}"));
            // 1005 fails with a fixed token message in place of the server's desc.
            assertEquals("fail 1005|Token过期", call(post, "{\"code\":1005,\"desc\":\"other\"}"));
            assertEquals("fail 1500|busy", call(post, "{\"code\":1500,\"desc\":\"busy\"}"));
            // Other codes fail with their desc, or a fixed fallback message when desc is absent; a
            // reply with errno but no code is a network error.
            assertEquals("fail 1500|未知错误", call(post, "{\"code\":1500}"));
            assertEquals("fail |网络错误", call(post, "{\"errno\":0}"));
        }
    }

    private String call(BiConsumer<String, HttpCallBack> request, String body) {
        reply = body;
        // The AtomicReference carries the result from the callback's thread, and call() polls with
        // waitFor until a callback has stored one.
        AtomicReference<String> out = new AtomicReference<>();
        request.accept(url, new HttpCallBack() {
            public void onSuccess(String code, String msg, String data) {
                out.set("ok " + code + "|" + msg + "|" + data);
            }

            public void onFail(String code, String msg) {
                out.set("fail " + code + "|" + msg);
            }
        });
        waitFor(() -> out.get() != null);
        return out.get();
    }
}
