/*
 * Shows a grid of photos bundled as app assets and lets the user open one in a detail screen, or
 * long-press it to set it as wallpaper or share it. onCreate sizes square thumbnails from the
 * display, then wires up PhotoAdapter, which binds each thumbnail through a shared bitmap cache.
 * Context menu items carry the adapter position as their item id, with group 1 for wallpaper and
 * group 3 for share. The wallpaper route first checks write-storage permission and keeps the
 * position in pendingItemId so onRequestPermissionsResult can resume. wallpaperSetPending is
 * shared with a broadcast receiver that shows a success toast when the system reports a wallpaper
 * change.
 */
package com.solsano.co;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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

public class Gallery137584 extends AndromoActivity {
    /**
     * Static, so one instance is shared by every instance of this activity; it is used only by
     * isParentReachable.
     */
    private static AndromoActivity.ParentHelper helper = new AndromoActivity.ParentHelper();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 just before a permission request, and matched against case 2 in
     * onRequestPermissionsResult.
     */
    int permissionRequestCode;
    private boolean shareEnabled;
    private boolean wallpaperEnabled;
    /**
     * True only while a direct WallpaperManager.setStream attempt is waiting for its
     * WALLPAPER_CHANGED broadcast; it is cleared on failure or by the receiver.
     */
    private boolean wallpaperSetPending;
    /**
     * Adapter position of the photo chosen for wallpaper, kept across the asynchronous permission
     * request.
     */
    private int pendingItemId;
    int themeId = -1;
    private int selectedIndex = -1;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Computed in onCreate before the adapter exists; each PhotoViewHolder reads it when it sizes
     * its thumbnail, so it stays 0 until onCreate runs.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a plain vertical
     * list.
     */
    private int layoutType = 1;

    /**
     * Wallpaper actions are on unless WallpaperSupport.isDisabled() returns true, while sharing is
     * always on; both flags also decide whether holders register a context menu.
     */
    public Gallery137584() {
        this.wallpaperEnabled = !WallpaperSupport.isDisabled();
        this.shareEnabled = true;
        this.wallpaperSetPending = false;
    }

    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one item per entry of the photo index string array, so getItemCount is that array's
     * length.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        private BitmapCache bitmapCache = null;
        /**
         * These initializers run when the adapter is constructed and read the outer activity's
         * resources, so the file list is loaded once per adapter.
         */
        int arrayRes = R.array.Gallery137584_photo_index_files;
        Resources resources = Gallery137584.this.getResources();
        String[] photoFiles = resources.getStringArray(arrayRes);

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.bitmapCache = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The tag records which asset path this view currently expects; it is cleared only when
         * the cache returns a drawable at once, and otherwise the BitmapLoadTask handed to the
         * cache holds the target view and path.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;

            if (holder != null && holder.thumbnail != null)
            {
                // For example, an entry "a.jpg" becomes
                // "Gallery137584/gallery_769592_542273_137584/a.jpg" inside the APK assets.
                String assetPath = "Gallery137584/gallery_769592_542273_137584/" + photoFiles[position];
                BitmapLoadTask loadTask = new BitmapLoadTask(holder.thumbnail, assetPath);
                holder.thumbnail.setTag(assetPath);
                BitmapDrawable thumb = this.bitmapCache.getBitmap(assetPath, loadTask);
                if (thumb != null)
                {
                    holder.thumbnail.setImageDrawable(thumb);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The parent is passed so the row gets proper layout params, but attachToRoot is false
            // because RecyclerView attaches rows itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            PhotoViewHolder pvh = new PhotoViewHolder(v);
            return pvh;
        }

        /**
         * A tap opens the detail screen; a long-press menu is registered only when at least one of
         * wallpaper or share is enabled.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                if (Gallery137584.this.wallpaperEnabled || Gallery137584.this.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square cell of thumbnailSize pixels; this only works because
                    // onCreate sets thumbnailSize before calling setAdapter.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                // The adapter position is sent to the detail screen under the extra key
                // index_position.
                int position = getAdapterPosition();

                try {
                    // The detail activity is found by class name; if the class cannot be loaded,
                    // the exception is caught and the tap has no effect.
                    Class<?> clazzActivity = Class.forName("com.solsano.co.Gallery137584_Content");
                    Intent intent = new Intent(Gallery137584.this, clazzActivity);
                    // CLEAR_TOP makes an existing instance of the detail activity in this task
                    // come forward, closing activities above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);
                    ContentLauncher.start(Gallery137584.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // The position becomes the menu item id and the group id picks the action;
                // onContextItemSelected reads both back.
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery137584.this.wallpaperEnabled) {
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery137584.this.shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter wallpaperChangedFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(this.wallpaperChangeReceiver, wallpaperChangedFilter);

        // themeId is loaded from AppConfig only while it still holds its -1 default.
        if (themeId == -1) {
            themeId = AppConfig.getThemeId(this);
        }

        setToolbarTitle(R.string.Gallery137584_activity_title);

        this.recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;

            // Rounds the column count up whenever the width does not divide evenly; the recomputed
            // size then makes the columns fill the width exactly.
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount++;
            }

            thumbnailSize = display.getWidth() / columnCount;

            this.recyclerView.setHasFixedSize(true);

            // With layoutType fixed at 1, the grid branch is taken, with columnCount columns.
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }

            this.recyclerView.setLayoutManager(this.layoutManager);

            this.adapter = new PhotoAdapter(this);

            // Spacing is only added for the grid layout; the list layout gets none.
            if (this.layoutType == 1)
            {
                GridSpacingDecoration gridItemDecoration = new GridSpacingDecoration(this, 4.0F);
                this.recyclerView.addItemDecoration(gridItemDecoration);
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        // The ad container is looked up by id and handed to AdHelper once the list is set up.
        AdHelper.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery137584_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Parent navigation is decided by the shared helper for the "material" style.
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Indexes the photo_files array, which is separate from the adapter's photo_index_files array,
     * so the same position must be valid in both or this throws ArrayIndexOutOfBoundsException. An
     * empty entry returns "", which callers treat as no photo.
     */
    private String getPhotoPath(int position) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery137584_photo_files);

