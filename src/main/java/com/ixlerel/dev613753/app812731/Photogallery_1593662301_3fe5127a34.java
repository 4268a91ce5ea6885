/*
 * Shows the photos bundled in the app's assets as a scrolling grid of square thumbnails, opens a
 * detail screen when one is tapped, and on long press offers to set the photo as wallpaper or to
 * share it. The wallpaper path runs from onContextItemSelected through a storage permission check
 * to setAsWallpaper. That method either streams the asset straight to WallpaperManager, or copies
 * it into the public Pictures folder, registers the copy with MediaStore and offers an ATTACH_DATA
 * chooser. A receiver registered in onCreate and unregistered in onDestroy shows a success toast
 * only while wallpaperPending is set. Sharing hands a content URI built from the asset path to a
 * send chooser.
 */
package com.ixlerel.dev613753.app812731;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Photogallery_1593662301_3fe5127a34 extends AndromoActivity implements PhotoClickListener {
    /**
     * Read once at class load. The static nested ThumbnailHolder also reads it to decide whether
     * long press builds a context menu at all.
     */
    private static boolean allowWallpaper = !FeatureFlags.isWallpaperDisabled();
    private static boolean allowShare = true;
    private static AndromoActivity.AdPolicy adPolicy = new AndromoActivity.AdPolicy();
    /**
     * -1 means not yet known; onCreate then fills it from SelectedIndexProvider.
     */
    int selectedIndex = -1;
    PhotoAdapter photoAdapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a wallpaper permission request; onRequestPermissionsResult acts only on code
     * 2.
     */
    int permissionRequestCode;

    /**
     * Photo index picked from the context menu, kept so the permission result callback can finish
     * the action for the same photo.
     */
    private int pendingMenuPosition;
    private int pendingIndex = -1;
    /**
     * True only between a setStream attempt by this activity and the next wallpaper-changed
     * broadcast; an IOException resets it.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * thumbnailSize and columnCount are derived from the display in onCreate.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value gives a single-column list.
     */
    private int layoutMode = 1;

    private Uri buildWallpaperUri(int index, boolean asWallpaper) {
        // get file's asset path:
        String assetPath = getPhotoAssetPath(index);
        if (assetPath == "") return null;

        Uri desiredUri = Uri.parse(assetPath);
        if (desiredUri != null) {
            // prepare destination name
            String suggestedName = desiredUri.getLastPathSegment();
            // The extension keeps its dot, e.g. "photo.png" gives ".png".
            String sourceFileExt = suggestedName.substring(suggestedName.lastIndexOf("."));

            String name = "image";
            String ext = ".jpg";
            // With asWallpaper the copy is named "wallpaper" with the source extension, e.g.
            // "photo.png" becomes "wallpaper.png". Otherwise the source file name is kept.
            if (asWallpaper) {
                name = "wallpaper";
                if (suggestedName != null && !"".equals(suggestedName)) {
                    ext = suggestedName.substring(suggestedName.lastIndexOf("."));
                }
            } else {
                if (suggestedName != null && !"".equals(suggestedName)) {
                    name = suggestedName;
                    ext = sourceFileExt;
                }
            }

            // construct destination path
            File destDir;
            String destPath;
            String publicDir = "BTS ARMY WALLPAPERS HD";
            // getExternalStoragePublicDirectory exists from API 8 on; older releases build the
            // same Pictures path by hand from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + publicDir);
            } else {
                destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + publicDir);
            }
            // mkdirs also creates missing parents. Its result is not checked, so a folder that
            // cannot be made shows up later as an IOException from the copy.
            if (!destDir.exists()) {
                destDir.mkdirs();
            }

            destPath = destDir.getAbsolutePath();
            if (destPath != null) {
                destPath = uniqueFileUri(destPath, name, ext);
            }

            Uri destUri = null;
            File destFile = null;
            if (destPath != null) {
                destUri = Uri.parse(destPath);
                if (destUri != null) {
                    destFile = new File(destUri.getPath());
                }
            }
            if (destFile != null) {
                try {
                    AssetFileDescriptor src = getResources().getAssets().openFd(assetPath);
                    copyAsset(src, destFile);
                    // The scan request lets gallery apps see the new file and gives it a
                    // MediaStore row, which findMediaUri looks up next.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial copy is removed so that it is never indexed or offered.
                    destFile.delete();
                }
            }
            // The URI is returned whether or not the copy succeeded; findMediaUri returns null for
            // a path with no file behind it, as after a failed copy.
            return destUri;
        }
        return null;
    }

    /**
     * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI, e.g. id 42 gives the images URI with "/42" appended. If no row
     * exists yet but the file does, as when the scan has not finished, a row holding only DATA is
     * inserted and its URI returned. Otherwise it returns null. The cursor is closed in finally on
     * every return path.
     */
    static private Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        String[] columns = {MediaStore.Images.Media._ID};
        String selector = MediaStore.Images.Media.DATA + "=? ";
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selector, new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the _ID column was requested, so the first row's id alone identifies the
                // image.
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                // insert in MediaStore
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUri(String dir, String name, String ext) {
        String fileName = name + ext;
        File file = new File(dir, fileName);
        int i = 0;
        while (file.exists()) {
            // Pre-increment makes the first numbered try 1, not 0.
            fileName = name + ++i + ext;
            file = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams the asset to dst in 8 KiB chunks and closes both streams in finally. Any IOException
     * is printed and rethrown, so buildWallpaperUri can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] data = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int read;
            // read returns -1 at end of stream; only read bytes are written, because the last
            // chunk is usually shorter than the buffer.
            while ((read = in.read(data)) != -1) {
                out.write(data, 0, read);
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
     * Maps a photo index to its asset path, e.g. entry "a.jpg" gives the gallery_0 folder path
     * ending in "/a.jpg". An empty entry gives "", which callers treat as no photo. The adapter
     * position is used directly as index, so photo_files must list photos in the same order as the
     * thumbnail array; an index past its end throws.
     */
    private String getPhotoAssetPath(int index) {
        String[] paths = getResources().getStringArray(R.array.Photogallery_1593662301_3fe5127a34_photo_files);
        String assetPath = "";
        if (!paths[index].isEmpty()) {
            assetPath = "Photogallery_1593662301_3fe5127a34/gallery_0/" + paths[index];
        }
        return assetPath;
    }

    private void setAsWallpaper(int index) {
        if (!allowWallpaper) {
            return;
        }
        // The stream is set directly only on releases before Gingerbread when WallpaperHelper
        // reports stream support; every other device goes through the chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && WallpaperHelper.supportsStreamSetting()) {
            // set as wallpaper directly:
            String assetPath = getPhotoAssetPath(index);
            if (assetPath != "") {
                try {
                    // The flag is raised before setStream, so the wallpaper-changed broadcast that
                    // follows is recognised as this activity's doing.
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(assetPath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                        manager.setStream(is);
                    } finally {
                        // The asset stream is closed even when setStream throws; the outer catch
                        // then clears the flag and tells the user.
                        is.close();
                    }
                } catch (IOException e) {
                    // failed, reset flag
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else {
            showSetAsChooser(index);
        }
    }

    /**
     * Lets another app set the photo. The asset is first copied to shared storage and given a
     * MediaStore content URI, because the receiving app cannot read this app's assets.
     * allowWallpaper is true past the guard, so the copy is named "wallpaper" plus the source
     * extension.
     */
    private void showSetAsChooser(int index) {
        if (!allowWallpaper) {
            return;
        }
        // set wallpaper via chooser intent
        String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
            Uri destUri = buildWallpaperUri(index, allowWallpaper);
            Uri mediaUri = findMediaUri(this, new File(destUri.getPath()));
            // Without a MediaStore entry there is nothing to hand over, so the request ends
            // silently.
            if (mediaUri == null) return;
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let whichever app is chosen open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK starts the chosen app in its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.canUseFallback()) {
                    WallpaperHelper.openFallback(this);
                } else {
                    try {
                        if (assetPath != "") {
                            try {
                                wallpaperPending = true;
                                InputStream is = getResources().getAssets().open(assetPath);
                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                try {
                                    manager.setStream(is);
                                } finally {
                                    is.close();
                                }
                            } catch (IOException e2) {
                                // failed, reset flag
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    } catch (NullPointerException resourcesNotFound) {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The item id is the adapter position that ThumbnailHolder.onCreateContextMenu stored, and the
     * group id picks the action: 1 wallpaper, 3 share. Group 2 is consumed with no action.
     * Position -1 and other groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1:
                    // wallpaper
                    if (!allowWallpaper) {
                        return true;
                    }

                    permissionRequestCode = 2;
                    pendingMenuPosition = index;
                    // Writing the copy to public storage needs WRITE_EXTERNAL_STORAGE. If it is
                    // missing, a rationale dialog is shown first when Android suggests one,
                    // otherwise permission is requested at once; either way the answer arrives in
                    // onRequestPermissionsResult with code 2.
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String rationale = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the OK button requests permission; Cancel drops the
                                    // wallpaper request without doing anything.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        // Request permission
                                        ActivityCompat.requestPermissions(Photogallery_1593662301_3fe5127a34.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(rationale)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // Request permission
                            ActivityCompat.requestPermissions(this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    2);
                        }
                    } else {
                        // Permission is already held, so the wallpaper is set immediately.
                        setAsWallpaper(pendingMenuPosition);
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    // share
                    if (!allowShare) {
                        return true;
                    }
                    // The MIME type is always image/jpeg, whatever the file's extension. An empty
                    // asset path leaves intent null, so no chooser opens.
                    Intent intent = null;
                    if (allowShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        String assetPath = getPhotoAssetPath(index);
                        if (assetPath != "") {
                            // The URI path is the asset path from getPhotoAssetPath, appended
                            // after the provider authority.
                            Uri uri = Uri.parse("content://com.ixlerel.dev613753.app812731.provider.FileAssetProvider/" + assetPath);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    return true;

                default:
                    break;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * An empty grantResults array, as from an interrupted request, counts as denial. On grant the
     * saved pendingMenuPosition is replayed through setAsWallpaper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingMenuPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy; removing either would leak the receiver or
        // unregister one never registered.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (selectedIndex == -1) {
            selectedIndex = SelectedIndexProvider.fetch(this);
        }
        initActivity();

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            @SuppressWarnings("deprecation") Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example on a 1080x1920 portrait screen: min(360, 640) = 360, 1080/360 = 3
            // columns, size 1080/3 = 360. On 1920x1080: min(640, 360) = 360, 1920/360 = 5 but 5.33
            // > 5 so 6 columns, size 1920/6 = 320.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounding the column count up and then shrinking the tile makes the columns fill the
            // whole width with no leftover strip.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            thumbnailSize = display.getWidth() / columnCount;
            // The item count comes from a fixed resource array, so content changes never resize
            // the list.
            recyclerView.setHasFixedSize(true);
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        // Fills the in-content ad slot; loadAdBanner loads the same slot again when called.
        AdLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.BannerSlot.CONTENT);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean usesNavigationDrawer() {
        return false;
    }

    @Override
    protected final String getActivityName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1593662301_3fe5127a34_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        // The policy decides with the key "none" for this screen.
        return adPolicy.allowsAds(this, "none");
    }

    @Override
    protected final void setMainLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadAdBanner() {
        super.loadAdBanner();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadBanner(this, contentAdLayout, AdConfig.BannerSlot.CONTENT);
    }

    /**
     * Looks up the detail activity by name at run time, so when that class is absent a tap does
     * nothing. CLEAR_TOP removes screens above an existing instance, and the tapped position
     * travels as "index_position".
     */
    @Override
    public final void openPhoto(int index) {
        try {
            Class contentActivity = Class.forName("com.ixlerel.dev613753.app812731.Photogallery_1593662301_3fe5127a34_Content");
            Intent intent = new Intent(this, contentActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnfe) {
            // no content activity, do nothing.
        }
    }

    /**
     * The system sends this broadcast for any wallpaper change, including ones made by other apps;
     * wallpaperPending limits the success toast to changes this activity started, and clearing it
     * makes the toast appear once.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Binds one thumbnail per entry of the photo_index_files array. Each bind builds the asset
     * path and asks ImageLoader for it; a drawable returned at once is shown immediately,
     * otherwise ImageTarget is handed the view to fill later.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        String[] fileNames;
        int fileListRes = R.array.Photogallery_1593662301_3fe5127a34_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        private ImageLoader imageLoader = null;

        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.create(context);
            resources = context.getResources();
            fileNames = resources.getStringArray(fileListRes);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumb = (ThumbnailHolder) holder;
            if (thumb != null && thumb.thumbnail != null) {
                // The tag marks which asset this recycled view is waiting for; it is cleared once
                // a synchronously returned drawable has been applied.
                String resName = "Photogallery_1593662301_3fe5127a34/gallery_0/" + fileNames[position];

                // Target that receives the image once it is loaded
                ImageTarget target = new ImageTarget(thumb.thumbnail, resName);

                // Set the image tag for the view UI component
                thumb.thumbnail.setTag(resName);

                // Request the bitmap via the image loader
                BitmapDrawable bitmap = imageLoader.load(resName, target);

                // If the bitmap is not null, we can apply it immediately
                if (bitmap != null) {
                    thumb.thumbnail.setImageDrawable(bitmap);
                    thumb.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        /**
         * Holds one grid cell, sized square to thumbnailSize. Taps go to the click listener, and
         * long presses build the wallpaper and share menu.
         */
        public static final class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.clickListener = listener;
                itemView.setOnClickListener(this);
                // With both actions disabled no context menu listener is attached, so a long press
                // shows nothing.
                if (allowWallpaper || allowShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be -1 while a layout is pending; openPhoto receives
                    // it unchanged.
                    int pos = getAdapterPosition();
                    clickListener.openPhoto(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int pos = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Each item's id is the adapter position and its group id selects the action,
                // matching the cases in onContextItemSelected.
                if (allowWallpaper) {
                    menu.add(1, pos, 0, R.string.photo_context_menu_wallpaper);
                }
                if (allowShare) {
                    menu.add(3, pos, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
