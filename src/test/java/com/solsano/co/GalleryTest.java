/*
 * Checks the gallery screens under Robolectric. Each gallery must show its title and three
 * thumbnails decoded at full size, with their tags cleared. The column count and thumbnail size
 * must follow the display width. A second opening must reuse the cached bitmaps without queuing
 * any load, and a load that finishes after its view was rebound must leave that view alone.
 * Thumbnail loads are either run at once or captured by replacing the AsyncTask executor.
 */
package com.solsano.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

  @Test
  public void eachGalleryShowsItsTitleAndAThumbnailOfEachOfItsPhotos() throws Exception {
    for (String id : Screens.GALLERIES) {
      AndromoActivity gallery = Screens.openGallery(id);
      int titleId = gallery.getResources().getIdentifier("Gallery" + id + "_activity_title",
          "string", "com.solsano.co");
      assertEquals(gallery.getString(titleId), gallery.getSupportActionBar().getTitle());

      RecyclerView grid = Screens.grid(gallery);
      assertEquals(3, grid.getAdapter().getItemCount());
      // Child count equal to item count means a view holder exists for every position, which
      // thumbnail() relies on.
      assertEquals(3, grid.getChildCount());
      for (int position = 0; position < 3; position++) {
        ImageView thumbnail = Screens.thumbnail(gallery, position);
        assertEquals(id + " " + position, Screens.size(Screens.assetPath(id, position)),
            Screens.size(Screens.bitmap(thumbnail)));
        // BitmapLoadTask clears the tag only after setting a drawable for the matching asset, so a
        // null tag shows the load reached the view.
        assertNull(thumbnail.getTag());
      }
    }
  }

  @Test
  public void columnsAndThumbnailSizeFollowTheDisplay() throws Exception {
    // 300 wide: a third of it, 100, fits three times
    RuntimeEnvironment.setQualifiers("w300dp-h600dp-mdpi");
    assertGrid(3, 100);
    // 320 wide: a third, 106, fits three times with some left, so four columns of 80
    RuntimeEnvironment.setQualifiers("w320dp-h470dp-mdpi");
    assertGrid(4, 80);
  }

  private static void assertGrid(int columns, int size) throws Exception {
    // The thumbnail's layout params are also what BitmapLoadTask reads to choose its decode size,
    // the larger of width and height.
    AndromoActivity gallery = Screens.openGallery("137584");
    assertEquals(columns, ((GridLayoutManager) Screens.grid(gallery).getLayoutManager())
        .getSpanCount());
    LinearLayout.LayoutParams params =
        (LinearLayout.LayoutParams) Screens.thumbnail(gallery, 0).getLayoutParams();
    assertEquals(size, params.width);
    assertEquals(size, params.height);
  }

  @Test
  public void aCachedThumbnailIsShownAtOnce() throws Exception {
    AndromoActivity loaded = Screens.openGallery("137585");
    List<Runnable> loads = new ArrayList<>();
    // Loads are collected instead of run, so the list stays empty only if every thumbnail came
    // from BitmapCache.
    ShadowPausedAsyncTask.overrideExecutor(loads::add);
    AndromoActivity again = Robolectric.buildActivity(Gallery137585.class).setup().get();
    for (int position = 0; position < 3; position++) {
      ImageView thumbnail = Screens.thumbnail(again, position);
      // The same Bitmap object, because BitmapCache keeps one instance per process and the first
      // gallery filled it.
      assertSame(Screens.bitmap(Screens.thumbnail(loaded, position)), Screens.bitmap(thumbnail));
      assertNull(thumbnail.getTag());
    }
    assertTrue(loads.isEmpty());
  }

  @Test
  public void aThumbnailThatArrivesLateIsNotShownOnAViewBoundToAnotherPhoto() {
    // Background work runs at once on the caller; the idle() calls below let the posted result
    // reach onPostExecute.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    String first = Screens.assetPath("137587", 0);
    String second = Screens.assetPath("137587", 1);
    ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    // An 80x80 size gives a decode size of 80, the larger of the two sides.
    view.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
    BitmapLoadTask late = new BitmapLoadTask(view, first);
    // The tag changes after the task captured the first asset, so onPostExecute sees a mismatch
    // and neither sets the drawable nor clears the tag.
    view.setTag(second);
    late.execute();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(view.getDrawable());
    assertEquals(second, view.getTag());

    // Now the tag and the task name the same asset, so the drawable is set and the tag is cleared.
    view.setTag(first);
    new BitmapLoadTask(view, first).execute();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(view.getDrawable() != null);
    assertNull(view.getTag());
  }
}
