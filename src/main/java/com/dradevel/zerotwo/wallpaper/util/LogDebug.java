package com.dradevel.zerotwo.wallpaper.util;

import android.util.Log;

import com.dradevel.zerotwo.wallpaper.BuildConfig;

/**
 * Logs only in debug builds. A null message is logged as "null" rather than thrown on.
 */
public class LogDebug {

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
