/*
 * Holds one process-wide key-value store built on the application context. Callers put values
 * under string keys, then call commit to copy the login token and game version entries into typed
 * fields, which the getters return. get(Context) must run once before get() can return the
 * instance. Puts and commit share one lock; the has methods check the map directly, while the
 * getters read only what the last commit copied.
 */
package com.quasavan.lib.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

public class SzglaCache {
    private static final String TAG = "SzglaCache";
    private static SzglaCache instance;
    private Context mAppContext;

    private SzglaCache(Context context) {
        mAppContext = context;
    }

    /**
     * Throws instead of creating the instance, because it has no context to build one from.
     */
    public static SzglaCache get() {
        if (instance == null) {
            throw new RuntimeException("get(Context) never called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    private final static byte[] SYNC = new byte[0];

    // singleton
    public static SzglaCache get(Context context) {
        if (instance == null) {
            synchronized (SYNC) {
                if (instance == null) {
                    // Keeps the application context taken from the caller's context, not the
                    // context passed in.
                    instance = new SzglaCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private HashMap<String, Object> valuesMap = new HashMap<String, Object>();
    private ReentrantLock mLock = new ReentrantLock();

    // put objects
    public void put(String key, Object value) {
        mLock.lock();
        valuesMap.put(key, value);
        mLock.unlock();
    }

    // get objects
    public Object get(String key) {
        return valuesMap.get(key);
    }

    public void commit() {
        mLock.lock();
        // Casts to String, so a non-string value put under either key throws ClassCastException
        // here.
        loginToken = (String) valuesMap.get(LOGIN_TOKEN);
        gameVersion = (String) valuesMap.get(GAME_VERSION);
        mLock.unlock();
    }

    public static final String LOGIN_TOKEN = "login_token";
    private String loginToken;

    public String getLoginToken() {
        return loginToken;
    }

    public boolean hasLoginToken() {
        return valuesMap.containsKey(LOGIN_TOKEN);
    }

    public static final String GAME_VERSION = "game_version";
    private String gameVersion;

    public String getGameVersion() {
        // An absent or uncommitted version comes back as an empty string instead of null.
        if (gameVersion == null) {
            return "";
        }
        return gameVersion;
    }

    public boolean hasGameVersion() {
        return valuesMap.containsKey(GAME_VERSION);
    }

}
