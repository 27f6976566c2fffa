package com.quasavan.lib.bean;

/**
 * A user as the server's login and profile replies give it (read with Gson; field names are the
 * JSON keys).
 */
public class UserInfo {
    private String token;
    private String nick_name;
    private String img;
    private String sex;
    private String birthday;
    private String country_id;
    private int user_no;
    private String created_time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getImg() {
        return img;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCountry_id() {
        return country_id;
    }

    public int getUser_no() {
        return user_no;
    }

    public String getCreated_time() {
        return created_time;
    }
}
