/*
 * Checks that the Adjust setup done at application start passes the manifest token and the
 * production environment. It also checks that activity resume and pause reach Adjust's counters
 * and that deep links from an activity's intent or a new intent are handed to Adjust, each
 * hand-off becoming the newest entry. Finally, it checks that a partner-typed event carries its
 * data only as partner parameters.
 */
package com.quasavan.adjust;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.q1.minigames.AppTestBase;
import com.quasavan.lib.constant.AdjustConst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AdjustMangerTest extends AppTestBase {
    @Test
    public void applicationCreateForwardsLifecycleAndActivitiesHandOverLinks() {
        // The app's Application made the call with the manifest's token.
        assertEquals("adjust_token_placeholder", Adjust.config.appToken);
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.environment);

        // Counts are compared as deltas from here because application start and earlier tests may
        // already have moved them.
        int resumed = Adjust.resumeCount, paused = Adjust.pauseCount;
        Uri link = Uri.parse("minigames://open?game=1");
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, link)).setup();
        assertEquals(resumed + 1, Adjust.resumeCount);
        assertEquals(paused, Adjust.pauseCount);
        // setup() resumes the activity but never pauses it, so the pause count only moves on this
        // explicit pause.
        c.pause();
        assertEquals(paused + 1, Adjust.pauseCount);

        AdjustManger.onCreate(c.get());
        assertEquals(link, last());
        Uri other = Uri.parse("minigames://open?game=2");
        AdjustManger.onNewIntent(new Intent(Intent.ACTION_VIEW, other));
        assertEquals(other, last());
        // An activity started without a data URI still hands over a link, and the newest recorded
        // entry is then null.
        AdjustManger.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        assertNull(last());
    }

    @Test
    public void partnerTypeAddsPartnerParameters() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("level", "3");
        AdjustManger.trackEvent(AdjustConst.TYPE_PARTNER, "tok", data);
        AdjustEvent event = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals(Collections.singletonMap("level", "3"), event.partnerParameters);
        // The callback parameters stay empty, so the partner type does not also copy the data
        // there.
        assertEquals(Collections.emptyMap(), event.callbackParameters);
    }

    /**
     * Reads the newest opened URL and throws if nothing has been opened yet.
     */
    private static Uri last() {
        return Adjust.openedUrls.get(Adjust.openedUrls.size() - 1);
    }
}
