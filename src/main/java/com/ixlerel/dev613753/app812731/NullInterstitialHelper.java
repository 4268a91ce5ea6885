/*
 * Provides an interstitial helper that is permanently off: it reports not enabled, not loaded, not
 * loading and unable to show, load does nothing, and it uses the default interval.
 */
package com.ixlerel.dev613753.app812731;

import android.app.Activity;

public final class NullInterstitialHelper extends InterstitialHelperBase {

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final int getMinInterval() {
		return AdConstants.DEFAULT_INTERVAL;
	}

	@Override
	protected final boolean isLoaded() {
		return false;
	}

	@Override
	protected final boolean isLoading() {
		return false;
	}

	@Override
	protected final void load() {
	}

	@Override
	protected final boolean canShow(Activity activity) {
		return false;
	}
}
