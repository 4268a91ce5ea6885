/*
 * Holds shared ad timing values in a class that cannot be instantiated.
 */
package com.ixlerel.dev613753.app812731;

public final class AdConstants {

	/**
	 * Minimum seconds between two interstitials.
	 */
	public static final int DEFAULT_INTERVAL = 60;

	private AdConstants() {
	}
}
