/*
 * Checks the tracking the login flow sends: step reports posted to the test server's
 * /api/user/step path, and events handed to Adjust. Each test starts LoginActivity, taps the
 * visitor button and waits with next() for EditInfoActivity, so the guest login has stored its
 * token. steps() reads the recorded requests, and step() picks the first one for an event and
 * optional value.
 */
package com.q1.minigames.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;
import com.q1.minigames.activity.EditInfoActivity;
import com.q1.minigames.activity.LoginActivity;
import com.q1.minigames.libcommon.common.LoaclCache;
import com.quasavan.pubq1.GlaSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StepAndAdjustTest extends AppTestBase {
    @Test
    public void loginScreenStepsReachTheServerWithTheToken() {
        // Opening the screen records Signup_Page 0, and destroying it records Signup_Page 1, which
        // must carry the token the visitor login stored.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        screen.get().findViewById(R.id.visitor).performClick();
        next(screen.get(), EditInfoActivity.class);
        screen.destroy();
        String token = LoaclCache.getInstance().getToken();
        // Steps arrive through background requests, so the test waits until at least three are
        // recorded.
        waitFor(() -> steps().size() >= 3);
        Map<String, String> open = step("Signup_Page", "0"), time = step("Login_Time", null), left = step("Signup_Page", "1");
        // Login_Time carries a timestamp in the form year-month-day hour:minute:second.
        assertTrue(time.get("value").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(token, time.get("token"));
        assertEquals(token, left.get("token"));
        assertEquals("3", open.get("gameid"));
    }

    @Test
    public void adjustEventsReachAdjust() {
        // trackedEvents is a static list shared across tests, so it is emptied first and only this
        // test's events are counted.
        Adjust.trackedEvents.clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.visitor).performClick();
        next(login, EditInfoActivity.class);
        HashMap<String, Object> purchase = new HashMap<>();
        purchase.put("price", 0.99);
        purchase.put("currency", "USD");
        purchase.put("orderId", "order-1");
        // Kind 1 with price, currency and orderId becomes a revenue event; kind 2 passes its map
        // on as callback parameters.
        GlaSdk.adjustTrack(1, "rev001", purchase);
        HashMap<String, Object> level = new HashMap<>();
        level.put("level", "3");
        GlaSdk.adjustTrack(2, "lvl001", level);

        List<AdjustEvent> events = Adjust.trackedEvents;
        // The three tokens before rev001 and lvl001 come from the login flow, so the purchase is
        // the fourth event, at index 3.
        assertEquals("dni9vy 8wxnzq x9hgja rev001 lvl001",
                events.stream().map(e -> e.eventToken).collect(Collectors.joining(" ")));
        AdjustEvent revenue = events.get(3);
        assertEquals("0.99 USD order-1", revenue.revenue + " " + revenue.currency + " " + revenue.orderId);
        assertEquals("{level=3}", events.get(4).callbackParameters.toString());
    }

    private Map<String, String> step(String event, String value) {
        // A null value matches any value; when nothing matches, it throws an AssertionError naming
        // the event and value.
        return steps().stream().filter(p -> p.get("event").equals(event) && (value == null || value.equals(p.get("value"))))
                .findFirst().orElseThrow(() -> new AssertionError("no step " + event + " " + value));
    }

    private List<Map<String, String>> steps() {
        // Copies the list under its own lock, so a request recorded meanwhile cannot disturb the
        // stream.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.path.equals("/api/user/step")).map(r -> r.params).collect(Collectors.toList());
        }
    }
}
