package android.app.wallpaper;

/**
 * Host shim: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in a method
 * signature, and the SDK 35 android-all jar lacks it, so WallpaperManager could not load in a test.
 */
public final class WallpaperDescription {
}
