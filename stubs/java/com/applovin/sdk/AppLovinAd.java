// Stand-in for the AppLovin SDK (ad service; not rebuilt): one received ad.
package com.applovin.sdk;

public class AppLovinAd {
}
