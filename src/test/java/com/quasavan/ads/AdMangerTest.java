/*
 * Drives GlaSdk ad loading against the test server and records the callbacks in order. The tests
 * check which network claims each ad type's slot in AdManger's static fields and which network a
 * later show uses. A load first resets the interstitial slot to -1, and the first network to
 * report loaded then writes its id there. showAds plays the ad of the network named in the slot,
 * and the server's adSource picks which network a load uses.
 */
package com.quasavan.ads;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.q1.minigames.AppTestBase;
import com.quasavan.lib.callback.AdsCallBack;
import com.quasavan.lib.callback.InitCallBack;
import com.quasavan.pubq1.GlaSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdMangerTest extends AppTestBase {
    private Activity activity;
    /**
     * Callback names in arrival order, compared whole so any extra or reordered callback fails the
     * test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Initializes against the release environment before every test, and the init callbacks
        // ignore both outcomes.
        GlaSdk.initialize(activity, GlaSdk.RELEASE, new InitCallBack() {
            public void onSuccess() { }
            public void onfailed(int code, String msg) { }
        });
    }

    private void load(int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // type selects the ad kind: as the assertions show, 1 fills the interstitial slot and 2
        // fills the rewarded video slot.
        params.put("action", 0);
        GlaSdk.loadAds(activity, new FrameLayout(activity), params, new AdsCallBack() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdError(int code, String msg) { events.add("error"); }
            public void onAdOpened() { events.add("opened"); }
            public void onAdClicked() { }
            public void onAdLeftApplication() { }
            public void onVideoRewarded() { events.add("rewarded"); }
            public void onAdClosed() { events.add("closed"); }
        });
    }

    /** Runs the main looper a task at a time until this round has reset the insert flag. */
    private static void untilInsertReset() throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A ten-second wall-clock cap keeps a round that never resets from hanging the test, and
        // the assertion below then fails it.
        long end = System.currentTimeMillis() + 10000;
        while (AdManger.loadInsertAds != -1 && System.currentTimeMillis() < end) {
            // Sleeping while the looper is idle gives background loads time to post their results
            // instead of spinning.
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
        }
        assertEquals(-1, AdManger.loadInsertAds);
    }

    @Test
    public void firstNetworkToLoadWinsItsType() throws Exception {
        // Seeds stale winners so the test shows a new round replaces the interstitial value but
        // leaves the banner one alone.
        AdManger.loadInsertAds = AdManger.UNITY_ADS; // an earlier round's winner
        AdManger.loadBannerAds = AdManger.LOVIN_ADS;
        load(1);
        waitFor(() -> events.contains("loaded"));
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadInsertAds);
        assertEquals(AdManger.LOVIN_ADS, AdManger.loadBannerAds); // other types keep theirs
        AdManger.showAds(1);
        waitFor(() -> events.contains("closed"));
        assertEquals(Arrays.asList("loaded", "opened", "closed"), events);

        // next round: another network reports first, so Google's later load does not take the slot
        events.clear();
        load(1);
        untilInsertReset();
        // Written after the reset but before Google reports, so AppLovin already holds the slot
        // when Google's load finishes.
        AdManger.loadInsertAds = AdManger.LOVIN_ADS;
        waitFor(() -> events.contains("loaded"));
        assertEquals(AdManger.LOVIN_ADS, AdManger.loadInsertAds);
        AdManger.showAds(1); // the AppLovin slot: Google's ad is not shown
        // Runs any posted callbacks so a stray opened or closed would show up in the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), events);
    }

    @Test
    public void eachSourceLoadsAndShowsOnItsNetwork() throws Exception {
        // Each network is exercised for the interstitial type, and the list is cleared per pass
        // because the expected sequence is compared exactly.
        for (int source : new int[]{AdManger.FACEBOOK_ADS, AdManger.LOVIN_ADS}) {
            server.adSource = source;
            events.clear();
            load(1);
            waitFor(() -> events.contains("loaded"));
            assertEquals(source, AdManger.loadInsertAds);
            GlaSdk.showAds(1);
            waitFor(() -> events.contains("closed"));
            assertEquals(Arrays.asList("loaded", "opened", "closed"), events);
        }

        server.adSource = AdManger.GOOGLE_ADS;
        events.clear();
        load(2);
        waitFor(() -> events.contains("loaded"));
        assertEquals(AdManger.GOOGLE_ADS, AdManger.loadVedioAds);
        GlaSdk.showAds(2);
        waitFor(() -> events.contains("closed"));
        // A rewarded video adds a rewarded callback between opened and closed.
        assertEquals(Arrays.asList("loaded", "opened", "rewarded", "closed"), events);
    }
}
