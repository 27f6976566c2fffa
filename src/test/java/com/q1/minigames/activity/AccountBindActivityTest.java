/*
 * Checks the account-binding screen row by row. Each of the three rows shows a left title and a
 * right hint, hides its middle title, and shows an arrow only on the WeChat and QQ rows. Tapping
 * the phone row starts nothing, while the other two launch their app by explicit component with
 * FLAG_ACTIVITY_NEW_TASK. The test then turns on strict activity resolution to act as a device
 * without those apps, and finally checks that the title bar closes the screen.
 */
package com.q1.minigames.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountBindActivityTest extends AppTestBase {
    @Test
    public void showsThreeRowsAndOpensWeChatAndQq() {
        AccountBindActivity a = Robolectric.buildActivity(AccountBindActivity.class).setup().get();
        // The phone row shows a number and hides its arrow. The WeChat and QQ rows show the same
        // bind prompt with the arrow visible.
        assertRow(a.findViewById(R.id.phoneBind), "手机号", "13000000000", View.GONE);
        assertRow(a.findViewById(R.id.weixinBind), "微信", "去绑定", View.VISIBLE);
        assertRow(a.findViewById(R.id.qqBind), "QQ", "去绑定", View.VISIBLE);

        a.findViewById(R.id.phoneBind).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.weixinBind).performClick();
        assertOpens(a, "com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        a.findViewById(R.id.qqBind).performClick();
        assertOpens(a, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
        // a device without the messaging app: the tap starts nothing and the screen stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric refuses an intent that no installed activity
        // resolves, so the tap must survive the failure and leave the screen open.
        a.findViewById(R.id.weixinBind).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        assertFalse(a.isFinishing());
        // The title bar works as back: tapping it finishes the screen.
        a.findViewById(R.id.mrTitle).performClick();
        assertTrue(a.isFinishing());
    }

    private static void assertRow(View row, String left, String right, int arrow) {
        assertEquals(left, ((TextView) row.findViewById(R.id.tvLeftTitle)).getText().toString());
        assertEquals(right, ((TextView) row.findViewById(R.id.tvRightTitle)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tvTitle).getVisibility());
        assertEquals(arrow, row.findViewById(R.id.tvRightArrow).getVisibility());
    }

    private static void assertOpens(AccountBindActivity a, String pkg, String cls) {
        Intent started = shadowOf(a).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so each call sees only the launch from the
        // tap just before it. A null result throws NullPointerException here.
        assertEquals(new ComponentName(pkg, cls), started.getComponent());
        // The flag is tested by mask, so other flags on the intent are allowed.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
