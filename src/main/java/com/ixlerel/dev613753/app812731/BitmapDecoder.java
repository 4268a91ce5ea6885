/*
 * Decodes an image stream and, when the image is larger than the limits, returns a smoothly scaled
 * copy. The static maxWidth and maxHeight are package-wide limits that isConfigured and the
 * getters report on. decode takes its limits as arguments and does not read those fields.
 */
package com.ixlerel.dev613753.app812731;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Decodes a bitmap scaled down, keeping its aspect, to fit the limits; a limit of 0 limits
 * nothing.
 */
public final class BitmapDecoder {

	static int maxWidth = 0;
	static int maxHeight = 0;

	private BitmapDecoder() {
	}

	public static boolean isConfigured() {
		return maxWidth != 0 || maxHeight != 0;
	}

	public static int getMaxWidth() {
		return maxWidth;
	}

	public static int getMaxHeight() {
		return maxHeight;
	}

	public static Bitmap decode(InputStream is, int maxWidth, int maxHeight) {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		if (bitmap == null) {
			return null;
		}
		float scale = 1f;
		if (maxWidth > 0 && bitmap.getWidth() > maxWidth) {
			scale = (float) maxWidth / bitmap.getWidth();
		}
		// Height is compared against the size already scaled for width, so the tighter limit wins.
		// For example, 320 x 240 with limits 160 and 60 first gets 0.5 (160 x 120); since 120 > 60
		// the scale becomes 0.25, giving 80 x 60.
		if (maxHeight > 0 && bitmap.getHeight() * scale > maxHeight) {
			scale = (float) maxHeight / bitmap.getHeight();
		}
		// When no scaling is needed, the decoded bitmap itself is returned rather than a copy.
		if (scale == 1f) {
			return bitmap;
		}
		// Math.max keeps each side at least 1 px when a very thin image is scaled down.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
