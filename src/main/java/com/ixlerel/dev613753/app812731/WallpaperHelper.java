/*
 * Uses the platform level to choose between the two wallpaper fallbacks, and starts the system
 * picker, reporting a failure with a long toast when no activity handles the request.
 */
package com.ixlerel.dev613753.app812731;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * How the wallpaper is set when no app takes the ATTACH_DATA chooser: the system's wallpaper
 * picker from KitKat on, else the caller sets the photo's stream itself.
 */
public final class WallpaperHelper {

	private WallpaperHelper() {
	}

	/**
	 * WallpaperManager.setStream exists from Eclair on.
	 */
	public static boolean supportsStreamSetting() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
	}

	public static boolean canUseFallback() {
		// KitKat is API 19; the grid test lowers SDK_INT to 18 to force the stream path.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static void openFallback(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		}
	}
}
