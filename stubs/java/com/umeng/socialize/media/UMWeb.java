// Stand-in for the Umeng social SDK (sign-in/share service, not rebuilt): a link to share.
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
