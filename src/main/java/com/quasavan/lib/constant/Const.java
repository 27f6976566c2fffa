/*
 * Shared integer codes: OK 1, ERROR 0 and Cancel 2 for outcomes, plus error codes from 10 to 50.
 * androidVersion is a mutable static starting at 0, and GAME_VERSION is a key string.
 */
package com.quasavan.lib.constant;

public class Const {
    public static final int OK = 1;
    public static final int ERROR = 0;
    public static final int Cancel = 2;

    public static int androidVersion = 0;

    public static final int NETWORK_ERROR = 10;
    public static final int PARAMETER_ERROR = 20;
    public static final int THREE_PART_ERROR = 30; //第三方错误

    public static final int ZIP_INCOMPLETE = 40;
    public static final int DOWN_FAILED = 11; //下载失败
    public static final int SDKVERSION_MISMATCH = 50;

    public static final String GAME_VERSION = "game_version";
}
