/*
 * Gives screens one static call for filling a banner slot, taking the calling activity, the layout
 * to fill and the kind of slot.
 */
package com.ixlerel.dev613753.app812731;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network: no ad network is linked into this app, so no banner is served and
 * the slot stays empty.
 */
public final class AdLoader {

	private AdLoader() {
	}

	public static void loadBanner(Activity activity, LinearLayout layout, AdConfig.BannerSlot slot) {
	}
}
