/*
 * Names the places on a screen where an ad banner can be put; only the content slot exists.
 */
package com.ixlerel.dev613753.app812731;

public final class AdConfig {

	/**
	 * Where on a screen a banner goes.
	 */
	public enum BannerSlot {
		CONTENT
	}
}
