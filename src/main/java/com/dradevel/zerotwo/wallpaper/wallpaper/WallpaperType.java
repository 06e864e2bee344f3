package com.dradevel.zerotwo.wallpaper.wallpaper;

/**
 * The screen(s) a wallpaper is set on.
 */
public enum WallpaperType {
    HOME,
    LOCK,
    BOTH
}
