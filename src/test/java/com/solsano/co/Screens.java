package com.solsano.co;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Opens the screens as the host does and reads what they show; used by the tests and the start. */
final class Screens {

  static final String[] GALLERIES = { "137583", "137584", "137585", "137587" };

  private Screens() {
  }

  /** Builds a gallery through its life cycle up to resumed, with its thumbnail loads run. */
  static AndromoActivity openGallery(String id) throws ClassNotFoundException {
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    @SuppressWarnings("unchecked")
    Class<AndromoActivity> galleryClass =
        (Class<AndromoActivity>) Class.forName("com.solsano.co.Gallery" + id);
    AndromoActivity gallery = Robolectric.buildActivity(galleryClass).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return gallery;
  }

  static RecyclerView grid(AndromoActivity gallery) {
    return (RecyclerView) gallery.findViewById(R.id.recycler);
  }

  static ImageView thumbnail(AndromoActivity gallery, int position) {
    return (ImageView) grid(gallery).findViewHolderForAdapterPosition(position).itemView
        .findViewById(R.id.thumbnail);
  }

  /** Long-presses a thumbnail: the platform shows the context menu as a dialog. */
  static AlertDialog longPress(AndromoActivity gallery, int position) {
    grid(gallery).findViewHolderForAdapterPosition(position).itemView.performLongClick();
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /** Long-presses a thumbnail and chooses the menu entry of the group (1 wallpaper, 3 share). */
  static void choose(AndromoActivity gallery, int position, int group) {
    AlertDialog menu = longPress(gallery, position);
    ListAdapter entries = menu.getListView().getAdapter();
    for (int i = 0; i < entries.getCount(); i++) {
      if (((MenuItem) entries.getItem(i)).getGroupId() == group) {
        shadowOf(menu).clickOnItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no entry of group " + group);
  }

  static String assetPath(String id, int position) {
    return assetPath(id, "photo_files", position);
  }

  /** @return the asset path of the photo at the position of the gallery's array of that name */
  static String assetPath(String id, String array, int position) {
    Resources resources = RuntimeEnvironment.getApplication().getResources();
    int files = resources.getIdentifier("Gallery" + id + "_" + array, "array", "com.solsano.co");
    return "Gallery" + id + "/gallery_769592_542273_" + id + "/"
        + resources.getStringArray(files)[position];
  }

  static Bitmap bitmap(ImageView view) {
    return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
  }

  /** @return width x height of an asset as it decodes */
  static String size(String assetPath) throws IOException {
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
      return size(BitmapFactory.decodeStream(in));
    }
  }

  static String size(Bitmap bitmap) {
    return bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight();
  }
}
