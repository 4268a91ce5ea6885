/*
 * Declares what each interstitial helper must answer: whether it is enabled, loaded or loading,
 * its minimum interval, and whether it can show over an activity. It also declares a load trigger.
 */
package com.ixlerel.dev613753.app812731;

import android.app.Activity;

/**
 * Base of the interstitial helpers, one per ad network.
 */
public abstract class InterstitialHelperBase {

	protected abstract boolean isEnabled();

	protected abstract boolean isLoaded();

	protected abstract boolean isLoading();

	protected abstract int getMinInterval();

	protected abstract void load();

	protected abstract boolean canShow(Activity activity);

	/**
	 * A helper for no particular network.
	 */
	public String getNetworkName() {
		return "none";
	}
}
