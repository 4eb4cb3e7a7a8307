/*
 * Shows a grid of image thumbnails whose asset paths come from string array resources, and lets
 * the user open one in a detail activity, share it, or set it as wallpaper from a long-press
 * context menu. Each context menu item carries the photo's adapter position as its item id and the
 * action as its group id, and onContextItemSelected decodes both. Setting a wallpaper needs
 * WRITE_EXTERNAL_STORAGE, so the position waits in pendingItemId until the permission is granted.
 * setAsWallpaper then copies the asset to public storage, finds or adds a MediaStore row and
 * offers an ACTION_ATTACH_DATA chooser, or calls WallpaperManager directly. wallpaperSetInProgress
 * is shared with a receiver registered in onCreate and unregistered in onDestroy, which shows a
 * success toast when the system reports a wallpaper change.
 */
package com.solsano.co;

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

/**
 * Main activity class for Gallery137585 gallery.
 */
public class Gallery137585 extends AndromoActivity {

    /**
     * Created in onCreate only when the layout contains the recycler view; it stays null
     * otherwise.
     */
    GalleryAdapter adapter;

    protected RecyclerView recyclerView;

    /**
     * Chosen in onCreate from layoutType: a GridLayoutManager with columnCount columns, or a
     * vertical LinearLayoutManager.
     */
    protected RecyclerView.LayoutManager layoutManager;

    /** Parent checker helper. */
    private static ParentHelper parentChecker      = new ParentHelper();

    /** Theme id of the app, -1 until it is read from the app configuration. */
    int            themeId                          = -1;

    /** Position of the last image selected. */
    private int    lastSelectedPosition             = -1;

    /** Is the Wallpaper setter enabled on this class? */
    private boolean canSetWallpaper                 = !WallpaperSupport.isDisabled();

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult;
     * the rationale dialog reaches the same value through pendingRequestCode.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 2;
    /**
     * Set to WRITE_EXTERNAL_STORAGE_PERMISSION just before the permission check, and read later by
     * the rationale dialog's positive-button handler as its request code.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo waiting to become the wallpaper. It is saved before the
     * permission request because the result arrives later, in onRequestPermissionsResult.
     */
    private int pendingItemId;
    /** Is the Share activity enabled on this class? */
    private boolean canShare                        = true;

    /** Flag set when wallpaper is being set. */
    private boolean wallpaperSetInProgress          = false;

    /**
     * One instance is kept so that the receiver unregistered in onDestroy is the same object that
     * onCreate registered.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();

    /** Grid layout type constant for the content views. */
    public static final int         GRID_LAYOUT              = 1;

    /** {@link android.support.v7.widget.LinearLayoutManager} layout type constant for the content views. */
    public static final int         LINEAR_LAYOUT            = 0;

    /**
     * Side length of each square thumbnail in pixels. It stays 0 until onCreate computes it, and
     * the view holders read it when they size their ImageView.
     */
    private int                     thumbnailSize            = 0;
    private int                     columnCount              = 0;
    /**
     * Not reassigned anywhere in this class, so onCreate takes the grid branch and adds the
     * spacing decoration.
     */
    private int                     layoutType               = GRID_LAYOUT;

