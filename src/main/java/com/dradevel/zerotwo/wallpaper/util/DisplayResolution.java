/*
 * Reads width and height from the context's current DisplayMetrics, so both values follow that
 * context's configuration.
 */
package com.dradevel.zerotwo.wallpaper.util;

import android.content.Context;

/**
 * The display's size in pixels.
 */
public class DisplayResolution {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
