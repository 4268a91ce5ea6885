/*
 * Robolectric tests drive the photo viewer activity through an ActivityController: open builds it
 * from an intent with an optional index_position extra, and page and caption reach into the
 * adapter's per-position fragment references to inspect one page's views. Each test opens a fresh
 * viewer, then checks paging, captions, sharing, wallpaper and navigation, reusing GalleryGridTest
 * helpers for assets, permissions, long presses and choosers. Tests that call recreate must read
 * viewer from the controller again, because recreate replaces the activity instance.
 */
package com.ixlerel.dev613753.app812731;

import static com.ixlerel.dev613753.app812731.GalleryGridTest.GALLERY;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.WRITE;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.asset;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.assertAttachDataChooser;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.assertRationaleButtons;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.choose;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.longPress;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.read;
import static com.ixlerel.dev613753.app812731.GalleryGridTest.wallpaper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

	/**
	 * The application is used to build intents, grant or deny permissions through its shadow, and
	 * open shared content URIs.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Photogallery_1593662301_3fe5127a34_Content> controller;
	/**
	 * Set by open and stale after controller.recreate() until reassigned from the controller.
	 */
	private Photogallery_1593662301_3fe5127a34_Content viewer;

	/**
	 * A null index leaves the extra out, so the activity picks its own start page, which is 0 as
	 * the next-but-one test checks. setup() drives the activity through creation to resumed and
	 * visible.
	 */
	private void open(Integer index) {
		Intent intent = new Intent(app, Photogallery_1593662301_3fe5127a34_Content.class);
		if (index != null) {
			intent.putExtra("index_position", index);
		}
		controller = Robolectric.buildActivity(Photogallery_1593662301_3fe5127a34_Content.class, intent).setup();
		viewer = controller.get();
	}

	private View page(int position) {
		// Works only for positions the adapter has already built, such as the current page and its
		// neighbour.
		PhotoViewerFragment page = (PhotoViewerFragment) viewer.photoAdapter.fragments.get(position).get();
		return page.getView();
	}

	private View caption(int position) {
		return page(position).findViewById(R.id.caption);
	}

	private void swipeTo(int position) {
		// Smooth scrolling is animated, so the main looper clock is advanced a second to let the
		// scroll and page callbacks finish before any assertion.
		viewer.pager.setCurrentItem(position, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void opensAtTheGivenIndexWithTitleCaptionAndPhotoAndSwipes() throws Exception {
		open(1);
		assertEquals(1, viewer.pager.getCurrentItem());
		assertEquals(16, viewer.pager.getPageMargin());
		assertEquals("Green square", ((TextView) page(1).findViewById(R.id.title)).getText().toString());
		assertEquals("A green square on white.", ((TextView) caption(1)).getText().toString());
		// The photo loads asynchronously, so the test waits on the page, with a limit of 10000,
		// before checking the drawable.
		AppStart.awaitImages(page(1), 10000);
		assertNotNull(((ImageView) page(1).findViewById(R.id.photo)).getDrawable());
		// The pager reported its first page once and the viewer let go of it.
		assertNull(viewer.pager.pageListener);

		swipeTo(2);
		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals("Blue triangle", ((TextView) page(2).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void withoutAnIndexItOpensAtTheFirstPhoto() {
		open(null);
		assertEquals(0, viewer.pager.getCurrentItem());
		assertEquals("Red circle", ((TextView) page(0).findViewById(R.id.title)).getText().toString());
	}

	@Test
	public void aPageRestoredAfterRotationStillShowsItsPhoto() throws Exception {
		open(2);
		// Recreation mimics a rotation; the current item must come back from saved state, and the
		// restored page must load its photo again.
		controller.recreate();
		viewer = controller.get();
		assertEquals(2, viewer.pager.getCurrentItem());
		AppStart.awaitImages(page(2), 10000);
		assertNotNull(((ImageView) page(2).findViewById(R.id.photo)).getDrawable());
	}

	@Test
	public void captionsToggleAnimatesTheCurrentPageAndHoldsForLaterPagesAndRotation() {
		open(0);
		shadowOf(viewer).clickMenuItem(R.id.captions);
		// The next task is the posted ViewAnimationStarter.
		shadowOf(Looper.getMainLooper()).runOneTask();
		// The current page hides its caption with an animation, while the already built page 1 is
		// hidden at once without one.
		assertEquals(View.INVISIBLE, caption(0).getVisibility());
		assertNotNull(caption(0).getAnimation());
		assertEquals(View.INVISIBLE, caption(1).getVisibility());
		assertNull(caption(1).getAnimation());

		swipeTo(2);
		assertEquals(View.INVISIBLE, caption(2).getVisibility());

		// While swiping, the current and the next page follow the state.
		((PhotoViewerFragment) viewer.photoAdapter.fragments.get(1).get()).setCaptionVisible(true, false);
		// Position 1 at offset 0.5 puts pages 1 and 2 on screen, so page 1's caption, forced
		// visible above, is put back to the hidden state.
		viewer.onPageScrolled(1, 0.5f, 10);
		assertEquals(View.INVISIBLE, caption(1).getVisibility());

		controller.recreate();
		viewer = controller.get();
		// The hidden state survives recreation, and a second toggle shows the caption again.
		assertEquals(View.INVISIBLE, caption(2).getVisibility());
		shadowOf(viewer).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, caption(2).getVisibility());
	}

	@Test
	public void shareCopiesThePhotoAndOffersItThroughTheFileProvider() throws Exception {
		open(0);
		// A RoboMenu lets the test inflate and inspect the options menu directly.
		RoboMenu menu = new RoboMenu(viewer);
		viewer.onCreateOptionsMenu(menu);
		MenuItem share = menu.findItem(R.id.share);
		assertEquals("Share", share.getTitle().toString());
		assertNotNull(share.getIcon());
		assertNotNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));

		shadowOf(viewer).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(viewer).getNextStartedActivity();
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared URI must come from the provider's files path and name a numbered .png copy.
		assertTrue(stream.toString(), stream.toString().matches("content://com\\.ixlerel\\.dev613753\\.app812731\\.provider/files/\\d+\\.png"));
		// Page 0 is the red circle, so the copy must match that asset byte for byte.
		assertArrayEquals(asset(GALLERY + "red_circle.png"), read(app.getContentResolver().openInputStream(stream)));

		// A plain file where the files folder should be makes the copy fail: nothing is offered.
		File files = viewer.getFilesDir();
		for (File file : files.listFiles()) {
			file.delete();
		}
		// Both steps must succeed, or the setup for the failure case is not in place.
		assertTrue(files.delete() && files.createNewFile());
		shadowOf(viewer).clickMenuItem(R.id.share);
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	@Test
	public void setAsWallpaperFromThePhotosContextMenuAndTheOptionsItem() {
		open(1);
		// With the permission granted, the context menu goes straight to the attach-data chooser.
		shadowOf(app).grantPermissions(WRITE);
		AlertDialog menu = longPress(page(1).findViewById(R.id.photo));
		choose(menu, "Set as wallpaper");
		assertAttachDataChooser(viewer, wallpaper("wallpaper.png"));

		shadowOf(app).denyPermissions(WRITE);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		// Without the permission, the options item requests it with request code 2.
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		// Drains any started activity so the next check sees only what the permission result
		// starts.
		shadowOf(viewer).getNextStartedActivity();
		viewer.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(viewer).getNextStartedActivity());
		viewer.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		// A granted result resumes the wallpaper flow, which this time writes wallpaper1.png.
		assertAttachDataChooser(viewer, wallpaper("wallpaper1.png"));
	}

	@Test
	public void theRationaleAsksOnlyFromItsPositiveButton() {
		open(0);
		// When a rationale is due, the click shows the rationale dialog instead of requesting the
		// permission.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		assertRationaleButtons(viewer);
	}

	@Test
	public void hasThePinnedThemeItsTitleAndNavigationToTheGrid() {
		open(0);
		assertEquals(R.style.DetailOverrides_PinnedNoImage, (int) shadowOf(viewer).callGetThemeResId());
		assertEquals("Photo Gallery", viewer.getSupportActionBar().getTitle().toString());
		// Home opens a list dialog of screens; picking item 0 starts the grid activity.
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		android.support.v7.app.AlertDialog screens = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Photo Gallery", screens.getListView().getAdapter().getItem(0).toString());
		screens.getListView().performItemClick(null, 0, 0);
		assertEquals(Photogallery_1593662301_3fe5127a34.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
	}
}
