/*
 * Checks under Robolectric that a tap on a gallery thumbnail starts that gallery's content screen.
 * The content screen must keep the gallery's title and show the tapped photo at its full decoded
 * size. Up from a gallery or a content screen must start the parent with FLAG_ACTIVITY_CLEAR_TOP,
 * and assertUp holds that check for both kinds of screen.
 */
package com.solsano.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

  @Test
  public void aTapOnTheSecondThumbnailOpensThatPhotoOnTheContentScreen() throws Exception {
    for (String id : Screens.GALLERIES) {
      AndromoActivity gallery = Screens.openGallery(id);
      // Position 1 rather than 0, because PhotoContentActivity falls back to index 0 when the
      // extra is missing, so only a non-zero position proves the extra was passed.
      Screens.grid(gallery).findViewHolderForAdapterPosition(1).itemView.performClick();

      Intent started = shadowOf(gallery).getNextStartedActivity();
      assertEquals("com.solsano.co.Gallery" + id + "_Content", started.getComponent().getClassName());
      AndromoActivity content = Robolectric.buildActivity(
          Class.forName(started.getComponent().getClassName()).asSubclass(AndromoActivity.class),
          started).setup().get();
      assertEquals(gallery.getSupportActionBar().getTitle(), content.getSupportActionBar().getTitle());
      // Equal sizes mean that decoding at the display's larger side kept the photo whole and did
      // not halve it.
      assertEquals(id, Screens.size(Screens.assetPath(id, 1)),
          Screens.size(Screens.bitmap((ImageView) content.findViewById(R.id.photo))));
    }
  }

  @Test
  public void upFromAGalleryOrAContentScreenStartsItsParent() throws Exception {
    assertUp(Screens.openGallery("137585"), Gallery137583.class);
    // The content screen is built straight from this intent, without a gallery in front, so Up can
    // only come from the manifest parent class.
    Intent photo = new Intent().putExtra("index_position", 2);
    assertUp(Robolectric.buildActivity(Gallery137585_Content.class, photo).setup().get(),
        Gallery137585.class);
  }

  private static void assertUp(AndromoActivity screen, Class<?> parent) {
    // For the content screen the Up arrow is only turned on when ParentHelper finds the manifest
    // theme named "material".
    assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP)
        != 0);
    assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
    Intent started = shadowOf(screen).getNextStartedActivity();
    assertEquals(parent.getName(), started.getComponent().getClassName());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
  }
}
