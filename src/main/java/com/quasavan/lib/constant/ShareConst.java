/*
 * Share type codes 200 to 202 cover URL, image and video, and string keys name the share fields;
 * its three LOGIN_ keys hold the same strings as LoginConst's.
 */
package com.quasavan.lib.constant;

public class ShareConst {
    public final static String LOGIN_IP="ip";
    public final static String LOGIN_MAC="mac";
    public final static String LOGIN_DEVICE_NAME="device_name";

    public final static int SHARE_FACEBOOK_URL = 200;
    public final static int SHARE_FACEBOOK_IMG = 201;
    public final static int SHARE_FACEBOOK_VIDEO = 202;

    public final static String SHARE_URL="url";
    public final static String SHARE_TYPE="type";
    public final static String SHARE_IMAGE="image";
    public final static String SHARE_VIDEO_URI = "videoUri";
    public final static String SHARE_QUOTE = "quote";
}
