/*
 * Stores and reads app settings as key/value pairs in one private SharedPreferences file named
 * "KUAIDIAN", using a static Context. init must be called before any other method, because every
 * method dereferences mContext and would throw a NullPointerException while it is still null.
 * Writes go through an Editor and commit(), which writes synchronously. JSON values are saved as
 * their toString text and parsed back on read.
 */
package com.q1.minigames.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharepreferenceUtil {
    /**
     * Set once by init and shared by every method.
     */
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

    public static void saveString(String key, String value) {
        Editor editor = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // The boolean result of commit() is ignored, so a failed write is not reported.
        editor.commit();
    }

    public static void saveInt(String key, int value) {
        Editor editor = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void saveJsonArr(String key, JSONArray value) {
        Editor editor = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE).edit();
        // Stored as a plain string, so getString on the same key returns the raw JSON text.
        editor.putString(key, value.toString());
        editor.commit();
    }

    public static void saveJsonObject(String key, JSONObject value) {
        Editor editor = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE).edit();
        editor.putString(key, value.toString());
        editor.commit();
    }

    public static int getInt(String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE);
        // A missing key returns 0, the same as a stored 0.
        return preferences.getInt(key, 0);
    }

    public static String getString(String key) {
        SharedPreferences preferences = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE);
        // The default is "0", so a missing key reads the same as a stored "0"; use hasString to
        // tell them apart.
        return preferences.getString(key, "0");
    }

    public static boolean hasString(String key){
        SharedPreferences preferences = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE);
        // Defaulting to "" makes both a missing key and a stored empty string report false.
        String temp = preferences.getString(key,"");
        return !TextUtils.isEmpty(temp);
    }

    public static JSONArray getJsonArr(String key) {
        JSONArray jsonArray = null;
        SharedPreferences preferences = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE);
        // A null default separates a missing key from stored text.
        String temp = preferences.getString(key, null);

        if (temp != null) {
            try {
                jsonArray = new JSONArray(temp);
            } catch (JSONException e) {
                // On malformed text the stack trace is printed and null is returned, whereas a
                // missing key yields an empty array.
                e.printStackTrace();
            }
        } else {
            jsonArray = new JSONArray();
        }

        return jsonArray;
    }

    public static JSONObject getJsonObject(String key) {
        JSONObject json = null;
        SharedPreferences preferences = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE);
        // Same rule as getJsonArr: a missing key gives an empty object, while unparseable text
        // gives null.
        String temp = preferences.getString(key, null);
        if (temp != null) {
            try {
                json = new JSONObject(temp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            json = new JSONObject();
        }
        return json;
    }

    public static void clean(String key){
        Editor editor = mContext.getSharedPreferences("KUAIDIAN", Context.MODE_PRIVATE).edit();
        // Removing the key makes getters fall back to their defaults, for example getInt gives 0.
        editor.remove(key);
        editor.commit();
    }

}
