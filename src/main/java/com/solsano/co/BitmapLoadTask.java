package com.solsano.co;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the thumbnail of an asset off the main thread into the cache and onto its view.
 */
public class BitmapLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

  private final ImageView imageView;
  private final String assetPath;
  private final int size;

  /**
   * @param imageView view that shows the thumbnail while its tag names the asset
   * @param assetPath asset path of the photo
   */
  public BitmapLoadTask(ImageView imageView, String assetPath) {
    this.imageView = imageView;
    this.assetPath = assetPath;
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    this.size = params != null ? Math.max(params.width, params.height) : 0;
  }

  @Override
  protected BitmapDrawable doInBackground(Void... nothing) {
    try {
      Bitmap bitmap = decode(imageView.getContext().getAssets(), assetPath, size);
      if (bitmap == null) {
        return null;
      }
      BitmapDrawable drawable = new BitmapDrawable(imageView.getResources(), bitmap);
      BitmapCache.getInstance(imageView.getContext()).put(assetPath, drawable);
      return drawable;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  protected void onPostExecute(BitmapDrawable drawable) {
    // the view may have been bound to another asset meanwhile
    if (drawable != null && assetPath.equals(imageView.getTag())) {
      imageView.setImageDrawable(drawable);
      imageView.setTag(null);
    }
  }

  /**
   * Decode an asset, halved while both sides stay at least the given size.
   * @param assets the app's assets
   * @param assetPath asset path of the image
   * @param size the smallest side wanted, 0 or less for the full image
   * @return the image, or null if it can't be decoded
   */
  static Bitmap decode(AssetManager assets, String assetPath, int size) throws IOException {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    InputStream bounds = assets.open(assetPath);
    try {
      BitmapFactory.decodeStream(bounds, null, options);
    } finally {
      bounds.close();
    }
    int sampleSize = 1;
    while (size > 0 && options.outWidth / (sampleSize * 2) >= size
        && options.outHeight / (sampleSize * 2) >= size) {
      sampleSize *= 2;
    }
    options = new BitmapFactory.Options();
    options.inSampleSize = sampleSize;
    InputStream in = assets.open(assetPath);
    try {
      return BitmapFactory.decodeStream(in, null, options);
    } finally {
      in.close();
    }
  }
}
