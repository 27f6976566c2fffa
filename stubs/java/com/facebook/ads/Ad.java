// Stand-in for the Facebook Audience Network SDK (ad service; not rebuilt): an ad object.
package com.facebook.ads;

public interface Ad {
    void loadAd();

    void destroy();
}
