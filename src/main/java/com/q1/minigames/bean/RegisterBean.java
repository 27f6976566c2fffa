/*
 * Carries a mobile number and a code, both defaulting to empty strings.
 */
package com.q1.minigames.bean;

public class RegisterBean {
    /**
     * 用户手机号
     */
    public String mobile ="";
    public String code ="";
}
