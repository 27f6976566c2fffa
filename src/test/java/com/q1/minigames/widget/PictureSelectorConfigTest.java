/*
 * Checks the two picker intents that PictureSelectorConfig starts for result on a plain activity.
 * Both use CHOOSE_REQUEST and ask for any image type. The multi variant allows several picks and
 * no crop; the single variant allows one and asks for a crop with aspectX 1.
 */
package com.q1.minigames.widget;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.q1.minigames.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureSelectorConfigTest extends AppTestBase {
    @Test
    public void multiAndSingleCropOpenTheImagePickerForChooseRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // initMultiConfig starts the picker itself, so the activity's shadow holds the intent with
        // its request code.
        PictureSelectorConfig.initMultiConfig(activity, 6);
        ShadowActivity.IntentForResult multi = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, multi.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, multi.intent.getAction());
        assertEquals("image/*", multi.intent.getType());
        assertTrue(multi.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The multi intent has no crop extra at all.
        assertNull(multi.intent.getStringExtra("crop"));

        PictureSelectorConfig.initSingleConfig(activity);
        ShadowActivity.IntentForResult single = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, single.requestCode);
        assertEquals("image/*", single.intent.getType());
        assertFalse(single.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        // crop is the string extra "true", not a boolean, and aspectX is an int extra.
        assertEquals("true", single.intent.getStringExtra("crop"));
        assertEquals(1, single.intent.getIntExtra("aspectX", 0));
    }
}
