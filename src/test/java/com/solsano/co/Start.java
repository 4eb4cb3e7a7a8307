/*
 * Opens one gallery the way the test host does. It prints the gallery's title, its column count
 * and, for each thumbnail, an asset path with the size of the bitmap shown. The gallery is named
 * by the system property "gallery" as a simple class name, or else is the package's launcher
 * activity.
 */
package com.solsano.co;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see README): Robolectric, the host, builds the gallery named by -Dgallery, or the
 * launcher entry, and this prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    String name = System.getProperty("gallery", "");
    // Either way the class name must begin with com.solsano.co.Gallery for the id below to make
    // sense.
    String className = name.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
            .getComponent().getClassName()
        : "com.solsano.co." + name;
    // For example com.solsano.co.Gallery137584 gives id 137584, from which openGallery and
    // assetPath build their names.
    String id = className.substring("com.solsano.co.Gallery".length());
    AndromoActivity gallery = Screens.openGallery(id);

    int count = Screens.grid(gallery).getAdapter().getItemCount();
    System.out.println(className + ": " + gallery.getSupportActionBar().getTitle());
    System.out.println("grid: " + ((GridLayoutManager) Screens.grid(gallery).getLayoutManager())
        .getSpanCount() + " columns, " + count + " thumbnails");
    for (int position = 0; position < count; position++) {
      // The path printed comes from the "photo_index_files" array, not the "photo_files" array of
      // the full photos.
      System.out.println("  " + Screens.assetPath(id, "photo_index_files", position) + "  "
          + Screens.size(Screens.bitmap(Screens.thumbnail(gallery, position))));
    }
  }
}
