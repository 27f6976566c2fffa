package com.q1.minigames.bean;

import android.content.Context;

import com.q1.minigames.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The country list of the profile screens. Each country has a code (as Locale.getCountry gives
 * it), a flag drawable and a name in the app's current language. The sectioned lists always hold
 * the same two sections, "current nation" (one country, or none when unknown) then all countries
 * in one fixed order, so a (section, position) keeps naming the same country after a rebuild.
 */
public class HotelEntity {
    private static final String[] CODES = {"CN", "US", "GB", "JP", "KR", "DE", "FR"};
    private static final int[] FLAGS = {R.drawable.china, R.drawable.flag_us, R.drawable.flag_gb,
            R.drawable.flag_jp, R.drawable.flag_kr, R.drawable.flag_de, R.drawable.flag_fr};

    private static String name(Context context, String code) {
        Locale shown = context.getResources().getConfiguration().locale;
        return new Locale("", code).getDisplayCountry(shown);
    }

    public static List<TagInfoId> AllInfoIdList(Context context) {
        List<TagInfoId> list = new ArrayList<>();
        for (int i = 0; i < CODES.length; i++) {
            list.add(new TagInfoId(name(context, CODES[i]), FLAGS[i], CODES[i]));
        }
        return list;
    }

    private static TagsEntity allCountries(Context context) {
        ArrayList<TagInfo> all = new ArrayList<>();
        for (int i = 0; i < CODES.length; i++) {
            all.add(new TagInfo(name(context, CODES[i]), FLAGS[i]));
        }
        return new TagsEntity(context.getString(R.string.country), all);
    }

    /**
     * The list shown when the popup opens; current is null when no country is known yet.
     */
    public static List<TagsEntity> TagsEntityListtotal(Context context, TagInfo current) {
        ArrayList<TagInfo> top = new ArrayList<>();
        if (current != null) {
            top.add(current);
        }
        List<TagsEntity> list = new ArrayList<>();
        list.add(new TagsEntity(context.getString(R.string.CurrentNation), top));
        list.add(allCountries(context));
        return list;
    }

    /**
     * The list after a tap: the tapped country (name, flag) under the given current-nation title.
     */
    public static List<TagsEntity> TagsEntityListtot(String title, String tagName, int flagResId, Context context) {
        ArrayList<TagInfo> top = new ArrayList<>();
        top.add(new TagInfo(tagName, flagResId));
        List<TagsEntity> list = new ArrayList<>();
        list.add(new TagsEntity(title, top));
        list.add(allCountries(context));
        return list;
    }
}
