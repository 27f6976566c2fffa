/*
 * Tests EditInfoActivity, the profile form that a first guest login opens, and holds static
 * helpers the other profile tests import. The main test fills every field through the app's own
 * popups, date dialog and pick-then-crop intents, then saves. It checks the first /api/user/update
 * request, LoaclCache and the start of H5ShareActivity. Further tests cover the refused empty
 * nickname with back returning to LoginActivity, and the sex and birthday shown when the cache has
 * none.
 */
package com.q1.minigames.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.q1.minigames.AppTestBase;
import com.q1.minigames.H5Activity.H5ShareActivity;
import com.q1.minigames.R;
import com.q1.minigames.libcommon.common.LoaclCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import gameserver.GameServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditInfoActivityTest extends AppTestBase {
    /**
     * A first guest login through LoginActivity's visitor button; it opens EditInfoActivity.
     * LoaclCache lives for the whole run, so what a guest login leaves unset is cleared first.
     */
    static EditInfoActivity firstGuestLogin() {
        LoaclCache cache = LoaclCache.getInstance();
        cache.setBirthday(null);
        cache.setAge(null);
        cache.setCountry(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.visitor).performClick();
        // Returns the EditInfoActivity that the visitor button started.
        return next(login, EditInfoActivity.class);
    }

    static View popup() {
        // Takes the popup last shown anywhere in the app; the assert fails if it has already been
        // dismissed.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Lays the popup's country list out and returns the cell (or header) at the adapter position. */
    static View countryCell(View popup, int position) {
        RecyclerView list = popup.findViewById(R.id.recyclerView);
        // A RecyclerView binds view holders only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition finds nothing. The tall fixed size keeps the positions
        // the tests use laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 900, 3000);
        // A position that got no holder returns null here, and the call throws
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int flagOf(View view, int id) {
        // Yields the drawable resource id the image was created from, which the tests compare with
        // the R.drawable flags.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Picks an image the test wrote, then answers the crop screen with its bitmap, as the system would. */
    static void pickHead(Activity a) throws Exception {
        Bitmap image = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // A solid 150 by 150 bitmap, written as PNG, is enough for both the pick and the crop
        // results.
        image.eraseColor(0xff3366cc);
        File file = new File(a.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first started intent must be the image picker; its result carries the file's Uri.
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // After the pick result the activity must start a crop on that same Uri. The crop result
        // returns the bitmap in the data extra.
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(file), crop.getData());
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", image));
    }

    /** The text of the notice popup (the one shown for an empty nickname). */
    static String notice() {
        // Assumes the notice popup's content view is a ViewGroup whose first child is the message
        // TextView.
        return ((TextView) ((ViewGroup) popup()).getChildAt(0)).getText().toString();
    }

    static List<Map<String, String>> updates(GameServer server) {
        // Keeps the parameters of each /api/user/update request in the order the server received
        // them.
        return server.requests.stream().filter(r -> r.path.equals("/api/user/update"))
                .map(r -> r.params).collect(Collectors.toList());
    }

    @Test
    public void firstProfileIsSavedAndOpensTheGame() throws Exception {
        EditInfoActivity a = firstGuestLogin();
        LoaclCache cache = LoaclCache.getInstance();
        ((EditText) a.findViewById(R.id.tvEditor)).setText("Anna");
        a.findViewById(R.id.sexLayout).performClick();
        popup().findViewById(R.id.womanLayout).performClick();
        // The female option shows Female on the form.
        assertEquals("Female", ((TextView) a.findViewById(R.id.sexview)).getText().toString());

        a.findViewById(R.id.bitdayLayout).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar min = Calendar.getInstance();
        min.setTimeInMillis(picker.getDatePicker().getMinDate());
        // The picker allows dates from 1900 up to the present.
        assertEquals(1900, min.get(Calendar.YEAR));
        assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
        // Month 4 is May in the zero-based DatePicker, which gives 1990-05-17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-17", ((TextView) a.findViewById(R.id.tvbitday)).getText().toString());

        a.findViewById(R.id.countryLayout).performClick();
        View countries = popup();
        // position 0 header "current nation", 1 the device's country (US), 2 header, 3.. all countries
        assertEquals(R.drawable.flag_us, flagOf(countryCell(countries, 1), R.id.tv_pic));
        View japan = countryCell(countries, 6);
        assertEquals(R.drawable.flag_jp, flagOf(japan, R.id.tv_pic));
        japan.findViewById(R.id.toview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        countries.findViewById(R.id.tvYes).performClick();
        // Confirming with tvYes shows the chosen flag on the form's tvImg.
        assertEquals(R.drawable.flag_jp, flagOf(a.getWindow().getDecorView(), R.id.tvImg));

        a.findViewById(R.id.headLayout).performClick();
        pickHead(a);
        // The upload runs in the background, so the test waits until the cached head URL is the
        // server's upload path.
        waitFor(() -> cache.getHeadImgUrl() != null && cache.getHeadImgUrl().contains("/img/upload-"));

        a.findViewById(R.id.keepView).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda can capture
        // only effectively final locals.
        Intent[] started = new Intent[1];
        // The next screen starts asynchronously after the save, so the start is polled.
        waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(H5ShareActivity.class.getName(), started[0].getComponent().getClassName());
        Map<String, String> sent = updates(server).get(0);
        assertEquals("Anna", sent.get("nick_name"));
        // Female is sent as 2.
        assertEquals("2", sent.get("sex"));
        assertEquals("1990-05-17", sent.get("birthday"));
        assertEquals("JP", sent.get("countryid"));
        assertEquals(cache.getHeadImgUrl(), sent.get("img"));
        assertEquals("Anna", cache.getNickName());
        assertEquals("2", cache.getSex());
        assertEquals("JP", cache.getCountry_id());
        // For a 1990-05-17 birthday checked in year Y, the age is Y-1990 from 17 May on and Y-1991
        // before it.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        assertTrue(cache.getAge(), cache.getAge().equals("" + age) || cache.getAge().equals("" + (age - 1)));
    }

    @Test
    public void emptyNicknameIsRefusedAndBackGoesToLogin() {
        PersonalInfoActivityTest.signIn(server);
        EditInfoActivity a = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.tvEditor)).setText("");
        a.findViewById(R.id.keepView).performClick();
        assertEquals(a.getString(R.string.nickname_empty), notice());
        // Back leaves for LoginActivity and finishes this screen; no update is sent.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(updates(server).isEmpty());
    }

    @Test
    public void sexAndBirthdayDefaults() {
        PersonalInfoActivityTest.signIn(server);
        LoaclCache cache = LoaclCache.getInstance();
        // An empty sex and a null birthday are the unset cases, which the form fills with Female
        // and 2000-01-01. The birthday default is also written to the cache.
        cache.setSex("");
        cache.setBirthday(null);
        EditInfoActivity a = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        assertEquals("Female", ((TextView) a.findViewById(R.id.sexview)).getText().toString());
        assertEquals("2000-01-01", ((TextView) a.findViewById(R.id.tvbitday)).getText().toString());
        assertEquals("2000-01-01", cache.getBirthday());
        a.findViewById(R.id.keepView).performClick();
        // Saving is asynchronous, so the test waits until the first request has arrived.
        waitFor(() -> updates(server).size() == 1);
        assertEquals("2", updates(server).get(0).get("sex"));
        assertEquals("2000-01-01", updates(server).get(0).get("birthday"));

        // a returning guest: the cached profile is shown and sent unchanged
        cache.setSex("1");
        cache.setBirthday("1990-05-17");
        a = Robolectric.buildActivity(EditInfoActivity.class).setup().get();
        // Sex 1 is shown as Male.
        assertEquals("Male", ((TextView) a.findViewById(R.id.sexview)).getText().toString());
        assertEquals("1990-05-17", ((TextView) a.findViewById(R.id.tvbitday)).getText().toString());
        a.findViewById(R.id.keepView).performClick();
        waitFor(() -> updates(server).size() == 2);
        assertEquals("1", updates(server).get(1).get("sex"));
        assertEquals("1990-05-17", updates(server).get(1).get("birthday"));
    }
}
