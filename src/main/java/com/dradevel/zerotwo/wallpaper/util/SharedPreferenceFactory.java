/*
 * A lazily created singleton wraps the zt_pref file. Generic put and get methods serve any key,
 * while dedicated methods cover the fanpage, the shop URL and an open counter. Every write goes
 * through apply, which updates the in-memory preferences at once and writes to disk in the
 * background. A read right after a put therefore sees the new value.
 */
package com.dradevel.zerotwo.wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradevel.zerotwo.wallpaper.config.fanpage.Fanpage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the app's one preferences file. init() must run before any other method;
 * App does it in onCreate.
 */
public class SharedPreferenceFactory {
    private final String TAG = "SharedPreferenceFactory";
    private static final String PREF_NAME = "zt_pref";
    private static final String KEY_FANPAGE = "fanpage";
    private static final String KEY_SHOP_URL = "shop_url";
    private static final String KEY_OPEN_COUNT = "open_count";
    private static SharedPreferenceFactory instance;
    /**
     * Null until init runs, and every other instance method dereferences it.
     */
    private SharedPreferences mPreferences;

    private SharedPreferenceFactory() {
    }

    /**
     * synchronized so that two threads racing on the first call still share one instance.
     */
    public synchronized static SharedPreferenceFactory getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceFactory();
        }
        return instance;
    }

    public void init(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    public void saveFanpage(String json) {
        putString(KEY_FANPAGE, json);
    }

    /**
     * The saved fanpage entry, or null when none is saved or it is not valid JSON.
     */
    public Fanpage getFanpage() {
        // Stored as the raw JSON text that saveFanpage received, and parsed anew on every call.
        String json = mPreferences.getString(KEY_FANPAGE, null);
        if (json == null) return null;
        try {
            JSONObject object = new JSONObject(json);
            // The opt getters fill gaps instead of throwing: a missing link or target becomes an
            // empty string, and a missing enable becomes false.
            return new Fanpage(object.optString("link"), object.optString("target"), object.optBoolean("enable"));
        } catch (JSONException e) {
            LogDebug.e(TAG, "getFanpage " + e.getMessage());
            return null;
        }
    }

    public void saveShopUrl(String url) {
        putString(KEY_SHOP_URL, url);
    }

    public String getShopUrl() {
        return mPreferences.getString(KEY_SHOP_URL, null);
    }

    public void increaseOpenCount() {
        // Read, then write: a stored count of 3 is written back as 4, and with no saved value the
        // count starts from 0 and becomes 1.
        mPreferences.edit().putInt(KEY_OPEN_COUNT, getOpenCount() + 1).apply();
    }

    public int getOpenCount() {
        return mPreferences.getInt(KEY_OPEN_COUNT, 0);
    }
}
