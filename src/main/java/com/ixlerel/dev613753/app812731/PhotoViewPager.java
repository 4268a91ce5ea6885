/*
 * Keeps its own reference to the page listener, so it can replay onPageSelected for the current
 * item after every layout.
 */
package com.ixlerel.dev613753.app812731;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that also reports its first page as selected, which ViewPager itself never does:
 * after each layout while pageListener is set, so the listener clears it to hear this once.
 */
public class PhotoViewPager extends ViewPager {

	public ViewPager.OnPageChangeListener pageListener;

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		super.setOnPageChangeListener(listener);
		// Kept in a public field because the listener is not read back from ViewPager; setting
		// this field to null stops the replays while ViewPager still keeps the listener.
		pageListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pageListener != null) {
			// This runs on every layout, not only the first, so the listener can hear the same
			// page many times until it clears pageListener.
			pageListener.onPageSelected(getCurrentItem());
		}
	}
}
