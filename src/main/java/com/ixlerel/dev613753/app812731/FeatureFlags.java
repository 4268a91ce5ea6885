/*
 * Exposes compile-time switches through static getters; the wallpaper switch is false, so
 * isWallpaperDisabled always returns false.
 */
package com.ixlerel.dev613753.app812731;

/**
 * The app's switches.
 */
public final class FeatureFlags {

	private static final boolean WALLPAPER_DISABLED = false;

	private FeatureFlags() {
	}

	public static boolean isWallpaperDisabled() {
		return WALLPAPER_DISABLED;
	}
}
