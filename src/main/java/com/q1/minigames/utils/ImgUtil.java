package com.q1.minigames.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.q1.minigames.libcommon.common.LoaclCache;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Birthday dates ("yyyy-MM-dd"), the age worked out from them, and head images as Base64 text.
 */
public class ImgUtil {
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static Date parse(String date) throws ParseException {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
    }

    public static String getTime(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /**
     * Stores the age in whole years on the given birthday (as of today) in LoaclCache.
     */
    public static void BayAge(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        LoaclCache.getInstance().setAge(String.valueOf(Math.max(age, 0)));
    }

    /**
     * PNG bytes of the bitmap as Base64 (no line breaks); "" for no bitmap.
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