        if (!"".equals(photoFiles[position])) {
            photoPath = "Gallery137584/gallery_769592_542273_137584/" + photoFiles[position];
        }

        return photoPath;
    }

    private Uri copyPhotoToStorage(int position, boolean wallpaper) {
        String baseFilename;
        String extension;

        Uri destinationUri = null;
        File destinationFile = null;

        String sourceUriPath = getPhotoPath(position);
        if (sourceUriPath != "") {
            Uri sourceAssetUri = Uri.parse(sourceUriPath);
            if (sourceAssetUri != null) {
                String assetName = sourceAssetUri.getLastPathSegment();
                int extPos = assetName.lastIndexOf(".");
                String assetExtension = assetName.substring(extPos);
                // For a wallpaper copy, only the asset's extension is kept; for example
                // "sunset.png" becomes wallpaper.png, or wallpaper1.png if that name is taken.
                if (wallpaper) {
                    if (assetName == null || "".equals(assetName)) {
                        baseFilename = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = assetName.substring(assetName.lastIndexOf("."));
                        baseFilename = "wallpaper";
                    }
                } else if (assetName == null || "".equals(assetName)) {
                    baseFilename = "image";
                    extension = ".jpg";
                } else {
                    baseFilename = assetName;
                    extension = assetExtension;
                }

                File mediaPath;
                // From API 8 the standard public Pictures directory is used; older versions build
                // the same layout by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    mediaPath = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Modern Wall Lights");
                } else {
                    mediaPath = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Modern Wall Lights");
                }

                // Creates the folder, with any missing parents, on first use.
                if (!mediaPath.exists()) {
                    mediaPath.mkdirs();
                }

                String targetAbsolutePath = mediaPath.getAbsolutePath();
                String targetPath;
                if (targetAbsolutePath == null) {
                    targetPath = null;
                } else {
                    targetPath = uniqueFilePath(targetAbsolutePath, baseFilename, extension);
                }

                if (targetPath != null) {
                    destinationUri = Uri.parse(targetPath);
                    if (destinationUri != null) {
                        destinationFile = new File(destinationUri.getPath());
                    }
                }

                try {
                    if (destinationFile != null) {
                        // openFd needs the asset to be stored uncompressed in the APK. After the
                        // copy, the scan broadcast lets MediaStore index the file, which
                        // setWallpaper then looks up.
                        copyAsset(getResources().getAssets().openFd(sourceUriPath), destinationFile);
                        sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", destinationUri));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return destinationUri;
    }

    private static String uniqueFilePath(String path, String base, String ext) {
        String fileName = base + ext;
        File file = new File(path, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = base + i + ext;
            file = new File(path, fileName);
        }
        return "file://" + path + File.separator + fileName;
    }

    /**
     * Streams the asset into the file through an 8 KB buffer until read returns -1. If anything
     * fails, both streams are closed and the error is thrown again.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable error) {
            if (error instanceof IOException) {
                error.printStackTrace();
            }
            // A failure while closing replaces the original error
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
                throw e2;
            }
            throw error;
        }
        // Closing the buffered output stream writes out its remaining bytes; without it, the end
        // of the file could be lost.
        try {
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Takes one of two routes. Before Gingerbread, with no chooser available, the asset is
     * streamed straight into WallpaperManager. Otherwise the photo is copied to storage, a
     * MediaStore uri is found or created, and a "Set as" chooser is opened, with a direct set as
     * the last resort.
     */
    private void setWallpaper(int position) {
        String sourceUriPath;

        if (this.wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PlatformHelper.canUseChooser()) {
                sourceUriPath = getPhotoPath(position);
                if (sourceUriPath != "") {
                    try {
                        // The flag is raised before setStream so that the WALLPAPER_CHANGED
                        // broadcast this triggers finds it true and shows the success toast; it is
                        // lowered again on failure.
                        this.wallpaperSetPending = true;
                        InputStream imageInputStream = getResources().getAssets().open(sourceUriPath);
                        WallpaperManager.getInstance(this).setStream(imageInputStream);
                        imageInputStream.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.wallpaperEnabled) {
                Uri imageUri = null;
                sourceUriPath = getPhotoPath(position);
                if (sourceUriPath != "") {
                    // wallpaperEnabled is always true on this branch, so the copy is named
                    // "wallpaper" plus the asset extension.
                    Uri copyUri = copyPhotoToStorage(position, this.wallpaperEnabled);
                    File mediaFile = new File(copyUri.getPath());
                    String absolutePath = mediaFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose _data column equals the copied
                    // file's path; if there is none and the file exists, a row is inserted to get
                    // a content uri.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID},
                            "_data=? ", new String[]{absolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (mediaFile.exists()) {
                        ContentValues mediaContentValues = new ContentValues();
                        mediaContentValues.put("_data", absolutePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaContentValues);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (imageUri != null) {
                        // ATTACH_DATA is the system "Set as" action; the read and write grants let
                        // the chosen app open the MediaStore uri.
                        Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
                        setAsIntent.setDataAndType(imageUri, "image/*");
                        setAsIntent.putExtra("mimeType", "image/*");
                        setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added so the chooser starts in its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e2) {
                            // When no activity can handle the chooser, PlatformHelper's fallback
                            // is used if one exists; otherwise the asset is set directly, as on
                            // the old-platform route.
                            if (PlatformHelper.hasFallback()) {
                                PlatformHelper.applyFallback(this);
                            } else {
                                try {
                                    if (sourceUriPath != "") {
                                        try {
                                            this.wallpaperSetPending = true;
                                            InputStream imageInputStream = getResources().getAssets().open(sourceUriPath);
                                            WallpaperManager.getInstance(this).setStream(imageInputStream);
                                            imageInputStream.close();
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e3) {
                                            this.wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e4) {}
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    /**
     * The item id is the adapter position, and -1 is passed to the superclass. Group 1 sets a
     * wallpaper after the storage permission check, group 2 is consumed with no action, and group
     * 3 shares.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (this.wallpaperEnabled) {
                    this.permissionRequestCode = 2;
                    this.pendingItemId = itemId;

                    int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    boolean permissionGranted = (permissionCheck == android.content.pm.PackageManager.PERMISSION_GRANTED);

                    // If permission is missing, the request completes later in
                    // onRequestPermissionsResult with code 2; setWallpaper runs immediately only
                    // when the permission is already granted.
                    if (!permissionGranted) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an explanation to the user *asynchronously* -- don't block
                            // this thread waiting for the user's response! After the user
                            // sees the explanation, try again to request the permission.
                            String message = getString(R.string.file_save_permission_request);
                            // One listener serves both buttons; only the positive button requests
                            // the permission, and cancel just closes the dialog.
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery137584.this,
                                                    new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();

                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(this,
                                    new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    } else {
                        setWallpaper(pendingItemId);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (this.shareEnabled) {
                    Intent shareIntent = null;
                    if (this.shareEnabled) {
                        // The stream extra is a content uri made of the FileAssetProvider
                        // authority followed by the asset path; the MIME type is image/jpeg for
                        // every photo. An empty path means no share is started.
                        shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(itemId);
                        if (photoPath != "") {
                            shareIntent.putExtra("android.intent.extra.STREAM",
                                    Uri.parse("content://com.solsano.co.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Reacts to every WALLPAPER_CHANGED broadcast but shows a toast only when this activity set
     * the flag, then clears it, so there is one toast per direct attempt. The chooser route never
     * sets the flag, so it shows no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery137584.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery137584.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * These lifecycle and menu overrides only call through to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Code 2 matches the value stored in permissionRequestCode. On grant, the wallpaper action
     * resumes with the saved pendingItemId; a denial or an empty result array (a cancelled
     * request) does nothing. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pendingItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
}
