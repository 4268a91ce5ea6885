/*
 * Exercises the grid screen under Robolectric. It checks the tile count, the column arithmetic and
 * spacing, tile clicks and long-press menus, and sharing through the asset provider. It also
 * covers the wallpaper flow with its permission request, rationale and fallbacks, and the action
 * bar and ad state. Each test gets a freshly set-up activity from launch(), and the recycler's
 * children are the visible tiles in adapter order. The static helpers at the end are shared with
 * the viewer's tests, so their assumptions matter beyond this class: the newest dialog is the one
 * wanted, and the last broadcast is the media scan.
 */
package com.ixlerel.dev613753.app812731;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryGridTest {

	/**
	 * The asset folder of the gallery photos, ending in a slash so that file names can be appended
	 * directly.
	 */
	static final String GALLERY = "Photogallery_1593662301_3fe5127a34/gallery_0/";
	/**
	 * The permission the screen checks before writing a wallpaper copy to shared storage.
	 */
	static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<Photogallery_1593662301_3fe5127a34> controller;
	private Photogallery_1593662301_3fe5127a34 grid;
	private RecyclerView recycler;

	@Before
	public void launch() {
		// setup() takes the screen through create to resume, so the recycler is laid out and has
		// children before each test runs.
		controller = Robolectric.buildActivity(Photogallery_1593662301_3fe5127a34.class).setup();
		grid = controller.get();
		recycler = grid.findViewById(R.id.recycler);
	}

	@Test
	public void showsOneSpacedTilePerIndexFileWithItsDecodedPhoto() throws Exception {
		// There is one tile for each entry in the index-files array, whatever that array holds.
		assertEquals(app.getResources().getStringArray(R.array.Photogallery_1593662301_3fe5127a34_photo_index_files).length, recycler.getAdapter().getItemCount());
		// 320 x 470 px: a third of 320 is 106, 320 / 106 = 3 columns with a remainder, so 4 of 80 px.
		assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		Rect offsets = new Rect();
		// Any child and a blank State will do here, because the decoration gives every position
		// the same offsets.
		recycler.getItemDecorationAt(0).getItemOffsets(offsets, recycler.getChildAt(0), recycler, new RecyclerView.State());
		// The two halves add up, so neighbouring tiles sit 4 px apart.
		assertEquals(new Rect(2, 2, 2, 2), offsets);

		// Waits up to 10 s for the loader callbacks to clear the thumbnails' tags.
		AppStart.awaitImages(recycler, 10000);
		// The expected centre colours of the first three photos, in adapter order.
		int[] colours = {Color.rgb(220, 30, 30), Color.rgb(30, 160, 50), Color.rgb(30, 70, 220)};
		for (int i = 0; i < colours.length; i++) {
			ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
			// Each thumbnail is one column wide: 320 / 4 = 80.
			assertEquals(80, thumbnail.getLayoutParams().width);
			Bitmap photo = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
			// ORing with 0xFF000000 forces full alpha, so only the colour channels are compared.
			assertEquals(colours[i], photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2) | 0xFF000000);
		}
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aScreenThatDividesEvenlyKeepsThreeColumns() {
		// Here a third of 360 is 120, and 360 / 120 = 3 leaves no remainder, so the count stays at
		// 3 and each thumbnail is 120 px wide.
		assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
		assertEquals(120, ((ImageView) recycler.getChildAt(0).findViewById(R.id.thumbnail)).getLayoutParams().width);
	}

	@Test
	public void tappingATileOpensTheViewerAtItsPosition() {
		// This is the second tile, so the viewer must be opened at index 1.
		recycler.getChildAt(1).performClick();
		Intent intent = shadowOf(grid).getNextStartedActivity();
		assertEquals(Photogallery_1593662301_3fe5127a34_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void shareOffersTheAssetThroughItsProvider() throws Exception {
		// The third tile is blue_triangle.png, as the URI check below confirms.
		AlertDialog menu = longPress(recycler.getChildAt(2));
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		choose(menu, "Share");
		Intent chooser = shadowOf(grid).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The type is read from the send intent itself, not from the provider's getType.
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The authority is the provider's full class name, and the rest of the URI is the asset
		// path, which the provider opens after stripping the leading slash.
		assertEquals("content://com.ixlerel.dev613753.app812731.provider.FileAssetProvider/" + GALLERY + "blue_triangle.png", stream.toString());
		// Reading back through the content resolver shows that the provider serves the asset's
		// exact bytes.
		assertArrayEquals(asset(GALLERY + "blue_triangle.png"), read(app.getContentResolver().openInputStream(stream)));
	}

	@Test
	public void setAsWallpaperCopiesUnderAFreeNameAndOffersAttachData() throws Exception {
		// Granted up front, so the menu choice goes straight to copying the photo.
		shadowOf(app).grantPermissions(WRITE);
		choose(longPress(recycler.getChildAt(0)), "Set as wallpaper");
		// The first tile's photo is red_circle.png, but the first copy takes the plain name
		// wallpaper.png.
		File copy = wallpaper("wallpaper.png");
		assertArrayEquals(asset(GALLERY + "red_circle.png"), read(new java.io.FileInputStream(copy)));
		assertAttachDataChooser(grid, copy);

		// Because wallpaper.png already exists, the second copy gets the next free name,
		// wallpaper1.png.
		choose(longPress(recycler.getChildAt(1)), "Set as wallpaper");
		assertTrue(wallpaper("wallpaper1.png").exists());
	}

	@Test
	public void withoutPermissionItIsAskedForWithCode2AndOnlyAGrantGoesOn() {
		choose(longPress(recycler.getChildAt(0)), "Set as wallpaper");
		// Request code 2 is the code that onRequestPermissionsResult is called back with below.
		assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
		// Robolectric records the permission request as a started activity; taking it here leaves
		// the later null check to see only what the results start.
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(grid).getNextStartedActivity().getAction());

		// An empty results array, as when a request is cancelled, must not lead on to the copy;
		// neither must a denial.
		grid.onRequestPermissionsResult(2, new String[]{WRITE}, new int[0]);
		grid.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(grid).getNextStartedActivity());
		// Only a grant reaches the copy and the chooser.
		grid.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertAttachDataChooser(grid, wallpaper("wallpaper.png"));
	}

	@Test
	public void theRationaleAsksOnlyFromItsPositiveButton() {
		// Makes the screen show its rationale dialog instead of asking for the permission straight
		// away.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
		choose(longPress(recycler.getChildAt(0)), "Set as wallpaper");
		assertRationaleButtons(grid);
	}

	@Test
	public void withNoAppForTheChooserTheFallbackThenTheStreamSetsIt() throws Exception {
		shadowOf(app).grantPermissions(WRITE);
		// With checkActivities on, starting an intent that nothing resolves fails, so with no app
		// for the chooser the screen has to take a fallback; the picker registered below gives
		// ACTION_SET_WALLPAPER a handler.
		shadowOf(app).checkActivities(true);
		ResolveInfo picker = new ResolveInfo();
		picker.activityInfo = new ActivityInfo();
		picker.activityInfo.packageName = "picker";
		picker.activityInfo.name = "picker.Pick";
		picker.isDefault = true;
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
		choose(longPress(recycler.getChildAt(0)), "Set as wallpaper");
		assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());

		int sdk = Build.VERSION.SDK_INT;
		// Pretends to be API 18, below KitKat, so canUseFallback is false and the photo's stream
		// is set directly. The real level is restored in finally so that other tests see it.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
		try {
			choose(longPress(recycler.getChildAt(2)), "Set as wallpaper");
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// The shadow WallpaperManager holds the bitmap that the stream path set.
		assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));
		// The screen's change receiver must show its toast only once, even when two change
		// broadcasts arrive.
		assertWallpaperToastOnce();
	}

	@Test
	public void aWallpaperChangeMadeElsewhereIsSilentAndTheReceiverLeavesOnDestroy() {
		// A wallpaper change not started from this screen must show no toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());
		controller.pause().stop().destroy();
		// After destroy, no receiver for the change action is left registered.
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_WALLPAPER_CHANGED)));
	}

	@Test
	public void hasItsThemeAndTitleAndNoNavigationOrAds() {
		// The theme matches the base class default.
		assertEquals(R.style.DetailOverrides_UnpinnedNoImage, (int) shadowOf(grid).callGetThemeResId());
		assertEquals("Photo Gallery", grid.getSupportActionBar().getTitle().toString());
		// With home-as-up off, usesNavigationDrawer is false on this screen.
		assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
		// The banner layout exists but stays empty.
		assertEquals(0, ((LinearLayout) grid.findViewById(R.id.contentAdLayout)).getChildCount());
		assertFalse(new AndromoActivity.AdPolicy().allowsAds(grid, "none"));
		// Both helpers must report that they are disabled, not loaded and unable to show.
		for (InterstitialHelperBase helper : new InterstitialHelperBase[]{new AppBrainInterstitialHelper(), new NullInterstitialHelper()}) {
			assertFalse(helper.isEnabled() || helper.isLoaded() || helper.canShow(grid));
		}
	}

	// Shared with the viewer's tests.

	static AlertDialog longPress(View view) {
		// performLongClick returns true only when a listener consumed the press; idling then lets
		// the context-menu dialog appear.
		assertTrue(view.performLongClick());
		shadowOf(Looper.getMainLooper()).idle();
		// Assumes the newest dialog is the context menu that was just opened.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void choose(AlertDialog menu, String title) {
		// Items are matched by title rather than position, so a change in menu order is harmless;
		// an unknown title fails the test.
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			if (title.equals(((MenuItem) menu.getListView().getAdapter().getItem(i)).getTitle().toString())) {
				shadowOf(menu).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + title);
	}

	static void assertAttachDataChooser(android.app.Activity screen, File copy) {
		assertTrue(copy.exists());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so it must be the media scan of the copy.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(copy.getAbsolutePath(), scan.getData().getPath());
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		// The data must be a MediaStore images URI, not a file path.
		assertTrue(attach.getData().toString().startsWith(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
		// Both grant flags must be set; the mask ignores any other flags.
		assertEquals(grants, attach.getFlags() & grants);
	}

	static void assertRationaleButtons(android.app.Activity screen) {
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button must dismiss the dialog without requesting anything; the dialog is
		// then shown again to try the positive button.
		rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(rationale.isShowing());
		assertNull(shadowOf(screen).getLastRequestedPermission());
		rationale.show();
		rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button asks with the same code 2 that is used when there is no rationale.
		assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
	}

	static void assertWallpaperToastOnce() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// Two broadcasts must give one toast; the toast count covers the whole test, so any
		// earlier toast would break this check.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
	}

	static File wallpaper(String name) {
		// Copies are written to a fixed subfolder of the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BTS ARMY WALLPAPERS HD/" + name);
	}

	static byte[] asset(String path) throws IOException {
		return read(RuntimeEnvironment.getApplication().getAssets().open(path));
	}

	static byte[] read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			// try-with-resources closes the caller's stream even if reading fails.
			return stream.readAllBytes();
		}
	}
}
