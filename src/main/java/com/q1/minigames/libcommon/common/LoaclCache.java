/*
 * One instance, created when the class loads, keeps the session as plain fields behind getters and
 * setters. Every field starts as null, or 0 for loginType and country, until a setter runs, so
 * readers must handle unset values. The state lives only as long as the process; a restarted
 * process starts empty.
 */
package com.q1.minigames.libcommon.common;

import com.quasavan.lib.bean.UserInfo;

/**
 * In-memory store of the signed-in user and the game for this process: logins fill it, the
 * profile and game screens read it. Nothing here is saved to disk.
 */
public class LoaclCache {
    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final LoaclCache instance = new LoaclCache();

    private String gameId;
    private String gameUrl;
    private String token;
    /**
     * Stays 0 until a login sets it; the meaning of each value is set by the callers.
     */
    private int loginType;
    /**
     * The parsed user. userJsonInfo holds the raw JSON next to it; the two are set separately and
     * nothing here keeps them matching.
     */
    private UserInfo userInfo;
    private String userJsonInfo;
    private String nickName;
    private String headImgUrl;
    private String sex;
    private String birthday;
    /**
     * Stored as text; ImgUtil.BayAge writes whole years here.
     */
    private String age;
    /**
     * The country code as a string, set separately from the flag id in country; nothing here keeps
     * the two in step.
     */
    private String country_id;
    /** Drawable id of the chosen country's flag; 0 until one is chosen. */
    private int country;

    /**
     * Private, so the instance above is the only one.
     */
    private LoaclCache() {
    }

    public static LoaclCache getInstance() {
        return instance;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getUserJsonInfo() {
        return userJsonInfo;
    }

    public void setUserJsonInfo(String userJsonInfo) {
        this.userJsonInfo = userJsonInfo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public int getCountry() {
        return country;
    }

    public void setCountry(int country) {
        this.country = country;
    }
}
