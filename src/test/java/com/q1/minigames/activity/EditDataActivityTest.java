/*
 * Covers the signed-in profile editor, EditDataActivity. Nickname, sex, birthday, country and head
 * image are edited through popups, a date dialog and the pick-then-crop intents, and then saved.
 * Saving sends an /api/user/update request, updates LoaclCache, posts an UpDataEvent and finishes
 * the screen. The test counts those events by subscribing itself only around the save. An empty
 * nickname is refused with a notice and no request. The popup, country-list, image and request
 * helpers come from EditInfoActivityTest.
 */
package com.q1.minigames.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.R;
import com.q1.minigames.bean.UpDataEvent;
import com.q1.minigames.libcommon.common.LoaclCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import static com.q1.minigames.activity.EditInfoActivityTest.*;
import static com.q1.minigames.activity.PersonalInfoActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditDataActivityTest extends AppTestBase {
    /**
     * Number of UpDataEvent posts received while this test is registered.
     */
    int updates;

    @Subscribe
    public void onEvent(UpDataEvent event) {
        updates++;
    }

    @Test
    public void editedProfileIsSavedAndTheGameTold() throws Exception {
        // The guest login leaves a session in LoaclCache. Its EditInfoActivity is finished, and
        // EditDataActivity is built on its own.
        firstGuestLogin().finish();
        EditDataActivity a = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        LoaclCache cache = LoaclCache.getInstance();

        a.findViewById(R.id.tvUserLayout).performClick();
        View nick = popup();
        assertEquals(cache.getNickName(), ((EditText) nick.findViewById(R.id.popu_edit)).getText().toString());
        ((EditText) nick.findViewById(R.id.popu_edit)).setText("Bob");
        nick.findViewById(R.id.tvYes).performClick();
        assertEquals("Bob", text(a, R.id.tvUserText));

        a.findViewById(R.id.tvSexData).performClick();
        popup().findViewById(R.id.manLayout).performClick();
        a.findViewById(R.id.tvBirData).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 11 is December and the expected birthday is
        // 1985-12-01.
        picker.updateDate(1985, 11, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the date callback posted before the next click.
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.tvCountryData).performClick();
        View countries = popup();
        countryCell(countries, 8).findViewById(R.id.toview).performClick(); // DE
        shadowOf(Looper.getMainLooper()).idle();
        countries.findViewById(R.id.tvYes).performClick();
        assertEquals(R.drawable.flag_de, flagOf(a.getWindow().getDecorView(), R.id.tvCountryTest));

        a.findViewById(R.id.tvHeadData).performClick();
        popup().findViewById(R.id.change).performClick();
        pickHead(a);
        // The head upload completes asynchronously. headUrl holds the server's upload path once it
        // returns.
        waitFor(() -> a.headUrl != null && a.headUrl.contains("/img/upload-"));

        // The default EventBus outlives the test, so it is unregistered in finally even if the
        // wait times out.
        EventBus.getDefault().register(this);
        try {
            a.findViewById(R.id.tvEditYes).performClick();
            waitFor(a::isFinishing);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, updates);
        Map<String, String> sent = updates(server).get(0);
        assertEquals("Bob", sent.get("nick_name"));
        // Male is sent as 1; EditInfoActivityTest sees female sent as 2.
        assertEquals("1", sent.get("sex"));
        assertEquals("1985-12-01", sent.get("birthday"));
        assertEquals("DE", sent.get("countryid"));
        assertTrue(sent.get("img"), sent.get("img").contains("/img/upload-"));
        assertEquals("Bob", cache.getNickName());
        assertEquals(sent.get("img"), cache.getHeadImgUrl());
        assertEquals("DE", cache.getCountry_id());
        assertEquals(R.drawable.flag_de, cache.getCountry());
        assertEquals("1985-12-01", cache.getBirthday());
        // Age is the years since 1985, less one before this year's birthday. For example, checked
        // in year Y before 1 December, it is Y-1986, so either value is accepted.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1985;
        assertTrue(cache.getAge(), cache.getAge().equals("" + age) || cache.getAge().equals("" + (age - 1)));
    }

    @Test
    public void emptyNicknameIsRefusedAndCancelCloses() {
        // signIn leaves the nickname Anna in the cache, and the refused save must not change it.
        PersonalInfoActivityTest.signIn(server);
        EditDataActivity a = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.tvUserText)).setText("");
        a.findViewById(R.id.tvEditYes).performClick();
        assertEquals(a.getString(R.string.nickname_empty), notice());
        assertEquals("Anna", LoaclCache.getInstance().getNickName());
        assertFalse(a.isFinishing());
        // tvEditNo closes the screen without sending any update.
        a.findViewById(R.id.tvEditNo).performClick();
        assertTrue(a.isFinishing());
        assertTrue(updates(server).isEmpty());
    }
}
