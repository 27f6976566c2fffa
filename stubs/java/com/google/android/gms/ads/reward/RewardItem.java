// Stand-in for the Google Mobile Ads (AdMob) SDK (ad service; not rebuilt): the reward handed to onRewarded.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
