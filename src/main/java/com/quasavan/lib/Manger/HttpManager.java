/*
 * Turns fixed endpoint paths into full addresses and passes each request to HttpUtil, which runs
 * it asynchronously and answers through the caller's HttpCallBack. getURLHead picks the host
 * afresh on every request, so a change to the minigames.server property or to
 * UrlConfig.ENVIRONMENT takes effect from the next call. The POST methods differ in which HttpUtil
 * entry they use, and that entry decides the Authorization header. The GET methods build their
 * query strings by hand, using the token from SzglaCache.
 */
package com.quasavan.lib.Manger;

import android.text.TextUtils;

import com.quasavan.lib.callback.HttpCallBack;
import com.quasavan.lib.constant.UrlConfig;
import com.quasavan.lib.internal.HttpUtil;
import com.quasavan.lib.internal.SzglaCache;
import com.quasavan.lib.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class HttpManager {

    private final static String TAG = HttpManager.class.getSimpleName();
    /**
     * Set by getURLHead only when the host comes from UrlConfig; the property branch leaves it
     * untouched.
     */
    private static String URL_HEAD;

    public static final int TYPE_RELEASE = 1;
    public static final int TYPE_TEST = 0;

    private static final String Register = "/api/user/register";
    private static final String Visitor = "/api/user/visitor";
    private static final String GET_CODE = "/api/user/getCode";
    private static final String Facebook = "/api/facebook/tokenSignin";
    private static final String Google = "/api/google/tokenSignin";

    private static final String Upload = "/api/user/upload";

    private static final String Ad = "/api/ad";
    private static final String Update = "/api/update";
    private static final String Game = "/api/game";
    private static final String Step = "/api/user/step";

    public static final int LOCAL = 1;
    public static final int QQ = 2;
    public static final int WEIXIN = 3;

    public static int requestURLType = TYPE_RELEASE;


    public static void setRequestURLType(int type) {
        requestURLType = type;
    }

    /**
     * The system property minigames.server, when set, replaces the host. Otherwise any ENVIRONMENT
     * other than DEBUG_10001 (0) or DEBUG_8081 (2) selects the https host. With the default
     * ENVIRONMENT of 1 that is the result.
     */
    private static String getURLHead() {
        // Returned verbatim, so it must include the scheme and end without a slash, since every
        // path begins with one and is appended directly.
        String server = System.getProperty("minigames.server");
        if (server != null) return server;
        if (UrlConfig.ENVIRONMENT == UrlConfig.DEBUG_10001) {
            URL_HEAD = "http://172.16.127.135:10001";
        } else if (UrlConfig.ENVIRONMENT == UrlConfig.DEBUG_8081) {
            URL_HEAD = "http://172.16.127.135:8081";
        } else {
            URL_HEAD = "https://api.gameservice.example";
        }
        LogUtil.d(TAG, "isDebug:" + UrlConfig.ENVIRONMENT + ", url:" + URL_HEAD);
        return URL_HEAD;
    }

    private static String getURL(String url) {
        return getURLHead() + url;
    }

    /**
     * HttpUtil.post adds the bearer header only when SzglaCache reports a login token at the
     * moment of the call.
     */
    public static void requestPostGoogle(Map<String, Object> params, HttpCallBack callBack) {
        HttpUtil.post(getURL(Google), params, callBack);
    }

    public static void requestPostFacebook(Map<String, Object> params, HttpCallBack callBack) {
        HttpUtil.post(getURL(Facebook), params, callBack);
    }

    public static void requestPostUpload(FormBody formBody, HttpCallBack callBack) {
        HttpUtil.post(getURL(Upload), formBody, callBack);
    }

    /**
     * postLogin never adds an Authorization header, whatever the cache holds.
     */
    public static void requestVisitor(Map<String, Object> params, HttpCallBack callBack) {
        HttpUtil.postLogin(getURL(Visitor), params, callBack);
    }

    /**
     * params follows the path directly, so the caller supplies the leading question mark and any
     * encoding; hasToken alone decides the header.
     */
    public static void requestGetCode(boolean hasToken, String params, HttpCallBack callBack) {
        HttpUtil.get(hasToken, getURL(GET_CODE) + params, callBack);
    }

    /**
     * A map holding a=1 with cached token T yields ?a=1&device=1&token=T. Values are not encoded,
     * pair order follows HashMap iteration, and the header is requested as well as the token
     * parameter.
     */
    public static void requestAd(HashMap<String, Object> map, HttpCallBack callBack) {
        StringBuffer param = new StringBuffer();
        param.append("?");
        for (Map.Entry<String, Object> entry : map.entrySet()) {//遍历map
            param.append(entry.getKey());
            param.append("=");
            param.append(entry.getValue());
            param.append("&");
        }
        param.append("device=1");
        param.append("&token=");
        param.append(SzglaCache.get().getLoginToken());
        HttpUtil.get(true, getURL(Ad)+param.toString(), callBack);
    }

     /**
      * Puts token into the caller's map, so the map is changed after the call. A null token
      * becomes an empty string and travels in the form body, with no header.
      */
     public static void reportStep(HashMap<String, Object> map, HttpCallBack callBack){
         String token = SzglaCache.get().getLoginToken();
         if (token == null) {
             token = "";
         }
         map.put("token", token);
         HttpUtil.postLogin(getURL(Step), map, callBack);
     }

    /**
     * The header is sent only when the cached token is neither null nor empty; getUpdate allows 15
     * seconds and has its own errno mapping.
     */
    public static void requestGetUpdate(final HashMap<String, Object> map, HttpCallBack callBack) {
        StringBuffer param = new StringBuffer();
        param.append("?");
        for (Map.Entry<String, Object> entry : map.entrySet()) {//遍历map
            param.append(entry.getKey());
            param.append("=");
            param.append(entry.getValue());
            param.append("&");
        }
        param.append("&token=");
        param.append(SzglaCache.get().getLoginToken());
        HttpUtil.getUpdate(!TextUtils.isEmpty(SzglaCache.get().getLoginToken()), getURL(Update)+param.toString(), callBack);
    }
}
