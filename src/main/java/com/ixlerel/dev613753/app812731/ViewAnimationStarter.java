/*
 * Runnable that starts an animation on a weakly held view, so queuing it does not keep the view
 * alive; it does nothing if the view was collected, the animation is null, or the view is GONE.
 */
package com.ixlerel.dev613753.app812731;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class ViewAnimationStarter implements Runnable {

	private final Animation animation;
	private final WeakReference<View> viewRef;

	public ViewAnimationStarter(final View view, final Animation animation) {
		viewRef = new WeakReference<View>(view);
		this.animation = animation;
	}

	@Override
	public final void run() {
		final View view = viewRef.get();
		if (view == null || animation == null) return;
		if (view.getVisibility() == View.GONE) {
			return;
		}
		view.startAnimation(animation);
	}
}