    private Uri exportPhotoToStorage(int photoIndex, boolean forWallpaper) {
        final String sourceFile = getPhotoPath(photoIndex);
        String suggestedFileName = null;
        String suggestedFileExtension = null;
        String suggestedDirName = null;
        Uri sourceUri;
        Uri targetUri = null;
        File destinationFile = null;

        if (sourceFile != "") {
            sourceUri = Uri.parse(sourceFile);
            if (sourceUri != null) {
                // For an asset path ending in "sunset.png" the last segment is "sunset.png", and
                // the extension taken from the last dot is ".png".
                suggestedFileName = sourceUri.getLastPathSegment();
                suggestedFileExtension = suggestedFileName.substring(suggestedFileName.lastIndexOf("."));
                if (forWallpaper) {
                    if (suggestedFileName != null && !"".equals(suggestedFileName)) {
                        suggestedFileExtension = suggestedFileName.substring(suggestedFileName.lastIndexOf("."));
                        suggestedFileName = "wallpaper";
                    } else {
                        suggestedFileName = "wallpaper";
                        suggestedFileExtension = ".jpg";
                    }
                } else {
                    if (suggestedFileName == null || "".equals(suggestedFileName)) {
                        suggestedFileName = "image";
                        suggestedFileExtension = ".jpg";
                    }
                }

                // From API 8 the platform's public Pictures directory is used. Older builds
                // assemble the same location by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    suggestedDirName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Modern Wall Lights").toString();
                } else {
                    suggestedDirName = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                            + "Modern Wall Lights";
                }

                File destinationDir = new File(suggestedDirName);
                if (!destinationDir.exists()) {
                    // Creates every missing directory in the chain, so the later existence checks
                    // in uniqueFilePath run against a real folder.
                    destinationDir.mkdirs();
                }

                String destinationDirPath = destinationDir.getAbsolutePath();
                String destinationFilePath = null;

                if (destinationDirPath != null) {
                    destinationFilePath = uniqueFilePath(destinationDirPath, suggestedFileName,
                            suggestedFileExtension);
                }

                if (destinationFilePath != null) {
                    targetUri = Uri.parse(destinationFilePath);
                    if (targetUri != null) {
                        destinationFile = new File(targetUri.getPath());
                    }
                }

                // Copy the wallpaper to the public storage.
                if (destinationFile != null) {
                    try {
                        // openFd takes a path relative to the assets root, such as the
                        // "Gallery137585/..." path built by getPhotoPath.
                        AssetFileDescriptor afd = this.getResources().getAssets().openFd(sourceFile);
                        copyAssetToFile(afd, destinationFile);

                        // Make the image available in the generic media picker (e.g. for Setting it as
                        // Wallpaper).
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        // Indexing the copied file lets the MediaStore lookup in setAsWallpaper
                        // find it by its absolute path, so it can be handed to other apps.
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }

        return targetUri;
    }

    /**
     * Maps a photo index to its path inside the assets folder by prefixing the gallery's asset
     * subdirectory to the entry in the photo_files array. An empty array entry yields "", which
     * callers treat as "no photo". An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int photoIndex) {
        final String photoPath;
        final String relativePath;

        Resources res = getResources();
        final String photoFiles[] = res.getStringArray(R.array.Gallery137585_photo_files);
        relativePath = photoFiles[photoIndex];

        if (!"".equals(relativePath)) {
            photoPath = "Gallery137585/gallery_769592_542273_137585/" + relativePath;
        } else {
            photoPath = "";
        }
        return photoPath;
    }

    /**
     * Utility method that generates unique file path in a specified directory from a given file-name
     * prefix and suffix.
     *
     * @param directoryPath the directory in which the file will be created.
     * @param fileNamePrefix prefix of the file name.
     * @param fileNameSuffix suffix (usually the extension) of the file name.
     * @return the newly created file path.
     */
    private static String uniqueFilePath(String directoryPath, String fileNamePrefix, String fileNameSuffix) {
        // Tries the bare name first, then appends 1, 2, … before the suffix until a name is free.
        // For example, with "wallpaper.jpg" and "wallpaper1.jpg" present the result is
        // ".../wallpaper2.jpg". The method only checks which names exist; the file itself is
        // written later by copyAssetToFile.
        String name = fileNamePrefix + fileNameSuffix;
        File destFile = new File(directoryPath, name);
        int counter = 0;

        while (destFile.exists()) {
            counter++;
            name = fileNamePrefix + counter + fileNameSuffix;
            destFile = new File(directoryPath, name);
        }

        return "file://" + directoryPath + File.separator + name;
    }

    /**
     * Utility method that copies an asset from the application bundle to the public storage of the device.
     *
     * @param src the {@code AssetFileDescriptor} of the asset to be copied.
     * @param dst the destination {@code File} to copy the asset to.
     * @throws IOException if an I/O error occurs.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            // Copies in 8 KB chunks until read() returns -1 at end of stream, writing only the
            // count bytes actually read each time.
            byte[] data = new byte[8192];
	        in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int count;

            while ((count = in.read(data)) != -1) {
                out.write(data, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging, so exportPhotoToStorage's own catch still sees the failure.
            throw ex;
        } finally {
            // Both streams are closed here whether or not the copy succeeded. Closing the
            // BufferedOutputStream also flushes its last buffered bytes to the file.
            try {
                    if (in != null) {
                        in.close();
                    }
                    if (out != null) {
                        out.close();
                    }
            } catch (IOException ex) {
                    ex.printStackTrace();
                    throw ex;
            }
        }
    }

    /**
     * Does nothing when wallpaper setting is disabled. Below Gingerbread, when the platform helper
     * reports no chooser, the asset stream goes straight to WallpaperManager. Otherwise the photo
     * is exported to public storage, resolved to a MediaStore content Uri and offered to other
     * apps through an ACTION_ATTACH_DATA chooser. If no app handles the chooser, the platform
     * fallback runs, or else the direct WallpaperManager path.
     */
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper) {
            // Do nothing.
        } else
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !PlatformHelper.canUseChooser()) {
                if (canSetWallpaper) {
                    String photoPath;

                    photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        try {
                            // Raised before setStream so that the WALLPAPER_CHANGED broadcast this
                            // call causes makes the receiver show its success toast. It is cleared
                            // on failure so that a later, unrelated wallpaper change does not
                            // toast.
                            wallpaperSetInProgress = true;

                            InputStream inStream = this.getResources().getAssets().open(photoPath);
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(inStream);
                            inStream.close();

                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperSetInProgress = false;
                            Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                            toast.show();
                        }
                    }
                }
            } else  {

                if (canSetWallpaper) {
                    String photoPath;
                    Uri exportedUri;

                    photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // canSetWallpaper is true on this branch, so the export uses the
                        // "wallpaper" base name.
                        exportedUri = exportPhotoToStorage(position, canSetWallpaper);
                        File destinationFile = new File(exportedUri.getPath());

                        // Set as Wallpaper.
                        Intent chooseSetAsIntent;
                        Uri uriForFile = null;
                        String absPath = destinationFile.getAbsolutePath();
                        Cursor cursor = null;

                        // Looks for an existing MediaStore image row whose DATA column equals the
                        // exported file's absolute path, asking only for its _ID.
                        cursor = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA
                                        + "=? ", new String[] { absPath }, null);

                        // A matching row becomes a content Uri by appending its id to the external
                        // images Uri; for example, id 42 gives ".../images/media/42".
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uriForFile = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(imageId));
                        } else if (destinationFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, absPath);
                            uriForFile = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uriForFile != null) {
                            // ACTION_ATTACH_DATA with an image type asks apps that can use an
                            // image, such as wallpaper or contact-photo setters, to take it. Read
                            // and write grants let the chosen app open the content Uri.
                            chooseSetAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            chooseSetAsIntent.setDataAndType(uriForFile, "image/*");
                            chooseSetAsIntent.putExtra("mimeType", "image/*");
                            chooseSetAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent chooseIntent = Intent.createChooser(chooseSetAsIntent,
                                    this.getString(R.string.set_as_chooser_title));

                            // Start the activity.
                            if (chooseIntent != null) {
                                // NEW_TASK lets the chooser start as its own task.
                                chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                try {
                                    startActivity(chooseIntent);
                                }
                                catch ( ActivityNotFoundException e )
                                {
                                    // No app handles the chooser intent: use the platform fallback if there
                                    // is one, else set the wallpaper directly.
                                    if(PlatformHelper.hasFallback())
                                    {
                                        PlatformHelper.applyFallback(this);
                                    }
                                    else
                                    {
                                        try
                                        {
                                            if (photoPath != "") {
                                                try {
                                                    // Same direct WallpaperManager path as the
                                                    // pre-Gingerbread branch: flag first, then the
                                                    // stream from the asset, then reset the flag and
                                                    // show a toast on failure.
                                                    wallpaperSetInProgress = true;

                                                    InputStream inStream = this.getResources().getAssets().open(photoPath);
                                                    WallpaperManager manager = WallpaperManager.getInstance(this);
                                                    manager.setStream(inStream);
                                                    inStream.close();

                                                    getActivityTitleForAnalytics();
                                                } catch (IOException e2) {
                                                    wallpaperSetInProgress = false;
                                                    Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                                    toast.show();
                                                }
                                            }
                                        }
                                        catch(NullPointerException npe)
                                        {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery137585_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label for this index screen.
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent activity class names come from the activity_000_classes string array rather than
        // being hard-coded here.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static ParentHelper, passing "material".
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position that onCreateContextMenu stored, and the group id picks
     * the action: 1 sets the wallpaper, 3 shares, and 2 does nothing. Other groups, and a position
     * of -1, go to the superclass. Returns true for the handled groups.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        Intent chosenIntent;
        int position = item.getItemId();

        if (position != -1) {
            int groupId = item.getGroupId();
            switch (groupId) {
                case 1:
                    if (canSetWallpaper) {
                        // Saved before the permission check because a grant can arrive later, in
                        // onRequestPermissionsResult, which reads pendingItemId.
                        pendingRequestCode = WRITE_EXTERNAL_STORAGE_PERMISSION;
                        pendingItemId = position;

                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                
                                String explanation = getString(R.string.file_save_permission_request);

                                // Only the positive button requests the permission. Cancel falls
                                // to default and does nothing, so the pending wallpaper is not
                                // set.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        switch (which){
                                            case DialogInterface.BUTTON_POSITIVE:
                                                //Yes button clicked
                                                ActivityCompat.requestPermissions ( Gallery137585.this,
                                                        new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        pendingRequestCode);
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                };

                                 android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(this)
                                    .setMessage(explanation)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create();
                                alertDialog.show();
                            }
                            else
                            {
                                // No explanation needed; request the permission
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                   WRITE_EXTERNAL_STORAGE_PERMISSION);
                            }
                        }
                         else
                        {
                            // Permission already held, so the wallpaper is set at once without
                            // waiting for a callback.
                            setAsWallpaper(pendingItemId);
                        }
                        } // if
                    break;
                case 2:
                    break;
                case 3:
                if (canShare) {
                        chosenIntent = null;
                    if (canShare) {
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        Uri contentUri;
                        sharingIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                            contentUri = Uri.parse("content://com.solsano.co.provider.FileAssetProvider/" + photoPath);
                            sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            chosenIntent = Intent.createChooser(sharingIntent,
                                        this.getString(R.string.share_using));
                            }
                        }
                    if (chosenIntent != null) {
                        startActivity(chosenIntent);
                        }
                    }
                    break;
                default:
                    result = super.onContextItemSelected(item);
            } // switch
        }
        else {
            result = super.onContextItemSelected(item);
        }

        return result;
    }

    /**
     * Registers the wallpaper-change receiver, reads the theme id once, sizes the thumbnails to
     * the display, and wires the recycler to its layout manager and adapter before loading the ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        this.registerReceiver(wallpaperChangedReceiver, filter);

        // -1 marks "not read yet", so the theme id is loaded from AppConfig only once.
        if (this.themeId == -1) {
            this.themeId = AppConfig.getThemeId(this);
        }
        this.setToolbarTitle(R.string.Gallery137585_activity_title);

        // Instantiate a new Recycler with the appropriate Layout Manager and add it to the main Layout. 

        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        
        if(recyclerView != null)
        {
            final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            final Display display = windowManager.getDefaultDisplay();

            // Starts from a third of the shorter display side, then rounds the column count up and
            // recomputes the size so the columns fill the width. Portrait 1080×1920: min(360, 640)
            // = 360, 1080/360 = 3, 3 < 3.0 is false, so there are 3 columns of 360. Landscape
            // 1920×1080: 360, 1920/360 = 5, 5 < 5.33 so there are 6 columns, and the size becomes
            // 1920/6 = 320.
            this.thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));

            this.columnCount = display.getWidth() / this.thumbnailSize;
            if (this.columnCount < (double) display.getWidth() / thumbnailSize) {
                this.columnCount++;
            }

            this.thumbnailSize = display.getWidth() / this.columnCount;
            
            // Lets the RecyclerView skip re-measuring itself when adapter contents change; every
            // entry is the same square size.
            recyclerView.setHasFixedSize(true);
            
            
            /* RecyclerView can have different kinds of 
             * {@link android.support.v7.widget.RecyclerView.LayoutManager} 
             * to manage how the content entries will be shown.
            */
            
            switch(layoutType){
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case LINEAR_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
                recyclerView.setLayoutManager(layoutManager);
                
            /* Instantiate an adapter and set it to the RecyclerView
             * which provides the items.
             * **/
                
            adapter = new GalleryAdapter(this);
                // Spacing between cells is added only for the grid layout.
                if(layoutType == GRID_LAYOUT)
                  recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));

                recyclerView.setAdapter(adapter);            
        }
        
        // Initialize the ad support for the content ad layout.
        LinearLayout contentAdLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Must match the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        this.unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Cancelled requests deliver empty arrays, so the length check prevents an index error and
     * leaves the wallpaper unset. Codes other than the storage request go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                return;
            }
            default:
                 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        // Supplies the layout that holds the recycler view and the ad container looked up in
        // onCreate.
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Content Adapter.
     *
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        /** Cache of thumbnail bitmaps. */
        private BitmapCache bitmapCache = null;
        /**
         * Thumbnails come from photo_index_files, but the menu actions and getPhotoPath index
         * photo_files with the same position, so the two arrays are read in parallel by index.
         */
        int arrayResId = R.array.Gallery137585_photo_index_files;
        Resources resources = Gallery137585.this.getResources();
        String[] photoFiles = resources.getStringArray(arrayResId);
        private Context       context = null;
        private final LayoutInflater inflater;


        public GalleryAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
            // The shared cache instance serves thumbnails already loaded and is handed a load task
            // for those it lacks.
            bitmapCache = BitmapCache.getInstance(this.context);
        }
        /**
         * Holds a reference to a {@link android.view.View} which provides the the content entry in the {@link android.support
         * .v7.widget.RecyclerView}.
         * <br/>
         * <p/>
         */

        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnCreateContextMenuListener {

            /**
             * Every entry opens the detail view on click. The context menu is attached only when
             * at least one of wallpaper and share is enabled. The thumbnail is forced square at
             * the thumbnailSize computed in onCreate, which must run before any holder is created.
             */
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                // This sets the Context Menu if either the wallpaper selection, or the sharing
                // capability is enabled.
                if (Gallery137585.this.canSetWallpaper || Gallery137585.this.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            ImageView thumbnail = null;

            @Override
            public void onClick(View view) {
                // Resolves the detail activity by appending "_Content" to this class's name and
                // passes the clicked position as "index_position". CLEAR_TOP brings an existing
                // instance forward instead of stacking another. If the class is missing, the click
                // does nothing.
                int position = getAdapterPosition();

                try {
                    Class<?> clazz = Class.forName(Gallery137585.class.getName() + "_Content");
                    Intent intent = new Intent(Gallery137585.this, clazz);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    ContentLauncher.start(Gallery137585.this, intent);
                } catch (ClassNotFoundException ex) {
                }
            }

            // Adds the enabled wallpaper and share items to the context menu of the entry.
            @Override
            public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Puts the adapter position in each item's id and the action in its group id (1
                // for wallpaper, 3 for share), which onContextItemSelected decodes.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery137585.this.canSetWallpaper) {
                    menu.add(1, position, 0,
                            R.string.photo_context_menu_wallpaper);
                }

                if (Gallery137585.this.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Builds the same asset path as getPhotoPath, but from the index array. The tag is set to
         * the URL before the cache lookup and cleared when the cache returns a drawable at once,
         * so a non-null tag marks a thumbnail that was not available synchronously.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            if(photoViewHolder != null && photoViewHolder.thumbnail!=null) {
                // Load the thumbnail, from the cache if it is already there.
                String photoUrl = "Gallery137585/gallery_769592_542273_137585/" + photoFiles[position];

                BitmapLoadTask task = new BitmapLoadTask(photoViewHolder.thumbnail, photoUrl);

                photoViewHolder.thumbnail.setTag(photoUrl);
                BitmapDrawable d = bitmapCache.getBitmap(photoUrl, task);

                if (d != null) {
                    photoViewHolder.thumbnail.setImageDrawable(d);
                    photoViewHolder.thumbnail.setTag(null);
                }

            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // the view itself.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            RecyclerView.ViewHolder pvh = new PhotoViewHolder(v);

            return pvh;

        }

        /**
         * The number of entries in photo_index_files, empty entries included.
         */
        public final int getItemCount(){
            return photoFiles.length;
        }



    }

    /**
     * Broadcast Receiver which can listen to {@link android.content.Intent#ACTION_WALLPAPER_CHANGED}
     *
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        /**
         * Shows the toast only when this activity started the change, then clears the flag so that
         * each wallpaper set produces at most one toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery137585.this.wallpaperSetInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                Gallery137585.this.wallpaperSetInProgress = false;
            }
        }
    }

}
