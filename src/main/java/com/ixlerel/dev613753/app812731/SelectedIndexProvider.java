/*
 * Tells a screen which list position to start at, read from the intent that opened it.
 */
package com.ixlerel.dev613753.app812731;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class SelectedIndexProvider {

	private SelectedIndexProvider() {
	}

	/**
	 * The index_position extra the screen was opened with, or -1 when there is none.
	 */
	public static int fetch(Context context) {
		// Only an Activity carries a launching intent, so an application or service context always
		// yields -1.
		Intent intent = context instanceof Activity ? ((Activity) context).getIntent() : null;
		return intent != null ? intent.getIntExtra("index_position", -1) : -1;
	}
}
