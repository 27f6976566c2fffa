// Stand-in for the Umeng social SDK (sign-in/share service, not rebuilt): a share to one platform through the
// provider's share screen; UMShareAPI.onActivityResult answers its listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        Intent screen = new Intent(UMShareAPI.ACTION_SHARE).putExtra("platform", platform.name());
        if (text != null) {
            screen.putExtra("text", text);
        }
        if (web != null) {
            screen.putExtra("url", web.url);
        }
        if (image != null) {
            screen.putExtra("image", image.bitmap);
        }
        UMShareAPI.get(activity).share(activity, platform, screen, listener);
    }
}
