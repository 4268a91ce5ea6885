package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that SDK 35 lacks: Robolectric 4.18.1's WallpaperManager shadow
 * names it, so without it WallpaperManager can't be used on SDK 35. Tests only; nothing calls it.
 */
public final class WallpaperDescription {
}
