/*
 * Tests the image loader's asynchronous contract, the decoder's scaling and ImageTarget's tag
 * check. A load returns null until its photo is cached and delivers the photo later on the main
 * looper. Because a worker decodes in the background, each test pumps the main looper in a timed
 * loop. A missing asset produces no callback at all.
 */
package com.ixlerel.dev613753.app812731;

import static com.ixlerel.dev613753.app812731.GalleryGridTest.GALLERY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	@Test
	public void loadCallsBackOnTheCreatingThreadThenServesTheCacheAndSkipsMissingAssets() throws Exception {
		// A fresh loader, so nothing is cached yet.
		ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
		final List<Thread> threads = new ArrayList<>();
		final List<BitmapDrawable> missing = new ArrayList<>();
		// No callback may ever come for an asset that cannot be opened, so this list must stay
		// empty.
		assertNull(loader.load(GALLERY + "missing.png", new ImageLoader.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(BitmapDrawable d) {
				missing.add(d);
			}
		}));
		assertNull(loader.load(GALLERY + "green_square.png", new ImageLoader.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(BitmapDrawable d) {
				threads.add(Thread.currentThread());
			}
		}));
		// Requests are served in order, so once the photo arrives the missing asset is done with.
		for (long end = System.currentTimeMillis() + 10000; threads.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Shows that delivery is posted to the main thread that created the loader rather than run
		// on the worker.
		assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
		assertTrue(missing.isEmpty());
		// Now that the photo is cached, the same path returns a drawable at once and needs no
		// listener.
		assertNotNull(loader.load(GALLERY + "green_square.png", null));
	}

	@Test
	public void everyLoadIsDeliveredWhenItComesAsTheWorkerFindsItsQueueEmpty() throws Exception {
		final int[] delivered = {0};
		ImageLoader.OnBitmapLoadedListener counter = new ImageLoader.OnBitmapLoadedListener() {
			@Override
			public void onBitmapLoaded(BitmapDrawable d) {
				delivered[0]++;
			}
		};
		// Fresh loaders with nothing cached, so later loads race the worker ending its loop.
		for (int i = 0; i < 2000; i++) {
			ImageLoader loader = ImageLoader.create(RuntimeEnvironment.getApplication());
			for (String name : new String[] {"red_circle.png", "green_square.png", "blue_triangle.png"}) {
				loader.load(GALLERY + name, counter);
			}
		}
		// Waits up to 60 s; checking for exact equality also catches a photo delivered twice.
		for (long end = System.currentTimeMillis() + 60000; delivered[0] < 6000 && System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(6000, delivered[0]);
	}

	@Test
	public void decodeScalesDownToFitTheLimitsAndZeroLimitsNothing() throws IOException {
		// Worked cases: {0, 60} has no width limit and 240 > 60, so the scale is 0.25 and gives 80
		// x 60. {640, 480} already fits, so the bitmap comes back at 320 x 240.
		int[][] cases = {
				// maxWidth, maxHeight, expected width, height of the 320 x 240 photo
				{160, 0, 160, 120},
				{0, 60, 80, 60},
				{160, 60, 80, 60},
				{0, 0, 320, 240},
				{640, 480, 320, 240},
		};
		for (int[] c : cases) {
			Bitmap bitmap = BitmapDecoder.decode(RuntimeEnvironment.getApplication().getAssets().open(GALLERY + "red_circle.png"), c[0], c[1]);
			assertEquals(c[2] + "x" + c[3], bitmap.getWidth() + "x" + bitmap.getHeight());
		}
	}

	@Test
	public void aTargetAppliesOnlyWhileTheViewStillShowsItsPath() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		BitmapDrawable photo = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

		// The view now belongs to another path, so the target for a.png must leave both its
		// drawable and its tag alone.
		view.setTag("b.png");
		new ImageTarget(view, "a.png").onBitmapLoaded(photo);
		assertNull(view.getDrawable());
		assertEquals("b.png", view.getTag());

		// A matching target applies the drawable and clears the tag.
		new ImageTarget(view, "b.png").onBitmapLoaded(photo);
		assertSame(photo, view.getDrawable());
		assertNull(view.getTag());
	}
}
