/*
 * Mutable static switches; getURLHead compares ENVIRONMENT with DEBUG_10001 and DEBUG_8081 on
 * every request.
 */
package com.quasavan.lib.constant;

public class UrlConfig {

    public static boolean ISDEBUG = true;

    public static boolean URLISDEBUG = true;

    public static int DEBUG_10001 = 0;
    public static int DEBUG_8081 = 2;
    public static int RELEASE = 3;
    public static int ENVIRONMENT = 1;

}
