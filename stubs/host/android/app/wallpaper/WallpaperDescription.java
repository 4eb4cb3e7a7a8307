/*
 * Stand-in for a class of the host, on the test class path only: Robolectric 4.18.1's
 * WallpaperManager shadow loads android.app.wallpaper.WallpaperDescription, a class of API 36
 * that the SDK 35 classes lack. It holds just what the shadow asks of it.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription {

  public SparseArray<Rect> getCropHints() {
    return new SparseArray<>();
  }
}
