/*
 * Drives a full launch of the app's entry screen in a Robolectric test and captures what it draws.
 * It asks the package manager for the launch intent and builds that activity through its whole
 * start-up lifecycle. It then pumps the main looper until no ImageView still carries a tag,
 * renders the decor view into a bitmap and saves it. The grid test also uses awaitImages and
 * waiting to wait for thumbnails.
 */
package com.ixlerel.dev613753.app812731;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here (run by the README's start command, not by
 * the tests): resolves the launcher activity from the manifest, starts it, waits for its photos
 * and writes a PNG of its window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded by name, so the screen that starts is whatever the manifest names;
		// asSubclass fails at once if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// the window is laid out before it is drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View window = activity.getWindow().getDecorView();
		awaitImages(window, 10000);
		// The bitmap is sized from the laid-out decor view; a width or height of zero would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; its window is in " + png.getAbsolutePath());
	}

	/**
	 * The app tags an ImageView with its photo's path until the photo arrives.
	 */
	static void awaitImages(View root, long millis) throws InterruptedException {
		// A deadline is used rather than a count of tries, so slow decoding still gets the full
		// time. On timeout the method returns without error, and the caller draws whatever has
		// arrived.
		long end = System.currentTimeMillis() + millis;
		do {
			// Idling runs queued main-thread work, including loader callbacks posted from other
			// threads, before the tags are checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (!waiting(root)) {
				return;
			}
			// The sleep gives background decoding time to progress between idles.
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	private static boolean waiting(View view) {
		// Any non-null tag counts as still waiting, not only a path string.
		if (view instanceof ImageView && view.getTag() != null) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (waiting(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
