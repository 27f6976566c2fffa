/*
 * Sends asynchronous OkHttp requests and turns each JSON reply into an HttpCallBack call:
 * onSuccess with code, message and data strings, or onFail with a code and a message. Every
 * request method builds a new client into the shared static field, adds a Bearer header from the
 * stored login token when asked, and enqueues the call, so callbacks run on an OkHttp worker
 * thread rather than the caller's. post, get and getUpdate read errno and errmsg, while
 * postWithJSON and getIp read code and desc, and each maps different values to success. The short
 * overloads only pick the header flag or body form and delegate.
 */
package com.q1.minigames.libhttp;

import android.util.Log;

import com.q1.minigames.utils.SharepreferenceUtil;

import java.io.IOException;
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
    private static final String TAG = "HttpUtil";
    /**
     * Reassigned with a freshly built client by every request method right before that method uses
     * it, so no settings carry over from one call to the next.
     */
    private static OkHttpClient mOkHttpClient;

    /**
     * Posts body to url and reports by errno. Transport, parse and missing-errno cases call onFail
     * with an empty code string. Server-driven calls never produce that, because they pass the
     * errno as text, so callers can tell the two kinds apart by the code.
     */
    public static void post(boolean existHeader, final String url, RequestBody body, final HttpCallBack callback) {
        Log.e(TAG, "http request url: " + url);
        // Connect and read each time out after 5000 ms; retryOnConnectionFailure lets OkHttp retry
        // some connection problems before onFailure is reached.
        mOkHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(5000, TimeUnit.MILLISECONDS).build();
        Request request;
        // When existHeader is true, the stored "login_token" is sent as a Bearer Authorization header.
        // It is read at request time, so a token saved just before the call is used.
        if (existHeader) {
            request = new Request.Builder().url(url).post(body)
                    .addHeader("Authorization", "Bearer " + SharepreferenceUtil.getString("login_token")).build();
        } else {
            request = new Request.Builder().url(url).post(body).build();
        }
        // Built only for the log line below; it is never sent.
        StringBuilder content = new StringBuilder();
        // Only form bodies are echoed to the log, and only their field names, so no password or
        // token reaches it. Other body types log empty braces.
        if (request.body() instanceof FormBody) {
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < formBody.size(); i++) {
                // Names are joined with a comma after each, so fields a=1 and b=2 log as a,b after
                // the trailing comma is cut.
                content.append(formBody.encodedName(i) + ",");
            }
            if (content.length() > 0) {
                // Removes the trailing comma; the length check keeps an empty form from deleting
                // at index -1.
                content.delete(content.length() - 1, content.length());
            }
        }
        Log.e(TAG, "http request existHeader url: " + url + " RequestParams:{" + content.toString() + "}");
        // enqueue returns at once, and either onFailure or onResponse runs later on an OkHttp
        // worker thread, so HttpCallBack code that touches views runs off the main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail("", "网络异常");
                Log.e(TAG, "onFailureResult: " + call.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // string() reads the whole body into memory in one go; an empty or non-JSON
                    // body makes the constructor throw JSONException, which ends in the
                    // parse-failure branch below.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // opt yields null for a missing key, so this log line cannot throw before the
                    // has check.
                    Log.e(TAG, "http onResponse errno:" + jsonObject.opt("errno"));
                    if (jsonObject.has("errno")) {
                        // errno 0 reaches onSuccess; 1000 and any other errno reach onFail.
                        switch (jsonObject.getInt("errno")) {
                            case 0:// 成功
                                // The errno goes back as text, so 0 becomes "0". data goes through
                                // getString, which gives the text form of whatever value is
                                // stored, so an object in data arrives as a JSON string the caller
                                // must parse again.
                                callback.onSuccess(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "",
                                        jsonObject.has("data") ? jsonObject.getString("data") : "");
                                break;
                            case 1000:// 失败
                                // errmsg is read without a has check here: a reply such as
                                // {"errno":1000} makes getString throw, and the caller gets the
                                // parse-failure message with an empty code instead of code "1000".
                                callback.onFail(jsonObject.getInt("errno") + "", jsonObject.getString("errmsg"));
                                break;
                            default:
                                callback.onFail(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "");
                                break;
                        }
                    } else {
                        // A well-formed reply that lacks errno, such as {}, is reported with an
                        // empty code, like a transport failure but with a different message.
                        callback.onFail("", "网络错误");
                    }
                } catch (JSONException e) {
                    callback.onFail("", "解析失败");
                    e.printStackTrace();
                } catch (IOException e) {
                    // A body that breaks off midway is reported as a transport failure.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Posts content as a JSON body and maps the code and desc fields instead of errno and errmsg,
     * with 200 as success. The caller does not choose the header: it is added whenever a login
     * token is stored.
     */
    public static void postWithJSON(String url, String content, final HttpCallBack callback) {
        Log.e(TAG, "http request url: " + url);
        // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds that
        // charset to the content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), content);
        mOkHttpClient = new OkHttpClient.Builder().connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(5000, TimeUnit.MILLISECONDS).build();
        Request request;
        if (!SharepreferenceUtil.hasString("login_token")) {
            request = new Request.Builder().url(url).post(body).build();
        } else {
            request = new Request.Builder().url(url).post(body).addHeader("Authorization", "Bearer " + SharepreferenceUtil.getString("login_token")).build();
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail("", "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Log.e(TAG, "http onResponse code:" + jsonObject.opt("code"));
                    if (jsonObject.has("code")) {
                        // Codes 1004, 1005 and 1007 always get fixed local messages and ignore any
                        // desc, so only the default branch passes server text through to onFail.
                        switch (jsonObject.getInt("code")) {
                            case 200:// 成功
                                callback.onSuccess(jsonObject.getInt("code") + "",
                                        jsonObject.has("desc") ? jsonObject.getString("desc") : "",
                                        jsonObject.has("data") ? jsonObject.getString("data") : "");
                                break;
                            case 1004:// 失败
                                callback.onFail(jsonObject.getInt("code") + "", "用户未登录");
                                break;
                            case 1005:// 失败
                                callback.onFail(jsonObject.getInt("code") + "", "Token过期");
                                break;
                            case 1007:
                                callback.onFail(jsonObject.getInt("code") + "", "用户名或密码错误");
                                break;
                            default:
                                // For example {"code":500,"desc":"busy"} gives onFail("500",
                                // "busy"), and {"code":500} gives the fixed unknown-error text.
                                if (jsonObject.has("desc"))
                                    callback.onFail(jsonObject.getInt("code") + "", jsonObject.getString("desc"));
                                else
                                    callback.onFail(jsonObject.getInt("code") + "", "未知错误");
                                break;
                        }
                    } else {
                        // Same empty-code report as post when the code field is missing.
                        callback.onFail("", "网络错误");
                    }
                } catch (JSONException e) {
                    callback.onFail("", "解析失败");
                    e.printStackTrace();
                } catch (IOException e) {
                    // A body that breaks off midway is reported as a transport failure.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Sends the header only when a token is stored, so the same call works both before and after
     * login.
     */
    public static void post(String url, RequestBody body, HttpCallBack back) {
        post(SharepreferenceUtil.hasString("login_token"), url, body, back);
    }

    /**
     * Posts an empty form with no header; its log line shows empty braces.
     */
    public static void post(String url, HttpCallBack back) {
        post(false, url, new FormBody.Builder().build(), back);
    }

    /**
     * Never attaches the stored token, even when one exists.
     */
    public static void postLogin(String url, RequestBody body, HttpCallBack back) {
        post(false, url, body, back);
    }

    /**
     * Unlike the FormBody overload, this routes through postWithJSON, which does add the stored
     * token when present and reads code rather than errno.
     */
    public static void postLogin(String url, String body, HttpCallBack back) {
        postWithJSON(url, body, back);
    }

    /**
     * Sends a GET with no body, so any parameters must already be in url.
     */
    public static void getUpdate(boolean existHeader, String url, final HttpCallBack callback) {
        Log.e(TAG, "http request url: " + url);
        mOkHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(5000, TimeUnit.MILLISECONDS).build();
        Request request;
        if (existHeader) {
            request = new Request.Builder().url(url)
                    .addHeader("Authorization", "Bearer " + SharepreferenceUtil.getString("login_token")).build();
        } else {
            request = new Request.Builder().url(url).build();
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text is logged here, while onFail itself only receives a fixed
                // message.
                Log.e(TAG, "e: " + e.toString());
                callback.onFail("", "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // The whole reply, data included, is logged at error level.
                    Log.e(TAG, "http onResponse:" + jsonObject.toString());
                    if (jsonObject.has("errno")) {
                        // For update checks, errno 0, 1000 and 1001 all go to onSuccess with the
                        // code string, so the caller must tell them apart by that code. Other
                        // errno values go to onFail.
                        switch (jsonObject.getInt("errno")) {
                            case 0:// 成功
                                callback.onSuccess(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "",
                                        jsonObject.has("data") ? jsonObject.getString("data") : "");
                                break;
                            case 1000:
                                callback.onSuccess(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "",
                                        jsonObject.has("data") ? jsonObject.getString("data") : "");
                                break;
                            case 1001:
                                callback.onSuccess(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "",
                                        jsonObject.has("data") ? jsonObject.getString("data") : "");
                                break;
                            default:
                                // For example {"errno":2} gives onFail("2", "") when errmsg is
                                // absent, since this branch checks for it.
                                callback.onFail(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "");
                                break;
                        }
                    } else {
                        callback.onFail("", "网络错误");
                    }
                } catch (JSONException e) {
                    callback.onFail("", "解析失败");
                    e.printStackTrace();
                } catch (IOException e) {
                    // A body that breaks off midway is reported as a transport failure.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Sends a GET and reads code and desc, where success is code 0, not 200 as in postWithJSON.
     */
    public static void getIp(boolean existHeader, String url, final HttpCallBack callback) {
        Log.e(TAG, "http request url: " + url);
        mOkHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(5000, TimeUnit.MILLISECONDS).build();
        Request request;
        if (existHeader) {
            request = new Request.Builder().url(url)
                    .addHeader("Authorization", "Bearer " + SharepreferenceUtil.getString("login_token")).build();
        } else {
            request = new Request.Builder().url(url).build();
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "e: " + e.toString());
                callback.onFail("", "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    Log.d(TAG, "http onResponse:" + jsonObject.toString());
                    if (jsonObject.has("code")) {
                        switch (jsonObject.getInt("code")) {
                            case 0:// 成功
                                callback.onSuccess(jsonObject.getInt("code") + "",
                                        jsonObject.has("desc") ? jsonObject.getString("desc") : "",
                                        jsonObject.has("data") ? jsonObject.getString("data") : "");
                                break;
                            case 1000:// 失败
                                // desc is read without a has check, so a reply with code 1000 and
                                // no desc ends in the parse-failure branch.
                                callback.onFail(jsonObject.getInt("code") + "", jsonObject.getString("desc"));
                                break;
                        }
                    } else {
                        callback.onFail("", "网络错误");
                    }
                } catch (JSONException e) {
                    callback.onFail("", "解析失败");
                    e.printStackTrace();
                } catch (IOException e) {
                    // A body that breaks off midway is reported as a transport failure.
                    onFailure(call, e);
                }
            }
        });
    }

    /**
     * Shares post's errno mapping but sends a GET with no body, so query parameters must already
     * be in url, and it logs the reply rather than the request parameters.
     */
    public static void get(boolean existHeader, String url, final HttpCallBack callback) {
        Log.e(TAG, "http request url: " + url);
        mOkHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(5000, TimeUnit.MILLISECONDS).readTimeout(5000, TimeUnit.MILLISECONDS).build();
        Request request;
        if (existHeader) {
            request = new Request.Builder().url(url)
                    .addHeader("Authorization", "Bearer " + SharepreferenceUtil.getString("login_token")).build();
        } else {
            request = new Request.Builder().url(url).build();
        }
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "e: " + e.toString());
                callback.onFail("", "网络异常");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Logs the full reply at debug level, where getUpdate uses error level.
                    Log.d(TAG, "http onResponse:" + jsonObject.toString());
                    if (jsonObject.has("errno")) {
                        switch (jsonObject.getInt("errno")) {
                            case 0:// 成功
                                callback.onSuccess(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "",
                                        jsonObject.has("data") ? jsonObject.getString("data") : "");
                                break;
                            case 1000:// 失败
                                callback.onFail(jsonObject.getInt("errno") + "", jsonObject.getString("errmsg"));
                                break;
                            default:
                                callback.onFail(jsonObject.getInt("errno") + "",
                                        jsonObject.has("errmsg") ? jsonObject.getString("errmsg") : "");
                                break;
                        }
                    } else {
                        callback.onFail("", "网络错误");
                    }
                } catch (JSONException e) {
                    callback.onFail("", "解析失败");
                    e.printStackTrace();
                } catch (IOException e) {
                    // A body that breaks off midway is reported as a transport failure.
                    onFailure(call, e);
                }
            }
        });
    }
}
