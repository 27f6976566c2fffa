/*
 * Exercises the ad messages between the H5 game page and the native ad code, using the helpers of
 * GameScreenTestBase. send() takes raw message strings, await() waits for a reply matching a
 * predicate, and last() reads the newest reply. A msgid 3 message loads an ad of a given type and
 * msgid 9 shows it. Replies with msgid 4 carry a callback name such as loaded, opened or closed.
 * Some tests stay on the game screen; others first open the AdsActivity overlay, which the game
 * screen starts once the page reports it has finished loading.
 */
package com.q1.minigames.activity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.q1.minigames.H5Activity.GameScreenTestBase;
import com.q1.minigames.R;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsActivityTest extends GameScreenTestBase {
    private AdsActivity ads;

    /** The page finishes loading: the game screen opens the overlay, which registers with the relay. */
    private void openOverlay() throws Exception {
        openGame();
        // Reporting the bundled page as finished is what makes the game screen start AdsActivity.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/index.html");
        ads = next(game, AdsActivity.class);
        pump();
    }

    private JSONObject adReply(String callback) throws Exception {
        // Matches a msgid 4 reply whose data.callback equals the given name. A msgid 4 reply
        // without data would throw NullPointerException inside the predicate.
        return await(m -> m.optInt("msgid") == 4 && m.optJSONObject("data").optString("callback").equals(callback));
    }

    @Test
    public void overlayLoadsBannerForPage() throws Exception {
        openOverlay();
        // A type 0 load on the overlay ends in a banner. The extra value must come back unchanged
        // in the loaded reply.
        send("{\"msgid\":3,\"data\":{\"type\":0,\"action\":0,\"extra\":\"b\"}}");
        JSONObject loaded = adReply("loaded").getJSONObject("data");
        assertEquals(0, loaded.getInt("type"));
        assertEquals("b", loaded.getString("extra"));
        // The server must have been asked on /api/ad for type 0.
        assertTrue(server.requests.stream().anyMatch(r -> r.path.equals("/api/ad") && "0".equals(r.params.get("type"))));
        FrameLayout banner = ads.findViewById(R.id.banner_layout);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void eachLoadReportsItsOwnType() throws Exception {
        openGame();
        // Two loads are sent together, and each loaded reply must carry its own type rather than
        // the type of the latest request.
        send("{\"msgid\":3,\"data\":{\"type\":1}}", "{\"msgid\":3,\"data\":{\"type\":2}}");
        Set<Integer> types = new HashSet<>();
        // Set.add returns false for a type already seen, so the predicate matches only once both
        // distinct types 1 and 2 have arrived.
        await(m -> m.optInt("msgid") == 4 && m.optJSONObject("data").optString("callback").equals("loaded")
                && types.add(m.optJSONObject("data").optInt("type")) && types.size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), types);
    }

    @Test
    public void interstitialOnGameScreen() throws Exception {
        openGame();
        send("{\"msgid\":3,\"data\":{\"type\":1}}");
        assertEquals(1, adReply("loaded").getJSONObject("data").getInt("type"));
        // Showing the loaded interstitial; the test waits for opened, then for closed.
        send("{\"msgid\":9,\"data\":{\"type\":1}}");
        adReply("opened");
        adReply("closed");
    }

    @Test
    public void overlayPassesInputShowsAdAndCloses() throws Exception {
        openOverlay();
        // the back key on the overlay reaches the game screen, which tells the page (no page history)
        ads.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pump();
        assertEquals(7, last().getInt("msgid"));
        // the overlay's button shows the interstitial the page loaded
        send("{\"msgid\":3,\"data\":{\"type\":1}}");
        adReply("loaded");
        // The overlay's button shows the interstitial loaded by the page without a msgid 9
        // message.
        ads.findViewById(R.id.requestAD).performClick();
        adReply("opened");
        // Pausing, stopping and destroying the game screen must also finish the overlay.
        gameController.pause().stop().destroy();
        pump();
        assertTrue(ads.isFinishing());
    }
}
