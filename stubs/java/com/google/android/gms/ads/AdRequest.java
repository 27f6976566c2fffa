// Stand-in for the Google Mobile Ads (AdMob) SDK (ad service; not rebuilt): an ad request.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code reported when a load has no ad unit id. */
    static final int ERROR_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
