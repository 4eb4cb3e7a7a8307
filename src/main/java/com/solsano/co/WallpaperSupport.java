package com.solsano.co;

import android.os.Build;

/**
 * Tells whether the platform can set a wallpaper.
 */
public final class WallpaperSupport {

  private WallpaperSupport() {
  }

  /**
   * @return true where the platform has no WallpaperManager (before API 5)
   */
  public static boolean isDisabled() {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
  }
}
