/*
 * Smoke-tests two simple screens. The blocked-people list shows its title in the title bar and
 * closes when the bar is tapped. The friends-travel screen closes through its back view. texts()
 * joins the text of the group's TextView children, each followed by a bar character, so a title
 * can be found with contains.
 */
package com.q1.minigames.activity;

import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OtherScreensTest extends AppTestBase {
    @Test
    public void blockedPeopleAndFriendsTravelOpenAndBackCloses() {
        AppliedAudioActivity blocked = Robolectric.buildActivity(AppliedAudioActivity.class).setup().get();
        assertTrue(texts(blocked.findViewById(R.id.mrTitle)).contains("屏蔽的人"));
        assertFalse(blocked.isFinishing());
        blocked.findViewById(R.id.mrTitle).performClick();
        assertTrue(blocked.isFinishing());

        FriendsTravelActicity travel = Robolectric.buildActivity(FriendsTravelActicity.class).setup().get();
        assertFalse(travel.isFinishing());
        travel.findViewById(R.id.trBack).performClick();
        assertTrue(travel.isFinishing());
    }

    private static String texts(android.view.ViewGroup group) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children are read; TextViews nested deeper are skipped.
            if (group.getChildAt(i) instanceof TextView) s.append(((TextView) group.getChildAt(i)).getText()).append('|');
        }
        return s.toString();
    }
}
