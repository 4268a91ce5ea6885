/*
 * Shows the photos bundled as assets in a swipeable pager, with a caption toggle, sharing and a
 * set-as-wallpaper action. The adapter builds one PhotoViewerFragment per entry of a file-name
 * string array, and keeps weak references to the pages it creates so the caption toggle can reach
 * pages the pager has preloaded. Sharing copies the asset into private storage and exposes it
 * through a FileProvider. Setting a wallpaper first asks for external write permission, then
 * either streams the asset to WallpaperManager or copies it to public Pictures storage and offers
 * an attach-data chooser.
 */
package com.ixlerel.dev613753.app812731;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager's page changes, so caption visibility follows the page being shown.
 */
public class Photogallery_1593662301_3fe5127a34_Content extends AndromoActivity implements ViewPager.OnPageChangeListener  {

	/**
	 * Static, so every instance of this activity shares one policy; shouldShowAds asks it with the
	 * placement key "none".
	 */
	private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();

    @Override
    protected final boolean shouldShowAds() {
        return adPolicy.allowsAds(this,"none");
    }

    /**
     * An inner (non-static) receiver, so it can read and clear the activity's wallpaperPending
     * flag; a wallpaper change with no pending request shows nothing.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only informs user once that pending wallpaper has been successfully set
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	/**
	 * Returns the MediaStore content URI for an image file, looked up by its absolute path in the
	 * DATA column. If no row matches but the file exists, it inserts a new row and returns that
	 * row's URI; otherwise it returns null. The cursor is closed on every path.
	 */
	private static Uri findMediaUri(Context context, File file) {

        String absolutePath = file.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.ImageColumns._ID },
                MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[] { absolutePath }, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {

                // The row id becomes the last path segment, e.g. id 42 gives
                // EXTERNAL_CONTENT_URI/42.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return Uri.withAppendedPath(baseUri, "" + id);

            } else {
                // file has been created by us, it is not imported to the Gallery yet
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);

                    // insert can itself return null, which callers handle the same as no match.
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUri(String baseDir,String name,String ext){
        String fileName = name + ext;
        File file = new File(baseDir, fileName);

        int i = 0;
        while (file.exists()){
            i++;
            fileName = name + i + ext;
            file = new File(baseDir, fileName);
        }
        return "file://"+baseDir+File.separator+fileName;
    }

	private Uri buildWallpaperUri(int index, boolean asWallpaper) {
		String assetPath = getPhotoAssetPath(index);
		if (assetPath == "") return null;
        Uri uri = Uri.parse(assetPath);
		if (uri == null) return null;

		// This is a cheap attempt to get at least the basic mime type.
        String filename = uri.getLastPathSegment();
        // The extension keeps its dot, e.g. photo12.png gives ".png".
        String extension = filename.substring(filename.lastIndexOf("."));
		String nicePart = filename;
        // With asWallpaper the base name becomes "wallpaper" and the asset's extension is kept,
        // e.g. photo12.png gives wallpaper.png, then wallpaper1.png.
        if (asWallpaper) {
            if (filename == null || "".equals(filename)) {
                nicePart = "wallpaper";
                extension = ".jpg";
            } else {
                extension = filename.substring(filename.lastIndexOf("."));
                nicePart = "wallpaper";
            }
        } else {
            if (filename == null || "".equals(filename)) {
                nicePart = "image";
                extension = ".jpg";
            }
        }

        File publicStorageDir;

        // From FROYO on, the platform's public Pictures directory is used; on earlier versions the
        // same location is assembled from the external storage root plus "Pictures".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {

            publicStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS ARMY WALLPAPERS HD");

        } else {

            String sdcard = Environment.getExternalStorageDirectory() + File.separator + "Pictures";
            publicStorageDir = new File(sdcard + File.separator + "BTS ARMY WALLPAPERS HD");

        }

