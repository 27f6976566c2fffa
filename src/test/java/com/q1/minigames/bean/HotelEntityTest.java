/*
 * Checks the country lists that HotelEntity builds for the profile screens. TagsEntityListtotal
 * and TagsEntityListtot both return a current-nation section followed by the full country list,
 * and AllInfoIdList pairs each localized name with a country id and flag. The tests keep the three
 * lists in step index by index, because a tapped (section, position) is turned back into an id by
 * its name. They also check that the names follow the app language.
 */
package com.q1.minigames.bean;

import android.content.Context;

import com.q1.minigames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HotelEntityTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** The country id the profile screens find for a tapped name (the last entry with that name). */
    String idOf(String name) {
        // Scans the whole list and keeps the last match, so a duplicate name resolves to the later
        // entry; returns null when no name matches.
        String id = null;
        for (TagInfoId info : HotelEntity.AllInfoIdList(context)) {
            if (info.tagName.equals(name)) id = info.country_id;
        }
        return id;
    }

    @Test
    public void bothListsKeepTheSameSections() {
        // With a null current country the first section still exists but is empty, and two
        // sections come back.
        List<TagsEntity> none = HotelEntity.TagsEntityListtotal(context, null);
        assertEquals(2, none.size());
        assertEquals("Current nation", none.get(0).tagsName);
        assertTrue(none.get(0).tagInfoList.isEmpty());
        List<TagsEntity> shown = HotelEntity.TagsEntityListtotal(context, new TagInfo("Japan", R.drawable.flag_jp));
        assertEquals("Japan", shown.get(0).tagInfoList.get(0).tagName);
        // This variant takes the section title, name and flag as separate arguments and puts
        // exactly that one entry in the first section.
        List<TagsEntity> tapped = HotelEntity.TagsEntityListtot("Current nation", "France", R.drawable.flag_fr, context);
        assertEquals(1, tapped.get(0).tagInfoList.size());
        assertEquals(R.drawable.flag_fr, tapped.get(0).tagInfoList.get(0).flagResId);
        // the same countries in the same order, so a (section, position) still names the tapped one
        List<TagInfo> all = shown.get(1).tagInfoList;
        List<TagInfoId> ids = HotelEntity.AllInfoIdList(context);
        assertEquals(ids.size(), all.size());
        // Compares index by index: names and flags agree between both builders, and the id found
        // by name equals the id at the same index, which would fail if two countries shared a
        // name.
        for (int i = 0; i < all.size(); i++) {
            assertEquals(all.get(i).tagName, tapped.get(1).tagInfoList.get(i).tagName);
            assertEquals(all.get(i).flagResId, tapped.get(1).tagInfoList.get(i).flagResId);
            assertEquals(ids.get(i).country_id, idOf(all.get(i).tagName));
        }
        assertEquals("CN", idOf("China"));
        assertEquals(R.drawable.china, ids.get(0).flagResId);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void namesFollowTheAppLanguage() {
        assertEquals("JP", idOf("日本"));
        assertEquals("US", idOf("美国"));
        assertEquals("国家或地区", HotelEntity.TagsEntityListtotal(context, null).get(1).tagsName);
    }
}
