// Stand-in for the AppLovin SDK (ad service; not rebuilt): click event.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
