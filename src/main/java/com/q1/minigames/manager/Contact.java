/*
 * Shared constants built from Type when the class loads; assigning Type later does not change
 * VersionType or the two paths.
 */
package com.q1.minigames.manager;

public class Contact {
    public static String Type = "2";
    public static String Version = "version";
    public static String VersionType = "version"+Type;
    public static String downLoadPathZip = "/zip"+Type+"/";
    public static String downLoadPathZig = "/zig"+Type;
}
