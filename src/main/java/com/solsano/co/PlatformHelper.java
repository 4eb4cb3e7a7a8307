package com.solsano.co;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * How the running platform sets a wallpaper from a photo.
 */
public final class PlatformHelper {

  private PlatformHelper() {
  }

  /**
   * @return true where the "set as" chooser (ACTION_ATTACH_DATA) can hand a photo to the
   *     wallpaper setter, from API 9 on
   */
  public static boolean canUseChooser() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
  }

  /**
   * @return true where the system's wallpaper picker stands in for a chooser that can't be used
   */
  public static boolean hasFallback() {
    return !canUseChooser();
  }

  /**
   * Open the system's wallpaper picker.
   * @param activity the screen that opens it
   */
  public static void applyFallback(Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