        // The result of mkdirs is not checked; if the folder cannot be made, opening the output
        // file throws IOException, which the catch below handles.
        if (!publicStorageDir.exists()) {
            publicStorageDir.mkdirs();
        }

		// Build a unique file uri in the public pictures folder for the asset.
		String parentDir = publicStorageDir.getAbsolutePath();

        // The copy's base name and extension come from the branches above, and the counter is
        // appended between them.
        String uriString = parentDir != null ? uniqueFileUri(parentDir, nicePart, extension) : null;
        uri = uriString != null ? Uri.parse(uriString) : null;

        if (uri != null) {

            File imageFile = new File(uri.getPath());

            try {

                // openFd works only for assets stored uncompressed in the package; a compressed
                // asset throws IOException, which lands in the catch below.
                AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);

                copyAsset(afd, imageFile);

                // tell media store about the new file so that it is immediately available to the user
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mediaScanIntent);

            } catch (IOException e) {
                e.printStackTrace();
                // A partial copy is removed so that it is never indexed or offered.
                imageFile.delete();
            }
        }

		return uri;
	}

	/**
	 * Streams the asset descriptor into dst in 8 KB chunks through buffered streams. Both streams
	 * are closed in finally, and an IOException from copying or closing is printed and rethrown to
	 * the caller.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
		final int BUFFER = 8192;

		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buf = new byte[BUFFER];
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dst));

			int count = 0;
			// read returns -1 at end of stream; each write passes only count bytes, so a short
			// last read adds no stale buffer data.
			while ((count = in.read(buf)) != -1) {
				out.write(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Sets caption visibility on the page at position and ignores positions outside
	 * 0..getCount()-1, such as position+1 past the last page during a drag. instantiateItem
	 * returns the fragment the adapter already holds, or builds one through getItem, and in both
	 * cases refreshes the weak reference for that position.
	 */
	private void updateFragmentAt(int position, boolean captionState, boolean animate) {

		if (position < 0 || position >= photoAdapter.getCount()) return;

		PhotoViewerFragment f = (PhotoViewerFragment)photoAdapter.instantiateItem(pager, position);
		if (f != null) f.setCaptionVisible(captionState, animate);
	}

	/**
	 * One listener serves both buttons, so it must check which to tell OK from Cancel.
	 */
	private void showConfirmDialog(String message, DialogInterface.OnClickListener listener) {
		new android.support.v7.app.AlertDialog.Builder(this)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok, listener)
			.setNegativeButton(android.R.string.cancel, listener)
			.create()
			.show();
	}

	/**
	 * Copies the asset into app-private files under a name made of the current millis plus the
	 * asset's extension, e.g. <millis>.jpg. It then builds an ACTION_SEND intent whose stream is a
	 * FileProvider content URI, with read access granted to the receiver. Returns null when
	 * sharing is off, when the index has no asset, or when any step throws.
	 */
	private Intent createShareIntent(int index) {
		if (!allowShare) return null;

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		String photoPath = getPhotoAssetPath(index);
		if (photoPath != "") {
			// This holds only the extension, dot included, until the timestamp is prefixed on the
			// next line.
			String filename = photoPath.substring(photoPath.lastIndexOf("."));
			filename = System.currentTimeMillis() + filename;
			File photoFile = new File(getFilesDir(), filename);
			try {
				InputStream is = getAssets().open(photoPath);
				FileOutputStream fos = null;
				try {
					int size = 1024;
					byte[] buffer = new byte[size];
					int len = 0;
					fos = new FileOutputStream(photoFile);
					// read with a non-zero length returns -1 at end of stream, so the > 0 test
					// ends the loop there.
					while ((len = is.read(buffer, 0, size)) > 0) {
						fos.write(buffer, 0, len);
					}
				} finally {
					if (fos != null) {
						fos.close();
					}
					is.close();
				}

				// The authority is the package name plus ".provider" and must match a FileProvider
				// declared for this app; a mismatch throws and is caught below, which returns
				// null.
				Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", photoFile);
				shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

				return shareIntent;

			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Wraps the share intent in a system chooser titled share_using, or returns null when no share
	 * intent can be built.
	 */
	private Intent createShareChooser(int index) {
		if (!allowShare) return null;

		Intent shareIntent = createShareIntent(index);
		if (shareIntent != null) return Intent.createChooser(shareIntent, getString(R.string.share_using));

		return null;
	}

	/**
	 * Maps a pager position to an asset path under the gallery folder. It returns the empty string
	 * for an index out of range or a blank array entry, and callers check for that before using
	 * the path.
	 */
	private String getPhotoAssetPath(int position) {
		String[] files = getResources().getStringArray(R.array.Photogallery_1593662301_3fe5127a34_photo_files);
		return (position >= 0 && position < files.length && !files[position].isEmpty()) ? "Photogallery_1593662301_3fe5127a34/gallery_0/" + files[position] : "";
	}

	/**
	 * Set just before a direct setStream call, and cleared on failure or by
	 * WallpaperChangeReceiver, so the success toast appears once per direct set. The chooser path
	 * never sets it.
	 */
	private boolean wallpaperPending = false;

	/**
	 * On versions before GINGERBREAD, when the helper reports no stream support, this streams the
	 * asset straight to WallpaperManager; otherwise it hands off to the set-as chooser.
	 */
	private void setAsWallpaper(int index) {

        if (!allowWallpaper) return;

        // Both conditions must hold for the direct path; any other device goes through
        // showSetAsChooser.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsStreamSetting()) {

            String photoPath = getPhotoAssetPath(index);
            if (photoPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(is);
                    } finally {
                        is.close();
                    }
                } catch (IOException e1) {
                    // Clearing the flag here stops a later, unrelated wallpaper change from
                    // showing the success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else {

            showSetAsChooser(index);

        }
	}

	/**
	 * Copies the asset to public storage, resolves or inserts its MediaStore URI, then offers the
	 * apps that accept ACTION_ATTACH_DATA for an image. If no such activity exists, it opens the
	 * helper's fallback when one is available, and otherwise streams the asset to WallpaperManager
	 * directly.
	 */
	private void showSetAsChooser(int index) {
        if (!allowWallpaper) return;

		String photoPath = getPhotoAssetPath(index);
		if (photoPath != "") {

            // allowWallpaper is true at this point because of the check above, so the copy is
            // named wallpaper plus a counter and the asset's extension.
            Uri destUri = buildWallpaperUri(index,allowWallpaper);
            Uri mediaUri = findMediaUri(this, new File(destUri.getPath()));

            if (mediaUri != null) {

                Intent editIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                editIntent.setDataAndType(mediaUri, "image/*");
                editIntent.putExtra("mimeType", "image/*");
                // Read and write grants let the chosen app open the MediaStore item.
                editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // the user can choose the app
                Intent chooserIntent = Intent.createChooser(editIntent, getString(R.string.set_as_chooser_title));
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {

                    startActivity(chooserIntent);

                } catch (ActivityNotFoundException activityNotFoundException) {

                    // Only reached when no activity can handle the chooser intent.
                    if (WallpaperHelper.canUseFallback()) {
                        WallpaperHelper.openFallback(this);
                    } else {
                        // fall back to setting wallpaper directly
                        try {
                            if (photoPath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                } catch (IOException e1) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            // nothing to do
                        }
                    }

                }
            }
		}
	}

	/**
	 * Matched against requestCode in onRequestPermissionsResult; the direct request below passes
	 * the literal 2, so both routes report under the same code.
	 */
	private int permissionRequestCode;

	/**
	 * Shared entry point for the context and options menu wallpaper items. With
	 * WRITE_EXTERNAL_STORAGE already granted, it goes straight to setAsWallpaper for the current
	 * page. Otherwise it requests the permission, first showing a rationale dialog when the system
	 * says one is due, and the work resumes in onRequestPermissionsResult.
	 */
	private void requestWallpaperPermission() {

		// Check if we have write permission
		permissionRequestCode = 2;
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                showConfirmDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Photogallery_1593662301_3fe5127a34_Content.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                });

            } else {

                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);

                // The permission request callback is the result of this call.

            }

		} else {

			int index = pager.getCurrentItem();

			// If we already have permission, show the "set as" chooser
			setAsWallpaper(index);

		}

	}

	int selectedIndex = -1;

	/**
	 * When true, onCreate opens the pager at the index_position extra of the launching intent.
	 */
	private boolean restoreIndex = true;
	/**
	 * Fixed when the activity is built; gates the context menu item, the options menu item and
	 * both wallpaper paths.
	 */
	private boolean allowWallpaper = !FeatureFlags.isWallpaperDisabled();
	private boolean allowShare = true;
	private boolean showCaptions = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	// convenience class that produces a new PhotoViewerFragment for a resource in the pager's asset directory
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Maps each position to a weak reference to the page fragment last instantiated there.
		 * destroyItem clears the reference but leaves the key, so readers must also check get()
		 * for null.
		 */
		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count is read from the same array as getPhotoAssetPath, so both use the same
			// bounds.
			return getResources().getStringArray(R.array.Photogallery_1593662301_3fe5127a34_photo_files).length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			WeakReference<Fragment> pageRef = fragments.get(position);
			if (pageRef != null) {
				pageRef.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if (obj != null) {
				PhotoViewerFragment f = (PhotoViewerFragment)obj;
				// Any older reference at this position is cleared before it is replaced.
				WeakReference<Fragment> pageRef = fragments.get(position);
				if (pageRef != null) {
					pageRef.clear();
				}
				fragments.put(position, new WeakReference<>(f));
			}
			return obj;
		}

		/**
		 * Builds a page from the parallel files, titles and captions arrays at the same index, so
		 * titles and captions need at least as many entries as files. The current captionState is
		 * passed in, so new pages start in the toggled state.
		 */
		@Override
		public Fragment getItem(int position) {
			Resources res = getResources();
			if (res != null) {
				String[] files = res.getStringArray(R.array.Photogallery_1593662301_3fe5127a34_photo_files);
				String[] titles = res.getStringArray(R.array.Photogallery_1593662301_3fe5127a34_photo_titles);
				String[] captions = res.getStringArray(R.array.Photogallery_1593662301_3fe5127a34_photo_captions);
				if (files != null && titles != null && captions != null) {
					return PhotoViewerFragment.newInstance("Photogallery_1593662301_3fe5127a34/gallery_0/" + files[position], titles[position], captions[position], captionState, imageLoader);
				}
			}
			return null;
		}
	}

	PhotoPagerAdapter photoAdapter;
	PhotoViewPager pager;

	@Override
	protected final int getThemeStyle() {
		// Maps each unpinned detail theme to its pinned counterpart; any other theme passes
		// through unchanged.
		int themeResId = super.getThemeStyle();
		// Overrides for this specific detail's theme
		if (themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (themeResId == R.style.DetailOverrides_UnpinnedNoImage) {
			themeResId = R.style.DetailOverrides_PinnedNoImage;
		}
		return themeResId;
	}

	@Override
	protected final boolean usesNavigationDrawer() {
		return true;
	}

	@Override
	protected final void setMainLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityName() {
		return "Photo";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Photogallery_1593662301_3fe5127a34_activity_title);
	}

	@Override
	public final void loadAdBanner() {
		super.loadAdBanner();
		AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerSlot.CONTENT);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Starts from showCaptions, then is overwritten from saved state in onCreate and
	 * onRestoreInstanceState, which default to true when the key is absent.
	 */
	private boolean captionState = showCaptions;

	private ImageLoader imageLoader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initToolbar();

		captionState = savedInstanceState != null ? savedInstanceState.getBoolean(Key.CAPTION_STATE, true) : showCaptions;

		imageLoader = ImageLoader.create(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any wallpaper action can run, so the success broadcast is not missed.
		registerReceiver(wallpaperReceiver, filter);

		photoAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);

		int pageMarginDp = 16;
		// Converts 16 dp between pages to pixels, e.g. 32 px at density 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMarginDp, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		pager.setAdapter(photoAdapter);
		pager.setOnPageChangeListener(this);

		if (restoreIndex) {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// -1 marks a missing extra, and the pager then stays on its first page.
			int selectedIndex = extras != null ? extras.getInt("index_position", -1) : -1;
			if (selectedIndex != -1) {
				// false jumps to the page without the scroll animation.
				pager.setCurrentItem(selectedIndex, false);
			}
		}

	    AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerSlot.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// group id, item id, order, title
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (allowWallpaper) {
			// Items are told apart by group id, 1 for wallpaper and 3 for share, because
			// onContextItemSelected switches on getGroupId.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (allowShare) {
		    menu.add(3,0,0,R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = pager.getCurrentItem();
		if (index == -1) return super.onContextItemSelected(item);

		switch (item.getGroupId()) {
			case 1: {
				if (allowWallpaper) {
					requestWallpaperPermission();
				}
			}
			break;
			case 2:
			break;
			case 3: {
				if (allowShare) {
					Intent intent = createShareChooser(index);
					if (intent != null) {
						startActivity(intent);
					}
				}
			}
			break;
			default: return super.onContextItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// The captions and wallpaper items come from the menu resource and are removed when
			// disabled; share is added in code and pinned to the action bar.
			if (!showCaptions) {
				menu.removeItem(R.id.captions);
			}

			if (!allowWallpaper) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (allowShare) {
			MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Bundle key for the caption toggle, shared by the save path and both restore paths.
	 */
	public interface Key {
		final static String CAPTION_STATE = "CaptionState";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.captions:
			// The toggle first updates the current page with animation, then the other live pages
			// without.
			captionState = !captionState;
			// Immediately show or hide the caption of current fragment
			int index = pager.getCurrentItem();
			updateFragmentAt(index, captionState, true);

			// Update the ones pre-loaded by ViewPager
			for (int i = 0; i < photoAdapter.getCount(); i++) {

		        // Only pages still referenced are updated; pages created later pick up the new
		        // state through getItem.
		        WeakReference<Fragment> pageRef = photoAdapter.fragments.get(i);
		        PhotoViewerFragment page = pageRef != null ? (PhotoViewerFragment)pageRef.get() : null;

				if (i != index && page != null) {
					page.setCaptionVisible(captionState, false);
				}
			}
			return true;
		 case R.id.share:
	            Intent shareChooser = createShareChooser(pager.getCurrentItem());
	            if (shareChooser != null) {
	                startActivity(shareChooser);
	            }
	            return true;
		case R.id.set_as_wallpaper:
			requestWallpaperPermission();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses the page shown when the result arrives, which may differ from the page
					// shown when the request began.
					int index = pager.getCurrentItem();
					setAsWallpaper(index);
				}
				return;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores the toggle so that pages rebuilt after this point start in the saved state.
			captionState = savedInstanceState.getBoolean(Key.CAPTION_STATE, true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			// Saved so the caption toggle survives recreation; it is read back in onCreate and
			// onRestoreInstanceState.
			outState.putBoolean(Key.CAPTION_STATE, captionState);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a drag both visible pages, position and position+1, get the current caption
		// state; on the last page the +1 call is dropped by the bounds check.
		updateFragmentAt(position, captionState, false);
		updateFragmentAt(position + 1, captionState, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.pageListener = null;

		// Reapplies the caption state to the page that settled as current.
		updateFragmentAt(position, captionState, false);
	}

}
