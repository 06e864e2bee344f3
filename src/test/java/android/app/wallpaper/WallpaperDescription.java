package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * methods, and the SDK 35 jar lacks it, so WallpaperManager cannot load in a test without it.
 */
public final class WallpaperDescription {
}
