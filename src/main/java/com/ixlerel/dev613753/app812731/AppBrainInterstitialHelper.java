/*
 * Supplies the interstitial helper for the network named "appbrain", which never loads or shows
 * anything: every status check returns false, load does nothing, and the minimum interval is the
 * shared default.
 */
package com.ixlerel.dev613753.app812731;

import android.app.Activity;

public final class AppBrainInterstitialHelper extends InterstitialHelperBase {

	@Override
	protected final void load() {
	}

	@Override
	public final String getNetworkName() {
		return "appbrain";
	}

	@Override
	protected final boolean canShow(Activity activity) {
		return false;
	}

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final boolean isLoaded() {
		return false;
	}

	@Override
	protected final int getMinInterval() {
		return AdConstants.DEFAULT_INTERVAL;
	}

	@Override
	protected final boolean isLoading() {
		return false;
	}
}
