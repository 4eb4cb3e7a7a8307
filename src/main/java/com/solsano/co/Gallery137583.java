package com.solsano.co;

import android.Manifest;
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

public class Gallery137583 extends AndromoActivity {

  private static AndromoActivity.ParentHelper activityHelper =
      new AndromoActivity.ParentHelper();

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager mLayoutManager;

  PhotoAdapter adapter;
  private int selectedPosition = -1;

  private boolean wallpaperEnabled = !WallpaperSupport.isDisabled();
  private boolean shareEnabled = true;
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

  int themeId = -1; /* initialize to invalid value */

  private int thumbnailSize = 0;
  private int columnCount = 0;

  // current photo index layout (0 = list, 1 = grid)
  private int layoutMode = 1;

  /**
   * Create the activity and load photos.
   * @param savedInstanceState saved activity state, or null if none exists
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Register the wallpaper change receiver so the user gets a confirmation
    // once the wallpaper has been changed
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy. The two calls must stay paired, since
    // unregistering a receiver that is not registered throws IllegalArgumentException.
    registerReceiver(wallpaperReceiver, filter);

    // -1 marks that no theme has been read yet.
    if (themeId == -1) { /* first time */
      themeId = AppConfig.getThemeId(this);
    }


    setToolbarTitle(R.string.Gallery137583_activity_title);


    // photo grid
    recyclerView = (RecyclerView) findViewById(R.id.recycler);

    // Without the recycler view no adapter is created, and thumbnailSize and columnCount stay 0.
    if (recyclerView != null) {
      Display display = ((WindowManager) getSystemService(Context.
          WINDOW_SERVICE)).getDefaultDisplay();

      int width = display.getWidth();
      int height = display.getHeight();

      // long side of image should cover three visible items more or less
      thumbnailSize = Math.min(width / 3, height / 3);
      columnCount = width / thumbnailSize;

      // add an extra column if truncating not covered by scaling
      if (columnCount < (double) width / thumbnailSize) {
        columnCount++;
      }

      // recompute thumbnail size to fill all available space
      thumbnailSize = width / columnCount;

      // use this setting to improve performance if you know that changes
      // in content don't change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(true);

      // Mode 0 is a list and mode 1 a grid with columnCount columns. Any other value falls back to
      // the list.
      switch (layoutMode) {
        case 0:
          mLayoutManager = new LinearLayoutManager(this);
          break;
        case 1:
          mLayoutManager = new GridLayoutManager(this, columnCount);
          break;
        default:
          mLayoutManager = new LinearLayoutManager(this);
          break;
      }

      recyclerView.setLayoutManager(mLayoutManager);

      adapter = new PhotoAdapter(this);

      // Grid spacing applies only in grid mode. A list gets no decoration.
      if (layoutMode == 1) {
        float dividerHeight = 4.0f;
        RecyclerView.ItemDecoration decoration = new GridSpacingDecoration
            (this, dividerHeight);
        recyclerView.addItemDecoration(decoration);
      }

      recyclerView.setAdapter(adapter);
    }

    LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
    AdHelper.loadAd(this, contentAdLayout);

  }

  @Override
  protected void onPause() {
    super.onPause();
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

  /**
   * Clean up after the activity before its death.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();

    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  int permissionRequestCode;
  private int pendingItemPosition;


  /**
   * Handle the context menu for photos. A long press on a photo selects it
   * and brings up the context menu for that item.
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {

    int itemId = item.getItemId();
    // if item itself was clicked, use its data
    if (itemId != -1) {
      // Group ids follow onCreateContextMenu: 1 is wallpaper and 3 is share. The item id carries
      // the adapter position.
      switch (item.getGroupId()) {

        case 1:

          if (wallpaperEnabled) {
            // This request code must match case 2 in onRequestPermissionsResult.
            // pendingItemPosition keeps the chosen photo so the result callback can apply it after
            // the permission dialog.
            permissionRequestCode = 2;
            pendingItemPosition = itemId;

            if (ContextCompat.
                checkSelfPermission(this,
                    Manifest.permission.
                        WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
              // Should we show an explanation?
              if (ActivityCompat.
                  shouldShowRequestPermissionRationale(this,
                      Manifest.permission.
                          WRITE_EXTERNAL_STORAGE)) {
                String rationale =
                    getString(R.string.
                        file_save_permission_request);
                DialogInterface.OnClickListener listener =
                    new DialogInterface.
                        OnClickListener() {
                      @Override
                      public final void onClick(
                          DialogInterface dialog,
                          int choice) {
                        switch (choice) {
                          case DialogInterface.
                              BUTTON_POSITIVE:
                            // request the permission once the
                            // user has read the explanation
                            ActivityCompat.
                                requestPermissions
                                    (Gallery137583.
                                            this,
                                        new String
                                            [] {
                                            Manifest.
                                                permission.
                                                WRITE_EXTERNAL_STORAGE
                                            }, permissionRequestCode);
                            break;
                          default:
                            break;
                        }
                      }
                    };
                new android.support.v7.app.AlertDialog.Builder
                    (this).setMessage(rationale).setPositiveButton(android.R.string.ok, listener).
                    setNegativeButton(android.R.string.cancel, listener).create().show();
                // After the rationale is shown nothing is applied here. The wallpaper is set only
                // from onRequestPermissionsResult, and only if the user grants the permission.
                break;
              }
              // Ask for permission
              ActivityCompat.
                  requestPermissions(this,
                      new String[] {
                          Manifest.
                              permission.
                              WRITE_EXTERNAL_STORAGE
                      }, 2);
              break;
            }
            // Reached only when the storage permission is already granted.
            applyWallpaper(pendingItemPosition);
          }
          break;

        case 2:
          break;

        case 3:
          if (shareEnabled) {
            Intent sendIntent = null;

            if (shareEnabled) {
              sendIntent = new Intent(android.content.Intent.ACTION_SEND);
              sendIntent.setType("image/jpeg");

              String assetPath = this.getAssetPath(itemId);
              // A blank file name gives an empty path. The share intent is then dropped and no
              // chooser opens.
              if (assetPath != "") {
                // The shared URI is the provider authority followed by the asset path. Every photo
                // is sent as image/jpeg.
                Uri pathUri = Uri.parse(
                    "content://com.solsano.co.provider.FileAssetProvider/" +
                    assetPath);
                sendIntent.putExtra(Intent.EXTRA_STREAM, pathUri);
              } else {
                sendIntent = null;
              }

            }

            Intent chooserIntent = sendIntent;
            if (chooserIntent != null) {
              chooserIntent = Intent.createChooser(chooserIntent,
                      getString(R.string.share_using));
              startActivity(chooserIntent);
            }

          }
          break;
        default:
          return super.onContextItemSelected(item);
      }
    } else {
      return super.onContextItemSelected(item);
    }
    return true;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  protected boolean isToolbarEnabled() {
    return true;
  }

  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  protected boolean isDetailActivity() { return false; }

  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery137583_activity_title);
  }

  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  protected boolean isParentReachable() {
    return activityHelper.isParentReachable(this, "material");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
      int[] grantResults) {
    switch (requestCode) {
      case 2: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // permission was granted, set the pending wallpaper
          applyWallpaper(pendingItemPosition);
        }
        break;
      }
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

    @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }


  /*
 * List adapter class for displaying the photo grid.
 */
  public final class PhotoAdapter
      extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private Context context;

    String[] photoFiles;
    int photoArrayId =
        R.array.Gallery137583_photo_index_files;

    Resources resources = getResources();

    private BitmapCache imageLoader = null;

    public PhotoAdapter(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      photoFiles = resources.getStringArray(photoArrayId);

      imageLoader = BitmapCache.getInstance(context);

    }

    @Override public int getItemCount() {
      return photoFiles.length;
    }


    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder,
        final int position) {
      ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;

      if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
        String assetPath =
            "Gallery137583/gallery_769592_542273_137583/" +
                photoFiles[position];

        // request image from the asset loader
        BitmapLoadTask getAssetsBitmapTask =
            new BitmapLoadTask(thumbnailHolder.thumbnail, assetPath);
        // The tag holds the asset path while the bitmap may still be loading. It is cleared when
        // the cache returns the bitmap at once.
        thumbnailHolder.thumbnail.setTag(assetPath);

        BitmapDrawable bitmap = imageLoader.getBitmap(assetPath, getAssetsBitmapTask);
        if (bitmap != null) {
          thumbnailHolder.thumbnail.setImageDrawable(bitmap);
          thumbnailHolder.thumbnail.setTag(null);
        }
      }
    }


    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

      View v = LayoutInflater.from(parent.getContext()).
          inflate(R.layout.index_grid_entry, parent, false);

      ThumbnailHolder viewHolder = new ThumbnailHolder(v);
      return viewHolder;
    }



    /**
     * Class holding grid entry views for an item.
     *
     * Using a holder optimizes the grid widget by reducing the time spent in
     * findViewId() calls. This is done by calling findViewById() only when a
     * new view is spawned and keeping the references to the widgets in this
     * class for future reference.
     */
    public final class ThumbnailHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnCreateContextMenuListener {

      // thumbnail widget
      ImageView thumbnail = null;

      public ThumbnailHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);

        // The context menu listener is attached only when some menu entry can be added, so an
        // empty menu never appears.
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }

        thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
        // Every thumbnail is square with the size computed in onCreate. The adapter is created
        // only after that computation, so the size is never 0 here.
        if (thumbnail != null) {
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
              thumbnailSize,
              thumbnailSize));
        }
      }


      /**
       * Start image view activity and show the image whose grid item has
       * been clicked.
       *
       * @param v clicked view
       */
      public final void onClick(
          View v) {
        // Start image view activity
        int position =
            getAdapterPosition();
        Intent switchActivityIntent;
        try {
          // The content activity is looked up by name. If the class is missing, the click does
          // nothing.
          Class contentActivityClass = Class.
              forName("com.solsano.co.Gallery137583_Content");
          switchActivityIntent = new Intent(Gallery137583.this,
              contentActivityClass);
          switchActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          // The content activity receives the clicked grid position under "index_position".
          switchActivityIntent.putExtra("index_position", position);
          ContentLauncher.start(Gallery137583.this, switchActivityIntent);
        } catch (ClassNotFoundException cfe) {
          // swallow it
        }
      }


      /**
       * Show context menu for photos when a photo is long-clicked or
       * Menu->click on device is done.
       *
       * @param menu current context menu
       * @param v current view for which context menu should be shown
       * @param menuInfo context menu information
       */
      public final void onCreateContextMenu(ContextMenu menu, View v,
          ContextMenu.ContextMenuInfo menuInfo) {

        int position =
            getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }

    }

  } // end class PhotoAdapter

  /**
   * Apply selected image as a wallpaper.
   * @param thisPosition position on the image stream
   */
  private void applyWallpaper(int thisPosition) {

    if (!wallpaperEnabled) {
      return;
    }

    // Before API 9, and with no usable chooser, the asset stream goes straight to WallpaperManager
    // with no gallery copy.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
        !PlatformHelper.canUseChooser()) {

      String assetPath = this.getAssetPath(thisPosition);

      if (assetPath != "") {
        try {
          // Set before setStream so WallpaperChangeReceiver shows the success toast only for
          // wallpapers this activity set directly. The chooser path never sets it.
          wallpaperPending = true;
          InputStream is =
              this.getResources().getAssets().open(assetPath);

          WallpaperManager.getInstance
              (this).setStream(is);
          is.close();

          getActivityTitleForAnalytics();

        } catch (IOException e) {
          // Cleared on failure so a later wallpaper change from elsewhere does not show a success
          // toast.
          wallpaperPending = false;
          Toast.makeText(Gallery137583.this,
              R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    } else if (this.wallpaperEnabled) {
      String assetPath = this.getAssetPath(thisPosition);
      if (assetPath != "") {
        Uri wpUri = null;

        // First copy the image to gallery and then use intent chooser
        // to set it as wallpaper
        Uri copiedUri = copyAssetToGallery(thisPosition, wallpaperEnabled);

        File wallpaperFile = new File(copiedUri.getPath());
        String absoluteWallpaperPath = wallpaperFile.getAbsolutePath();

        ContentResolver cr = getContentResolver();
        // if exists in any case, query it to get media id
        Cursor cursor = cr.query(MediaStore.
            Images.Media.
            EXTERNAL_CONTENT_URI,
            new String[] {
            MediaStore.Images.Media._ID
        },
            MediaStore.Images.Media.DATA + "=? ", new String[] { absoluteWallpaperPath },
            null);

        // An existing MediaStore row for the same file path is reused, so repeated copies of one
        // path do not create duplicate rows.
        if (cursor != null && cursor.moveToFirst()) {

          // use the existing record if possible
          int id = cursor.getInt(cursor.getColumnIndex("_id"));
          wpUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                  String.valueOf(id));

        } else if (wallpaperFile
            .exists()) {

          // create new entry
          ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA,
              absoluteWallpaperPath);

          wpUri =
              cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
          cursor.close();
        }

        if (wpUri != null) {
          Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          setAsIntent.setDataAndType(wpUri, "image/*");
          setAsIntent.putExtra("mimeType", "image/*");
          // The receiving wallpaper app gets access to the content URI through these grants.
          setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
              Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

          Intent wallpaperChooser =
              Intent.createChooser(setAsIntent,
                  getString(R.string.set_as_chooser_title));
          // The chooser is started as a new task, so this flag is added.
          wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          getActivityTitleForAnalytics();

          try {
            startActivity(wallpaperChooser);
          } catch (ActivityNotFoundException noActivity) {
            if (PlatformHelper.hasFallback()) {
              PlatformHelper.applyFallback(Gallery137583.this);
            } else {
              try {
                if (assetPath != "") {
                  try {
                    wallpaperPending = true;
                    InputStream is =
                        this.getResources().getAssets().open
                            (assetPath);

                    WallpaperManager manager =
                        WallpaperManager.
                            getInstance
                                (this);
                    manager.setStream(is);
                    is.close();

                    getActivityTitleForAnalytics();

                  } catch (
                      IOException e) {
                    wallpaperPending = false;
                    Toast.
                        makeText
                            (Gallery137583.this,
                                R.string.failed_to_set_wallpaper,
                                Toast.
                                    LENGTH_LONG).
                        show();
                  }
                }
              } catch (NullPointerException npe) {
                // nothing to do here
              }
            }
          }
        }

      }

    }

  }

  /**
   * Get the full theme asset path of an image by index position.
   *
   * @param position image position index to retrieve
   * @return fully qualified asset path name of the image
   */
  private String getAssetPath(int position) {
    String assetPath;

    // convert position to a filename
    Resources resources = getResources();
    String[] fileNames = resources.
        getStringArray(R.array.
            Gallery137583_photo_files);
    // The position comes from the grid, which reads Gallery137583_photo_index_files, but the name
    // is looked up here in Gallery137583_photo_files. Both arrays must list the same images in the
    // same order and length. A position past the end throws ArrayIndexOutOfBoundsException.
    String fileName =
        fileNames[position];

    assetPath = !"".equals(fileName) ?
        "Gallery137583/gallery_769592_542273_137583/" + fileName : "";

    return assetPath;
  }

  /**
   * Save an image file from the asset manager to the gallery under Pictures ->
   * Modern Wall Lights, using a file name that does not exist yet.
   * @param position position in the asset manifest that contains the image
   * @param wallpaperReq is the desired use intended to be a wallpaper?
   * @return URI of the image file, or null if error happened
   */
  private Uri copyAssetToGallery(int position, boolean wallpaperReq) {
    Uri outUri = null;
    File outFile = null;

    String assetPath = getAssetPath(position);

    if (assetPath != "") {

      Uri uri =
          Uri.parse(assetPath);
      if (uri != null) {

        String fileNameOnly =
            uri.getLastPathSegment();

        // Asset file names must contain a dot. Otherwise lastIndexOf returns -1 and substring
        // throws.
        String ext =
            fileNameOnly.
                substring
                    (fileNameOnly
                        .lastIndexOf(".")
                    );

        // Wallpaper copies drop the asset name but keep its extension, so they are saved as
        // wallpaper.jpg, wallpaper1.jpg and so on.
        if (wallpaperReq) {
          if (fileNameOnly != null
              && !"".equals
              (fileNameOnly)) {
            ext = fileNameOnly.
                substring(fileNameOnly
                    .lastIndexOf("."));
            fileNameOnly =
                "wallpaper";
          } else {
            fileNameOnly =
                "wallpaper";
            ext = ".jpg";
          }

        } else if (fileNameOnly == null
            || "".equals(fileNameOnly)) {
          fileNameOnly =
              "image";
          ext = ".jpg";
        }

        File dir;
        // FROYO is API 8. Older releases have no public Pictures directory call, so the same path
        // is built by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          dir = new File(Environment.
              getExternalStoragePublicDirectory(
                  Environment.DIRECTORY_PICTURES),
              File.separator +
                  "Modern Wall Lights");
        } else {
          dir = new File(Environment.
              getExternalStorageDirectory() +
              File.separator +
              "Pictures" +
              File.separator +
              "Modern Wall Lights");
        }

        // if  'Pictures/Modern Wall Lights' directory does not exist, create one
        if (!dir.exists()) {
          dir.mkdirs();
        }

        // get external dir Uri prefix
        String outPath = dir.getAbsolutePath();
        if (outPath != null) {
          outPath = uniqueFileUri(outPath,
                  fileNameOnly, ext);
        }

        // get Uri from path
        if (outPath != null) {
          outUri = Uri.parse(outPath);

          if (outUri != null) {
            outFile = new File(outUri.getPath());
          }
        }

        // copy asset file to gallery and request a media scan of it
        if (outFile != null) {

          try {
            // openFd works only on assets stored uncompressed in the package. A compressed asset
            // throws an IOException here, which is logged.
            copyStream(
                getResources().getAssets().
                    openFd(assetPath),
                outFile
            );

            // write ACTION_MEDIA_SCANNER_SCAN_FILE broadcast
            Intent scanFileIntent =
                new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    outUri);
            Gallery137583.this.sendBroadcast(scanFileIntent);

          } catch (IOException e) {
            e.printStackTrace();
          }
        }

        return outUri;
      }
    }

    return null;
  }


  /**
   * Return a unique file name with a URI prefix, assuming an incrementing base
   * name.
   * @param filePathPrefix directory of the file
   * @param baseName base name of the file without extension or number suffix
   * @param baseExt extension of the file
   */
  private static String uniqueFileUri(String filePathPrefix, String baseName,
      String baseExt) {

    String fileName = baseName.
        concat(baseExt);
    File out = new File(filePathPrefix, fileName);

    int i = 0;
    // Suffixes start at 1. With wallpaper.jpg and wallpaper1.jpg present, the result is
    // wallpaper2.jpg. Files are only checked, not created, so a file made between this check and
    // the copy is overwritten.
    while (out.
        exists()) {
      fileName =
          baseName.concat(String.valueOf
                          (i += 1))
              .concat(baseExt);
      out = new File(filePathPrefix, fileName);
    }
    return "file://" + filePathPrefix + File.separator + fileName;
  }

  /**
   * Copies an asset stream to a file target destination.
   * @param resAFD resource file descriptor with an asset mapping
   * @param target file reference on the outbound device
   */
  private static void copyStream(final AssetFileDescriptor resAFD,
      final File target)
      throws IOException {

    InputStream is = null;
    OutputStream os = null;

    try {
      // 8k copy buffer
      byte[] buf = new byte[8192];
      is = new BufferedInputStream(
          resAFD.createInputStream());
      os = new BufferedOutputStream(
          new FileOutputStream(target));
      int count = 0;
      // read returns -1 at end of stream. Only the count actually read is written, so the last
      // partial buffer is not padded.
      while ((count = is.read(buf)) != -1) {
        os.write(buf, 0, count);
      }
    } catch (IOException ioe) {
      // log and rethrow
      ioe.printStackTrace();
      // Exceptions are logged and rethrown so the caller's catch still runs.
      throw ioe;
    } finally {
      // Both streams are closed even when copying fails. A close failure is rethrown as well.
      try {
        if (is != null) {
          is.close();
        }
        if (os != null) {
          os.close();
        }
      } catch (IOException close) {
        close.printStackTrace();
        throw close;
      }
    }
  }

  private final class WallpaperChangeReceiver
      extends BroadcastReceiver {

    public final void onReceive(Context context, Intent intent) {
      // Only changes started by this activity's direct setStream calls are confirmed, and the flag
      // is reset so the toast shows once.
      if (wallpaperPending) {
        Toast.
            makeText(
                context,
                R.string.wallpaper_set_successfully,
                Toast.LENGTH_LONG).
            show();
        wallpaperPending = false;
      }
    }

  }

}
