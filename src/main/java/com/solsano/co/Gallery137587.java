package com.solsano.co;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery137587 extends AndromoActivity {
    /**
     * One helper is shared by all instances of this activity.
     */
    private static AndromoActivity.ParentHelper sharedHelper = new AndromoActivity.ParentHelper();

    /**
     * PhotoAdapter recycles {@link PhotoAdapter.PhotoViewHolder} as they are scrolled off screen.
     */
    PhotoAdapter adapter;
    /**
     * The theme id of the app, -1 until it is read from the app configuration.
     */
    int themeId = -1;
    int requestCode;
    /**
     * The {@link android.support.v7.widget.RecyclerView} used to display the photo grid.
     */
    protected RecyclerView recyclerView;
    /**
     * The {@link android.support.v7.widget.RecyclerView.LayoutManager} used for the RecyclerView.
     */
    protected RecyclerView.LayoutManager layoutManager;
    private int defaultPosition = AdapterView.INVALID_POSITION;

    /**
     * Flag for whether setting a photo as wallpaper is offered.
     */
    private boolean canSetWallpaper = !WallpaperSupport.isDisabled();


    /**
     * Flag for whether sharing a photo is offered.
     */
    private boolean canShare = true;

    /**
     * Flag indicating whether a wallpaper-set request is pending.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Receives wallpaper-changed broadcasts.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Photo position waiting for a storage-permission result. It is written before the request and
     * read when the result arrives.
     */
    private int pendingItemId;
    /**
     * The width and height of each thumbnail in pixels.
     */
    private int thumbnailSize = 0;
    /**
     * The number of columns of photos to display. Not used in all layouts, so can be ingored if not needed.
     */
    private int columnCount = 0;
    /**
     * The type of layout to present the photos in. To set programatically change the value here or at runtime. If
     * manually changing ensure that the layoutManager and decorations are correctly (re-)created in OnCreate().
     */
    private int layoutType = 1;


    /**
     * This method first copies the image from the assets folder to a folder on the SD card, a scanner is notified to
     * pick up the newly copied image and finally the URI of the new image is returned to the calling function.
     *
     * @param itemId         the identifier of the photo to be saved
     * @param forWallpaper   if true then "wallpaper" is used as the base of the generated filename, otherwise the
     *                       asset's file name is used.
     * @return the Android URI object representing the saved file.
     */
    private Uri saveImageToGallery(int itemId, boolean forWallpaper) {
        File saved = null;
        String photoPath = null;
        Uri imageUri = null;
        String fileName = null;
        String fileExtension = null;

        photoPath = getAssetPath(itemId);
        if (photoPath != "") {
            imageUri = Uri.parse(photoPath);
            if (imageUri != null) {
                String assetName = imageUri.getLastPathSegment();
                // The extension keeps its leading dot, e.g. "beach.png" gives ".png". The asset
                // name is expected to contain a dot.
                fileExtension = assetName.substring(assetName.lastIndexOf("."));
                if (forWallpaper) {
                    if ((assetName != null) && (!"".equals(assetName))) {
                        fileName = "wallpaper";
                        fileExtension = assetName.substring(assetName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if ((assetName != null) && (!"".equals(assetName))) {
                        fileName = assetName;
                    } else {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File fileDir = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    fileDir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Modern Wall Lights");
                } else {
                    fileDir = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Modern Wall Lights");
                }

                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }

                String targetPath = fileDir.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = uniqueFileName(targetPath, fileName, fileExtension);
                }
                if (targetPath != null) {
                    imageUri = Uri.parse(targetPath);
                    if (imageUri != null) {
                        saved = new File(imageUri.getPath());
                    }
                } else {
                    imageUri = null;
                }

                if (saved != null) {
                    try {
                        // AssetManager.openFd needs the asset stored uncompressed in the package
                        // and throws an IOException otherwise. That exception is caught below, so
                        // no scan is broadcast.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), saved);
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
                        // The scan is requested only after the copy has finished, so the scanner
                        // sees the complete file.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // This is the file URI of the saved copy, or null when no asset path was produced.
        return imageUri;
    }

    /**
     * This helper method returns the full asset path for a photo.
     *
     * @param itemId the identifier of the photo to be saved
     * @return The full asset path for this image
     */
    private String getAssetPath(int itemId) {
        // Get the resources object for this activity
        Resources resources = getResources();
        String photoDir = "Gallery137587/gallery_769592_542273_137587/";

        // Look up the photo file name
        String photoFiles[] = resources.getStringArray(R.array.Gallery137587_photo_files);

        String photoPath = "";
        if (!"".equals(photoFiles[itemId])) {
            photoPath = photoDir + photoFiles[itemId];
        }
        return photoPath;
    }

    /**
     * This helper method returns the next unique filename given a base path, file name and extension.
     * <p/>
     * This is used whenever an image is saved.
     */
    private static String uniqueFileName(String destFolder, String baseFileName, String fileExt) {
        // The plain name is tried first, then a counter is inserted before the extension. For
        // example wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg, and so on, until no file of
        // that name exists.
        String fileName = baseFileName + fileExt;
        File testFile = new File(destFolder, fileName);
        int i = 0;
        while (testFile.exists()) {
            i++;
            fileName = baseFileName + i + fileExt;
            testFile = new File(destFolder, fileName);
        }

        // The result is a file URI string, not a bare path. Callers must parse it before using it
        // as a File.
        return "file://" + destFolder + File.separator + fileName;
    }

    /**
     * This helper method copies the asset from the given file descriptor to the target local filesystem.
     *
     * @param assetFileDescriptor the Android AssetFileDescriptor for the asset.
     * @param saved               the Java file where the image is to be saved.
     */
    private static void copyAssetToFile(
            AssetFileDescriptor assetFileDescriptor,
            File saved) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(saved));
            int bytesReceived = -1;
            // Only the bytes actually read are written, since the last read may fill the 8 KiB
            // buffer only partly.
            while ((bytesReceived = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesReceived);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            // The exception is rethrown so saveImageToGallery skips the media-scan broadcast for a
            // failed copy.
            throw e1;
        } finally {
            // Clean up both streams
            try {
                if (inputStream != null)
                    inputStream.close();
                // Closing the buffered output stream flushes its last buffered bytes. Without this
                // close the saved file can be truncated.
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /* package */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private BitmapCache imageCache = null;
        int photoArrayResId = R.array.Gallery137587_photo_index_files;
        Resources resources = getResources();
        /**
         * These are the index (thumbnail) files, while getAssetPath reads
         * Gallery137587_photo_files. Both arrays must keep the same order, because an adapter
         * position is later used as an index into the photo array.
         */
        String[] photoFiles = resources.getStringArray(photoArrayResId);
        private Context context;
        private final LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            imageCache = BitmapCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if ((vh != null) && (vh.thumbnail != null)) {
                String photoDir = "Gallery137587/gallery_769592_542273_137587/";

                String photoFile = photoFiles[position];

                String photoPath = photoDir + photoFile;

                BitmapLoadTask callback = new BitmapLoadTask(vh.thumbnail, photoPath);
                // The tag is set before the cache lookup, so it names the image this holder was
                // last bound to. On a cache hit the image is applied at once and the tag is
                // cleared.
                vh.thumbnail.setTag(photoPath);
                final BitmapDrawable image = imageCache.getBitmap(photoPath, callback);

                // If the image is in the cache, set it
                if (image != null) {
                    vh.thumbnail.setImageDrawable(image);
                    vh.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view);
        }

        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View photoView) {
                super(photoView);

                // Attach a click event listener to the photo view
                photoView.setOnClickListener(this);

                // If the user can set wallpapers or share then set up a context menu for this view holder
                if (canSetWallpaper || canShare) {
                    // The context menu is attached only when at least one action can be offered,
                    // so no menu appears with a title and no entries.
                    photoView.setOnCreateContextMenuListener(this);
                }

                // Resize the thumbnail image view to fit this grid
                thumbnail = (ImageView) photoView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Every thumbnail is a square of thumbnailSize pixels, as computed in
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();

                try {
                    Intent intent = new Intent(Gallery137587.this,
                            Class.forName("com.solsano.co.Gallery137587_Content"));
                    // CLEAR_TOP reuses an existing instance of the detail activity in the back
                    // stack instead of stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The detail screen receives the adapter position, which can be -1 when the
                    // holder has no current position.
                    intent.putExtra("index_position", position);
                    ContentLauncher.start(Gallery137587.this, intent);
                } catch (ClassNotFoundException e) {
                    // Do nothing here
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id, so onContextItemSelected can
                // recover which photo was chosen. It is RecyclerView.NO_POSITION (-1) when the
                // holder has no current position, and -1 is rejected there.
                int thisPosition = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // Group 1 marks "set as wallpaper" and group 3 marks "share". These must match
                    // the cases in onContextItemSelected.
                    menu.add(1, thisPosition, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, thisPosition, 0,
                            R.string.photo_context_menu_share);
                }

            }

        }

    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery137587_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return sharedHelper.isParentReachable(Gallery137587.this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int menuID = item.getItemId();
        // Invalid menu ID
        if (menuID == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    // Request code 2 is the value onRequestPermissionsResult switches on.
                    requestCode = 2;
                    // The permission result arrives later in a separate callback, so the chosen
                    // position is kept here for onRequestPermissionsResult to use.
                    pendingItemId = menuID;
                    // If the user has granted permission...
                    if (ContextCompat.checkSelfPermission(Gallery137587.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // ... then immediately set the image as wallpaper
                        setAsWallpaper(menuID);
                    } else {
                        // Check if the application should explain to the user why they should provide the permission...
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery137587.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Some additional handling of the result
                            // the user can cancel out of the dialog box
                            DialogInterface.OnClickListener dialogOnClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Now, request the permission
                                            ActivityCompat.requestPermissions(Gallery137587.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };

                            // Set up the dialog box
                            String permissionRationale = getString(R.string.file_save_permission_request);
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(Gallery137587.this)
                                    .setMessage(permissionRationale)
                                    .setPositiveButton(android.R.string.ok, dialogOnClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogOnClickListener);
                            // Now show the dialog
                            builder.create().show();
                        } else {
                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(Gallery137587.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                }
                return true;
            // Group 2 is never added by onCreateContextMenu; it is consumed without any action.
            case 2:
                return true;
            case 3:
                if (canShare) {
                    Intent intent = null;
                    if (canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");

                        // Attempt to load from asset - this works on a content provider
                        // and should be used where possible.
                        String photoPath = getAssetPath(menuID);
                        if (photoPath != "") {
                            // The asset is shared through a content URI built from its asset path,
                            // so nothing is copied to storage before sharing.
                            Uri pathUri = Uri.parse("content://com.solsano.co.provider.FileAssetProvider/" + photoPath);
                            intent.putExtra(Intent.EXTRA_STREAM, pathUri);
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                return true;
        }
        return super.onContextItemSelected(item);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // register for wallpaper change notifications
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The registration here is paired with the unregisterReceiver call in onDestroy.
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the two must stay matched.
        this.registerReceiver(wallpaperReceiver, filter);


        // The theme id is read from the configuration only once per activity instance.
        if (themeId == -1) {
            themeId = AppConfig.getThemeId(Gallery137587.this);
        }

        setToolbarTitle(R.string.Gallery137587_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Get the current display in order to use the dimensions to calculate an effective scaled size for the photos
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Each thumbnail starts at a third of the shorter screen side. On a 1000x1920 display
            // that is min(333, 640) = 333. Integer division then gives 1000 / 333 = 3 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Round the column count up whenever the width is not an exact multiple, so the grid
            // always fills the width. Here 3 < 3.003, so the count becomes 4. On 1080x1920 it
            // stays 3, because 1080 / 360 is exactly 3.0.
            if (columnCount < (display.getWidth() / (double) thumbnailSize)) {
                columnCount += 1;
            }
            // Recompute the size so the columns divide the width. 1000 / 4 gives 250 pixels, while
            // 1080 / 3 keeps 360. Any remainder pixels are dropped.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case (0):
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case (1):
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            // Set the layout manager for this activity's RecyclerView
            recyclerView.setLayoutManager(layoutManager);

            // The adapter is created only after thumbnailSize is final, because every
            // PhotoViewHolder constructor reads it for its layout params.
            adapter = new PhotoAdapter(this);

            // If using a grid view, addItemDecoration to add the default spacing between items. This may be customized
            // if desired.
            if (layoutType == 1) {
                // Spacing is added only for the grid layout; the linear layout uses none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }


        // Set up the wrapper view that holds the content ads
        LinearLayout contentAdWrapper = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(Gallery137587.this, contentAdWrapper);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // now set the desired wallpaper
                    setAsWallpaper(pendingItemId);
                }
                break;
            default:
                // Pass other requests to the parent
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * setAsWallpaper handles 'set as wallpaper' requests.
     *
     * @param position the index of the photo to set as wallpaper
     */
    private void setAsWallpaper(int position) {
        // If setting the wallpaper is supported...
        if (canSetWallpaper) {
            // ... and the API level is below 9 while the platform does not prefer the 'set as' chooser
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!PlatformHelper.canUseChooser())) {

                // Get the URI to the selected image in the assets folder
                String photoPath = getAssetPath(position);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast
                        // caused by this call shows the success toast. It is lowered again on
                        // failure, so an unrelated later change does not.
                        wallpaperSetPending = true;
                        // Open the image from assets
                        AssetManager assetManager = getResources().getAssets();
                        InputStream ims = assetManager.open(photoPath);
                        // Set the wallpaper from the image stream
                        WallpaperManager wm = WallpaperManager.getInstance(Gallery137587.this);
                        wm.setStream(ims);
                        ims.close();
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(Gallery137587.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            } else {

                // Otherwise save the image and hand it to another app through the 'set as' chooser
                if (canSetWallpaper) {
                    String photoPath = getAssetPath(position);
                    if (photoPath != "") {
                        // The photo is first saved to the shared Pictures folder, so another app
                        // can receive it through a MediaStore URI.
                        Uri imageUri = saveImageToGallery(position, true);
                        String imagePath = new File(imageUri.getPath()).getAbsolutePath();

                        Uri uri = null;

                        // First look for an existing MediaStore row for the saved file. The scan
                        // request above is only a broadcast, so the row may not exist yet.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.Media._ID
                                },
                                MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{
                                        imagePath
                                }, null);
                        if ((cursor != null) && (cursor.moveToFirst())) {
                            int id = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(id));
                        } else {
                            // If no row was found, insert one for the file ourselves, so a content
                            // URI is still available for the chooser.
                            File file = new File(imagePath);
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
                                uri = getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // Set up the intent to send the image data to the alternate wallpaper setter
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

                            intent.setDataAndType(uri, "image/*");
                            // Set the mimeType.
                            intent.putExtra("mimeType", "image/*");
                            // These flags grant read and write access to the content URI to
                            // whichever app handles ACTION_ATTACH_DATA.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Create the chooser
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser so the chosen setter opens in its
                            // own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                // Set the wallpaper using the ACTION_ATTACH_DATA intent
                                startActivity(chooserIntent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                // No app handles the chooser, so fall back to the platform's setter
                                // or set the wallpaper directly
                                if (PlatformHelper.hasFallback()) {
                                    PlatformHelper.applyFallback(Gallery137587.this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Same pending-flag rule as the direct path: set
                                                // before the stream is applied, and cleared if it
                                                // cannot be opened.
                                                wallpaperSetPending = true;
                                                AssetManager assetManager = getResources().getAssets();
                                                InputStream ims = assetManager.open(photoPath);
                                                WallpaperManager wm = WallpaperManager.getInstance(Gallery137587.this);
                                                wm.setStream(ims);
                                                ims.close();
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex2) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(Gallery137587.this,
                                                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }
                    }
                }

            }

        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast appears only for changes this activity started. Clearing the flag limits
            // it to one toast per request.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

}
