package com.quasavan.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences file. putParam and getParam store an Integer as an int and anything
 * else as a string.
 */
public class SharePreferenceUtil {
    private static final String FILE_NAME = "quasavan_sdk";
    private final SharedPreferences sp;

    public SharePreferenceUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** null when the key was never saved. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putParam(String key, Object value) {
        if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else {
            sp.edit().putString(key, value == null ? null : value.toString()).apply();
        }
    }

    /** The saved value of the default's kind, or the default when nothing is saved. */
    public Object getParam(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
