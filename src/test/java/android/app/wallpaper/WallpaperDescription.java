package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this class, which SDK 35's android-all lacks;
 * this empty one lets WallpaperManager.getInstance load under the tests.
 */
public final class WallpaperDescription {
}
