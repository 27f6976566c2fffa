/*
 * Calls each ad network wrapper (AdMob, Facebook, AppLovin and Unity) directly and checks the
 * callbacks it posts, whether its load claims the type's slot in AdManger, and what its show and
 * teardown do. In every case shown, a slot still at -1 is taken by the loading network, while a
 * slot seeded with another network's id keeps it. setUp therefore clears all three slots, and
 * single tests seed one slot to prove it is kept. drain joins the recorded events and clears them,
 * so each assertion sees only what happened since the previous drain.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.q1.minigames.AppTestBase;
import com.quasavan.lib.callback.AdsCallBack;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class AdNetworksTest extends AppTestBase {
    private Activity activity;
    private FrameLayout layout;
    private final List<String> events = new ArrayList<>();
    private final AdsCallBack cb = new AdsCallBack() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdError(int code, String errmsg) { events.add("error " + code); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdLeftApplication() { events.add("left"); }
        public void onVideoRewarded() { events.add("rewarded"); }
        public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FrameLayout(activity);
        activity.setContentView(layout);
        // Chained assignment: all three slots start unclaimed in every test.
        AdManger.loadBannerAds = AdManger.loadInsertAds = AdManger.loadVedioAds = -1;
    }

    /** Runs the posted ad events and returns them. */
    private String drain() {
        // The condition already holds, so this call is used only for its running of queued
        // main-thread work that delivers the ad events.
        waitFor(() -> true);
        String s = String.join(",", events);
        events.clear();
        return s;
    }

    @Test
    public void admob() {
        // Clearing the cached banner view makes the load create and attach a new one instead of
        // reusing one from an earlier test.
        ReflectionHelpers.setStaticField(AdmobGoogle.class, "bannerView", null); // a fresh process
        AdManger.loadBannerAds = AdManger.LOVIN_ADS;
        AdmobGoogle.initGoogleAd(activity, "app");
        AdmobGoogle.loadBannerAd(activity, layout, "banner", 0, cb);
        AdmobGoogle.loadInsertAd(activity, "insert", cb);
        AdmobGoogle.loadVideoAd(activity, "video", cb);
        assertEquals("loaded,loaded,loaded", drain());
        // The banner is added as the layout's first child and made visible.
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
        assertEquals(AdManger.LOVIN_ADS, AdManger.loadBannerAds);
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadInsertAds);
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadVedioAds);
        AdmobGoogle.showInsertAd();
        AdmobGoogle.showVideoAd();
        // The interstitial reports opened and closed, and the video reports opened, rewarded and
        // closed.
        assertEquals("opened,closed,opened,rewarded,closed", drain());
        // An empty unit id fails with error code 1 instead of loading.
        AdmobGoogle.loadInsertAd(activity, "", cb);
        assertEquals("error 1", drain());
    }

    @Test
    public void admobBannerGoesWithItsActivity() {
        ReflectionHelpers.setStaticField(AdmobGoogle.class, "bannerView", null);
        AdmobGoogle.initGoogleAd(activity, "app");
        AdmobGoogle.loadBannerAd(activity, layout, "banner", 0, cb);
        drain();
        // Tearing down the first activity drops the banner bound to it, so the load for the next
        // activity attaches a view to that activity's own layout.
        AdManger.onDestroy(activity);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout nextLayout = new FrameLayout(next);
        AdmobGoogle.loadBannerAd(next, nextLayout, "banner", 0, cb);
        assertEquals("loaded", drain());
        assertEquals(1, nextLayout.getChildCount());
    }

    @Test
    public void facebookTeardownDestroysTheRectangle() {
        RelativeLayout box = new RelativeLayout(activity);
        AdFaceBook.loadRectangleAd(activity, box, "rect", cb);
        assertEquals("loaded", drain());
        AdFaceBook.onDestroy();
        // A click after onDestroy produces no callback, showing the rectangle ad itself was torn
        // down.
        box.getChildAt(0).performClick();
        assertEquals("", drain());
    }

    @Test
    public void facebook() {
        AdManger.loadInsertAds = AdManger.GOOGLE_ADS;
        AdFaceBook.loadBannerAd(activity, layout, "banner", cb);
        AdFaceBook.loadInsertAd(activity, "insert", cb);
        AdFaceBook.loadVideoAd(activity, "video", cb);
        assertEquals("loaded,loaded,loaded", drain());
        assertEquals(1, layout.getChildCount());
        assertEquals(AdManger.FACEBOOK_ADS, AdManger.loadBannerAds);
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadInsertAds);
        assertEquals(AdManger.FACEBOOK_ADS, AdManger.loadVedioAds);
        AdFaceBook.showInsertAd();
        AdFaceBook.showVideoAd();
        // Facebook's interstitial reports opened and closed, while its video reports rewarded and
        // closed with no opened.
        assertEquals("opened,closed,rewarded,closed", drain());
        layout.getChildAt(0).performClick();
        AdFaceBook.loadVideoAd(activity, "", cb);
        // Banner clicks are reported, and an empty placement id fails the video load with code
        // 1002.
        assertEquals("clicked,error 1002", drain());
    }

    @Test
    public void appLovin() {
        AdManger.loadBannerAds = AdManger.FACEBOOK_ADS;
        AdLovin.initLovinAd(activity);
        AdLovin.loadBannerAd(activity, layout, cb);
        AdLovin.loadInsertAd(activity, cb);
        assertEquals("loaded,loaded", drain());
        assertEquals(1, layout.getChildCount());
        assertEquals(AdManger.FACEBOOK_ADS, AdManger.loadBannerAds);
        assertEquals(AdManger.LOVIN_ADS, AdManger.loadInsertAds);
        AdLovin.showInsertAd();
        layout.getChildAt(0).performClick();
        // The banner click comes before the interstitial's opened and closed, so the show's
        // callbacks are delivered after the click's.
        assertEquals("clicked,opened,closed", drain());
        // The video's results go to the log only.
        AdLovin.loadVideoAd(activity, cb);
        drain();
        // The callback is passed in, yet nothing is recorded for the video show.
        AdLovin.showVideoAd(activity, cb);
        assertEquals("", drain());
    }

    @Test
    public void unity() {
        AdManger.loadInsertAds = AdManger.GOOGLE_ADS;
        // Init loads the placement for type 1 and reports loaded even while another network holds
        // the slot.
        AdUnity.init(activity, "game", 1, "placement", cb);
        assertEquals("loaded", drain());
        AdUnity.show(1);
        assertEquals("error 0", drain()); // another network claimed the slot: no placement kept
        AdManger.loadInsertAds = -1;
        AdUnity.init(activity, "game", 1, "placement", cb);
        assertEquals("loaded", drain());
        AdUnity.show(1);
        assertEquals("opened,closed", drain());
        // Playing Unity's ad leaves the interstitial slot at -1, so the next round starts
        // unclaimed.
        assertEquals(-1, AdManger.loadInsertAds);
    }
}
