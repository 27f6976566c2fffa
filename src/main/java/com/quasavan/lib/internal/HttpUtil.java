/*
 * Runs HTTP requests asynchronously through OkHttp and turns each JSON reply into a call on an
 * HttpCallBack. Every request method builds a new client, stores it in the shared static field,
 * builds the request, adds an Authorization bearer header when asked, and enqueues it. Callbacks
 * therefore arrive on an OkHttp background thread, not the main thread. The form and GET paths
 * read an envelope of errno, errmsg and data, with errno 0 as success; postWithJSON reads code,
 * desc and data, with 200 as success. Transport, missing-field and parse failures all reach onFail
 * with an empty code, while server errors carry their numeric code as text.
 */
package com.quasavan.lib.internal;

import android.util.Log;

import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    private static final String TAG="HttpUtil";
    /**
     * Reassigned by every request method. Each enqueued call keeps the client it was created on,
     * so a later overwrite does not affect requests already in flight.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * The header decision comes from SzglaCache.hasLoginToken when this is called, not when the
     * request is sent.
     */
    public static void post(final String url, Map<String, Object> params, HttpCallBack callBack) {
        post(SzglaCache.get().hasLoginToken(), url, mapToBody(params), callBack);
    }

    /**
     * Sends no Authorization header even when a token is cached.
     */
    public static void postLogin(final String url, Map<String, Object> params, HttpCallBack callBack) {
        post(false, url, mapToBody(params), callBack);
    }

    public static void postLogin(final String url, FormBody formBody, HttpCallBack callBack) {
        post(false, url, formBody, callBack);
    }

    /**
     * Unlike the other postLogin overloads, this goes to postWithJSON. That method adds the header
     * whenever a token is cached and expects the code/desc envelope.
     */
    public static void postLogin(String url, String json, HttpCallBack callBack) {
        postWithJSON(url, json, callBack);
    }

    public static void post(String url, RequestBody formBody, HttpCallBack callBack) {
        post(SzglaCache.get().hasLoginToken(), url, formBody, callBack);
    }

    /**
     * Posts an empty form body without a header.
     */
    public static void post(String url, HttpCallBack callBack) {
        post(false, url, new FormBody.Builder().build(), callBack);
    }

    /**
     * Connect and read limits are 5 seconds each, and OkHttp may retry a failed connection. The
     * caller's hasToken alone decides whether the header is added.
     */
    public static void post(boolean hasToken, String url, RequestBody formBody, final HttpCallBack callBack) {

        Log.e(TAG, "http request url: " + url);
        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();

        Request request;
        if (hasToken) {
            request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .addHeader("Authorization", "Bearer " + SzglaCache.get().getLoginToken())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(formBody)
                    .build();
        }

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "e:" + e.toString());
                // An empty code marks a transport failure; server errors always arrive with their
                // errno as text, so callers can tell the two apart.
                callBack.onFail("", "网络异常");
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read once here. A body that breaks off midway is reported as a
                // transport failure.
                String strJson;
                try {
                    strJson = response.body().string();
                } catch (IOException e) {
                    // Routes a broken body read through the same failure path, so the caller gets
                    // the transport message with an empty code.
                    onFailure(call, e);
                    return;
                }
                // Sign-in replies carry tokens, so only the size and the errno are logged.
                Log.e(TAG, "http onResponse body length:" + strJson.length());

                try {
                    JSONObject json = new JSONObject(strJson);
                    Log.e(TAG, "http onResponse errno:" + json.opt("errno"));

                    int errno = 0;
                    if (json.has("errno")) {
                        // getInt also accepts a numeric string such as "0"; a non-numeric errno
                        // throws and ends in the parse-failure branch.
                        errno = json.getInt("errno");
                    } else {
                        // This case has its own fixed message, distinct from the transport one.
                        // The return matters: without it errno would stay 0, and a reply lacking
                        // errno would be reported as success.
                        callBack.onFail("", "网络错误");
                        return;
                    }

                    switch (errno) {
                        case 0:
                            // data is handed over as text: Android's getString turns a nested
                            // object or array into its JSON text. A missing errmsg or data becomes
                            // an empty string.
                            callBack.onSuccess(Integer.toString(json.getInt("errno")),
                                    json.has("errmsg") ? json.getString("errmsg") : "",
                                    json.has("data") ? json.getString("data") : "");

                            break;
                        case 1000:
                        default:
                            // For 1000 and any other errno, getString throws if "errmsg" is
                            // absent, and that ends in the parse-failure branch.
                            callBack.onFail(Integer.toString(json.getInt("errno")), json.getString("errmsg"));
                            break;
                    }
                } catch (JSONException e) {
                    // Also reached when the body is not JSON at all, for example an empty body or
                    // an HTML error page.
                    callBack.onFail("", "解析失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same flow as the form post, but the string is sent as a JSON body. The header is decided
     * from the cache at call time.
     */
    public static void postWithJSON(final String url, String json, final HttpCallBack callBack) {

        Log.e(TAG, "http request url: " + url);
        // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds that
        // charset to the content type.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();

        Request request;
        if (SzglaCache.get().hasLoginToken()) {
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Authorization", "Bearer " + SzglaCache.get().getLoginToken())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
        }

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                callBack.onFail("", "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strJson;
                try {
                    strJson = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(strJson);
                    Log.e(TAG, "http onResponse code:" + json.opt("code"));
                    if (json.has("code")) {

                        int code = json.getInt("code");
                        // 1004, 1005 and 1007 ignore any desc and report a fixed message: a reply
                        // with code 1005 and desc x gives onFail("1005", that fixed message).
                        // Other codes use desc when present, else a fixed fallback.
                        switch (code) {
                            case 200:
                                callBack.onSuccess(Integer.toString(json.getInt("code")),
                                        json.has("desc") ? json.getString("desc") : "",
                                        json.has("data") ? json.getString("data") : "");
                                break;
                            case 1004://用户未登录
                                callBack.onFail(Integer.toString(json.getInt("code")), "用户未登录");
                                break;
                            case 1005://Token过期
                                callBack.onFail(Integer.toString(json.getInt("code")), "Token过期");
                                break;

                            case 1007://用户名或密码错误
                                callBack.onFail(Integer.toString(json.getInt("code")), "用户名或密码错误");
                                break;

                            default:

                                if (json.has("desc")) {
                                    callBack.onFail(Integer.toString(json.getInt("code")), json.getString("desc"));
                                } else {
                                    callBack.onFail(Integer.toString(json.getInt("code")), "未知错误");
                                }
                                break;
                        }
                    } else {
                        // A reply without code is reported with an empty code and a fixed message.
                        callBack.onFail("", "网络错误");
                    }
                } catch (JSONException e) {
                    callBack.onFail("", "解析失败");
                    e.printStackTrace();
                }
            }
        });
    }



    /**
     * GET without a body. The header depends only on hasToken, and the reply follows the same
     * errno rules as the form post, including a parse failure when a non-zero errno lacks errmsg.
     */
    public static void get(boolean hasToken, String url, final HttpCallBack callBack) {

        Log.e(TAG, "http request url: " + url);

        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .readTimeout(5000, TimeUnit.MILLISECONDS)
                .build();

        Request request;
        if (hasToken) {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + SzglaCache.get().getLoginToken())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .build();
        }

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "e: " + e.toString());
                callBack.onFail("", "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strJson;
                try {
                    strJson = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }

                try {
                    JSONObject json = new JSONObject(strJson);
                    // Unlike post, the whole parsed reply is written to the debug log.
                    Log.d(TAG, "http onResponse:" + json.toString());

                    int errno = 0;
                    if (json.has("errno")) {
                        errno = json.getInt("errno");
                    } else {
                        callBack.onFail("", "网络错误");
                        return;
                    }

                    switch (errno) {
                        case 0:
                            callBack.onSuccess(Integer.toString(json.getInt("errno")),
                                    json.has("errmsg") ? json.getString("errmsg") : "",
                                    json.has("data") ? json.getString("data") : "");
                            break;
                        case 1000:
                        default:
                            callBack.onFail(Integer.toString(json.getInt("errno")), json.getString("errmsg"));
                            break;
                    }
                } catch (JSONException e) {
                    callBack.onFail("", "解析失败");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same shape as get, but with 15-second connect and read limits instead of 5.
     */
    public static void getUpdate(boolean hasToken, String url, final HttpCallBack callBack) {

        Log.e(TAG, "http request url: " + url);

        mOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();

        Request request;
        if (hasToken) {
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Bearer " + SzglaCache.get().getLoginToken())
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .build();
        }

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "e: " + e.toString());
                callBack.onFail("", "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strJson;
                try {
                    strJson = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Logged before parsing, so the raw text is visible even when it is not valid
                // JSON.
                Log.e(TAG, "http onResponse body:" + strJson);

                try {
                    JSONObject json = new JSONObject(strJson);
                    Log.e(TAG, "http onResponse:" + json.toString());

                    int errno = 0;
                    if (json.has("errno")) {
                        errno = json.getInt("errno");
                    } else {
                        callBack.onFail("", "网络错误");
                        return;
                    }

                    // For updates, errno 0, 1000 and 1001 all go to onSuccess with the errno as
                    // the code, so callers must check the code to tell them apart; any other errno
                    // goes to onFail.
                    switch (errno) {
                        case 0:
                            callBack.onSuccess(Integer.toString(json.getInt("errno")),
                                    json.has("errmsg") ? json.getString("errmsg") : "",
                                    json.has("data") ? json.getString("data") : "");
                            break;
                        case 1000:
                            callBack.onSuccess(Integer.toString(json.getInt("errno")),
                                    json.has("errmsg") ? json.getString("errmsg") : "",
                                    json.has("data") ? json.getString("data") : "");
                            break;
                        case 1001:
                            callBack.onSuccess(Integer.toString(json.getInt("errno")),
                                    json.has("errmsg") ? json.getString("errmsg") : "",
                                    json.has("data") ? json.getString("data") : "");
                            break;
                        default:
                            // Here a missing errmsg gives an empty message rather than a parse
                            // failure. errno 7 without errmsg yields onFail("7", ""), where get
                            // would report the parse-failure message.
                            callBack.onFail(Integer.toString(json.getInt("errno")), json.has("errmsg") ? json.getString("errmsg") : "");
                            break;
                    }
                } catch (JSONException e) {
                    callBack.onFail("", "解析失败");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Each value goes through String.valueOf, so a null value is sent as the text null and numbers
     * as their decimal text. FormBody url-encodes the pairs, and field order follows the map's
     * iteration order. A null map throws before any request is built.
     */
    private static RequestBody mapToBody(Map<String, Object> params) {
        LogUtil.d(TAG, "params:" + params.toString());

        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return builder.build();
    }


}
