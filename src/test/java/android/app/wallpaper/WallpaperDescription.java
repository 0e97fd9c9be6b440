/*
 * Test-only placeholder: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in
 * its signatures, and the SDK 35 android-all jar lacks it, so WallpaperManager could not load under
 * the tests without it. Nothing constructs it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}
