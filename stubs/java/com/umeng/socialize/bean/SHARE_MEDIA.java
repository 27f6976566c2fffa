// Stand-in for the Umeng social SDK (sign-in/share service, not rebuilt): the platforms the code names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    FACEBOOK
}
