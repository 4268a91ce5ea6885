/*
 * Connects one ImageLoader callback to one ImageView, comparing the requested path with the view's
 * tag at the moment the drawable is delivered.
 */
package com.ixlerel.dev613753.app812731;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Applies a loaded drawable only while the view's tag still names the path it was asked for, so a
 * recycled view never shows a stale photo; then clears the tag.
 */
public final class ImageTarget implements ImageLoader.OnBitmapLoadedListener {

	private final ImageView view;
	private final String path;

	public ImageTarget(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	public void onBitmapLoaded(BitmapDrawable d) {
		// The check is called on path, so a null tag never throws and never matches; this covers a
		// view that was already filled from the cache.
		if (path.equals(view.getTag())) {
			view.setImageDrawable(d);
			// Clearing the tag marks the view as done, which is what awaitImages in the tests
			// polls for.
			view.setTag(null);
		}
	}
}
