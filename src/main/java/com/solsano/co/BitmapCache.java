package com.solsano.co;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of the thumbnails by asset path, one per process.
 */
public final class BitmapCache {

  private static BitmapCache instance;

  private final LruCache<String, BitmapDrawable> cache;

  private BitmapCache() {
    // an eighth of the memory the process may use, counted in kilobytes
    int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
    cache = new LruCache<String, BitmapDrawable>(maxKilobytes) {
      @Override
      protected int sizeOf(String assetPath, BitmapDrawable drawable) {
        return drawable.getBitmap().getByteCount() / 1024 + 1;
      }
    };
  }

  /**
   * @param context context of the caller
   * @return the cache of this process
   */
  public static synchronized BitmapCache getInstance(Context context) {
    if (instance == null) {
      instance = new BitmapCache();
    }
    return instance;
  }

  /**
   * Look up a thumbnail.
   * @param assetPath asset path of the photo
   * @param task task that loads the thumbnail when it is not cached
   * @return the cached thumbnail, or null after the task was started to load it
   */
  public BitmapDrawable getBitmap(String assetPath, BitmapLoadTask task) {
    BitmapDrawable drawable = cache.get(assetPath);
    if (drawable == null) {
      task.execute();
    }
    return drawable;
  }

  void put(String assetPath, BitmapDrawable drawable) {
    cache.put(assetPath, drawable);
  }
}
