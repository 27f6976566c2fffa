package com.q1.minigames.bean;

/**
 * The part of the server's user JSON that the start screen reads separately: the country code.
 */
public class UserBeanInfo {
    private String country_id;

    public String getCountry_id() {
        return country_id;
    }
}
