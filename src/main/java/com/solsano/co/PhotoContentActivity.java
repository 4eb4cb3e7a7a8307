package com.solsano.co;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Content screen of a gallery: shows the photo at the extra "index_position" of the gallery's
 * photo files, fitted to the screen. Up returns to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {

  private static AndromoActivity.ParentHelper parentHelper =
      new AndromoActivity.ParentHelper();

  private final Class<?> galleryClass;
  private final int titleId;
  private final int photoFilesId;
  private final String assetFolder;

  /**
   * @param galleryClass the gallery, parent of this screen
   * @param titleId string resource of the gallery's title
   * @param photoFilesId array resource of the gallery's photo files
   * @param assetFolder asset folder of the photo files, ending in a slash
   */
  protected PhotoContentActivity(Class<?> galleryClass, int titleId, int photoFilesId,
      String assetFolder) {
    this.galleryClass = galleryClass;
    this.titleId = titleId;
    this.photoFilesId = photoFilesId;
    this.assetFolder = assetFolder;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(titleId);

    int position = getIntent().getIntExtra("index_position", 0);
    String assetPath = assetFolder + getResources().getStringArray(photoFilesId)[position];
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    try {
      ImageView photo = (ImageView) findViewById(R.id.photo);
      photo.setImageBitmap(BitmapLoadTask.decode(getAssets(), assetPath,
          Math.max(metrics.widthPixels, metrics.heightPixels)));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content);
  }

  @Override
  public String[] getParentClassNamesArray() {
    return new String[] { galleryClass.getName() };
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(titleId);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected boolean isParentReachable() {
    return parentHelper.isParentReachable(this, "material");
  }
}
