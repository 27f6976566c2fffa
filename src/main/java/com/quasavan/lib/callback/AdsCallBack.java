/*
 * Listener for ad events, from load or error through opening, click, reward and close.
 */
package com.quasavan.lib.callback;

public interface AdsCallBack {
    void onAdLoaded();
    void onAdError(int code, String errmsg);
    void onAdOpened();
    void onAdClicked();
    void onAdLeftApplication();
    void onVideoRewarded();
    void onAdClosed();
}
