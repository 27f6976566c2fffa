/*
 * Login type codes run from LOGIN_GUEST 10 to LOGIN_FACEBOOK 13, with AUTO_LOGIN 14. String keys
 * follow for the login type, UUID and device details such as ip, mac, os, name, imei and device
 * name.
 */
package com.quasavan.lib.constant;

public class LoginConst {
    public final static int LOGIN_GUEST = 10;
    public final static int LOGIN_PHONE = 11;
    public final static int LOGIN_GOOGLE = 12;
    public final static int LOGIN_FACEBOOK = 13;

    public final static int AUTO_LOGIN = 14;

    public final static String LOGIN_TYPE = "loginType";
    public final static String LOGIN_UUID="UUID";
    public final static String LOGIN_IP="ip";
    public final static String LOGIN_MAC="mac";
    public final static String LOGIN_OS="os";
    public final static String LOGIN_OS_VERSION="os_version";
    public final static String LOGIN_NAME="name";
    public final static String LOGIN_IMEI="imei";
    public final static String LOGIN_DEVICE_NAME="device_name";
}
