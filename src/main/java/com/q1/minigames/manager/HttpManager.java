/*
 * Builds request URLs from a selectable host plus fixed paths and hands each request to HttpUtil,
 * choosing the HttpUtil method per endpoint: form posts for the sign-in and profile endpoints,
 * postLogin for visitor and register, and GETs for user info, games, update and code lookups.
 * Those form posts and GETs send the token header only when a login token is stored. The two
 * country lookups use fixed outside URLs and skip the host setting.
 */
package com.q1.minigames.manager;

import com.q1.minigames.libhttp.HttpCallBack;
import com.q1.minigames.libhttp.HttpUtil;
import com.q1.minigames.utils.SharepreferenceUtil;

import okhttp3.FormBody;

public class HttpManager {
    /**
     * This selects the host used by getURLHead and must be set through setRequestURLType before any
     * request.
     */
    public static int requestURLType;
    private final static String TAG              = "HttpManager";
    //获取游戏列表
    private final static String Game             = "/api/game";
    //获取最新版本
    private final static String Update           = "/api/update";
    //获取国家
    private final static String GET_CODE         = "/api/user/getCode";
    //游客登录
    private final static String Visitor          = "/api/user/visitor";
    //注册用户
    private final static String Register         = "/api/user/register";
    //获取用户信息
    private final static String GetUserInfo      = "/api/user/UserInfo";
    //更新用户信息
    private final static String Upload           = "/api/user/upload";
    //第三方-QQ-WEIXIN登录
    private final static String UserUpdate       = "/api/user/update";
    // Facebook登录
    private final static String Facebook         = "/api/facebook/tokenSignin";
    // Goole登录
    private final static String Google           = "/api/google/tokenSignin";
    /**
     * TYPE_TEST and TYPE_RELEASE resolve to the same host. QQ and WEIXIN have no case in
     * getURLHead, so as a request type they leave the host as last assigned.
     */
    public final static  int    TYPE_TEST        = 0;
    public final static  int    TYPE_RELEASE     = 1;
    public final static  int    QQ               = 2;
    public final static  int    WEIXIN           = 3;
    public final static  int    LOCAL            = 4;
    /**
     * Holds the host from the last getURLHead call that matched a case; it starts null.
     */
    private static       String URL_HEAD;

    public static void setRequestURLType(int type) {
        requestURLType = type;
    }

    /**
     * The system property minigames.server, when set, replaces the host. Otherwise the host is
     * worked out again on every call. For any type not listed, the last assigned URL_HEAD is
     * returned, which is null if nothing was ever assigned.
     */
    private static String getURLHead() {
        // The property is read on every call, so setting it at run time redirects later requests
        // at once.
        String server = System.getProperty("minigames.server");
        if (server != null) return server;
        switch (requestURLType) {
            case TYPE_TEST:
            case TYPE_RELEASE:
                URL_HEAD = "https://api.gameportal.example";
                break;
            case LOCAL:
                URL_HEAD = "http://172.16.127.135:10001";
                break;
        }
        return URL_HEAD;
    }

    private static String getURL(String url) {
        // Joins by plain concatenation, so the host must not end in a slash; a null host gives the
        // text "null/api/game" for the game path.
        return getURLHead() + url;
    }

    /**
     * google登录接口
     */
    public static void requestPostGoogle(FormBody body, HttpCallBack back) {
        HttpUtil.post(getURL(Google), body, back);
    }

    /**
     * facebook登录接口
     */
    public static void requestPostFacebook(FormBody body, HttpCallBack back) {
        HttpUtil.post(getURL(Facebook), body, back);
    }

    /**
     * 更新头像接口
     */
    public static void requestPostUpload(FormBody body, HttpCallBack back) {
        HttpUtil.post(getURL(Upload), body, back);
    }

    /**
     * 其他登录接口
     */
    public static void requestPostUserUpdate(FormBody body, HttpCallBack back) {
        HttpUtil.post(getURL(UserUpdate), body, back);
    }


    /**
     * 游客登录接口
     */
    public static void requestVisitor(FormBody body, HttpCallBack back) {
        // Goes through postLogin, so no token header is sent even when one is stored.
        HttpUtil.postLogin(getURL(Visitor), body, back);
    }

    /**
     * 注册用户接口
     */
    public static void requestPostRegister(FormBody body, HttpCallBack back) {
        HttpUtil.postLogin(getURL(Register), body, back);
    }

    /**
     * 获取国家ip
     */
    public static void requestCountryIpaspx(String body, HttpCallBack back) {
        // body is appended straight after the fixed URL, so it must be empty or start a query
        // string.
        HttpUtil.getIp(false, "http://pv.sohu.com/cityjson" + body, back);
    }

    public static void requestCountryIp(String body, HttpCallBack back) {
        HttpUtil.getIp(false, "http://ip.taobao.com/service/getIpInfo2.php" + body, back);
    }

    /**
     * get 获取用户信息
     */
    public static void requestGetUserInfo(String body, HttpCallBack back) {
        // body is a ready query string: "?id=3" gives the host plus "/api/user/UserInfo?id=3". The
        // header is sent only when a token is stored.
        HttpUtil.get(SharepreferenceUtil.hasString("login_token"), getURL(GetUserInfo) + body, back);
    }

    /**
     * get 获取游戏列表
     */
    public static void requestGetGame(String body, HttpCallBack back) {
        HttpUtil.get(SharepreferenceUtil.hasString("login_token"), getURL(Game) + body, back);
    }

    /**
     * get 获取更新接口
     */
    public static void requestGetUpdate(String body, HttpCallBack back) {
        // Uses getUpdate, so errno 1000 and 1001 reach onSuccess and the caller must check the
        // code.
        HttpUtil.getUpdate(SharepreferenceUtil.hasString("login_token"), getURL(Update) + body, back);
    }

    /**
     * get 获取电话
     */
    public static void requestGetCode(String body, HttpCallBack back) {
        HttpUtil.get(SharepreferenceUtil.hasString("login_token"), getURL(GET_CODE) + body, back);
    }

}
