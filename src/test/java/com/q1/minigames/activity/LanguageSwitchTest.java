/*
 * Checks the language switch from two screens. Picking a language in the popup stores its code
 * under the language preference and restarts the screen with FLAG_ACTIVITY_CLEAR_TASK. The rebuilt
 * screen must then show text in the new language. The login screen goes from English to Chinese.
 * The profile screen, run with a zh-rCN configuration, goes to English and must also post one
 * MessageEvent, which the test collects by subscribing itself. choose() is the shared pick,
 * confirm and restart step.
 */
package com.q1.minigames.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;
import com.q1.minigames.bean.MessageEvent;
import com.q1.minigames.utils.SharepreferenceUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.q1.minigames.activity.EditInfoActivityTest.popup;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LanguageSwitchTest extends AppTestBase {
    /**
     * MessageEvent posts received while this test is registered.
     */
    final List<MessageEvent> told = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        told.add(event);
    }

    /** Picks the language in the open popup, confirms, and starts the restarted screen. */
    static <T extends android.app.Activity> T choose(android.app.Activity from, int option, Class<T> screen) {
        View popup = popup();
        popup.findViewById(option).performClick();
        popup.findViewById(R.id.yesLayout).performClick();
        // Robolectric does not start activities itself, so the restart intent is read from the old
        // screen and used to build the new one.
        Intent restart = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), restart.getComponent().getClassName());
        // The flag is tested by mask, so other flags on the intent are allowed.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        return Robolectric.buildActivity(screen, restart).setup().get();
    }

    @Test
    public void loginScreenSwitchesToChinese() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.tvLanguage);
        // The label is the second child of the button's parent; it is read before and after the
        // switch.
        assertEquals("Language", ((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString());
        button.performClick();
        LoginActivity again = choose(login, R.id.tvCh, LoginActivity.class);
        assertEquals("zh_CN", SharepreferenceUtil.getString("language"));
        View button2 = again.findViewById(R.id.tvLanguage);
        assertEquals("语言", ((TextView) ((ViewGroup) button2.getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void profileScreenSwitchesToEnglishAndTellsTheGame() {
        PersonalInfoActivityTest.signIn(server);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertEquals("退出登录", ((TextView) info.findViewById(R.id.infoCancle)).getText().toString());
        // Registration covers only the switch and is undone in finally, so told can hold only
        // events from that switch.
        EventBus.getDefault().register(this);
        try {
            info.findViewById(R.id.tvPerInfo).performClick();
            PersonalInfoActivity again = choose(info, R.id.tvEn, PersonalInfoActivity.class);
            assertEquals("en", SharepreferenceUtil.getString("language"));
            assertEquals(1, told.size());
            assertEquals("Log out", ((TextView) again.findViewById(R.id.infoCancle)).getText().toString());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
