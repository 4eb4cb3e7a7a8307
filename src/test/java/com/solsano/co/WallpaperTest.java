/*
 * Checks a thumbnail's context menu and the wallpaper flow behind its first entry. The menu offers
 * wallpaper (group 1) and share (group 3). With storage permission, the photo is copied under the
 * public Pictures folder, added to MediaStore and offered through a set-as chooser. Without it,
 * the permission is requested with code 2, or a rationale dialog comes first. When no app answers
 * the chooser, the wallpaper is set directly and a single toast follows. An empty photo entry
 * starts nothing.
 */
package com.solsano.co;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

  /**
   * The tests compare the requested permissions to this exact array.
   */
  private static final String[] STORAGE = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void aLongPressOffersWallpaperAndShare() throws Exception {
    for (String id : Screens.GALLERIES) {
      AlertDialog menu = Screens.longPress(Screens.openGallery(id), 1);
      assertEquals(app.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
      // Exactly two entries, so no other menu item is offered.
      assertEquals(2, menu.getListView().getAdapter().getCount());
      assertEntry(menu, 0, 1, R.string.photo_context_menu_wallpaper);
      assertEntry(menu, 1, 3, R.string.photo_context_menu_share);
    }
  }

  private void assertEntry(AlertDialog menu, int index, int group, int title) {
    MenuItem entry = (MenuItem) menu.getListView().getAdapter().getItem(index);
    assertEquals(group, entry.getGroupId());
    // Both entries share item id 1, so only the group tells wallpaper from share.
    assertEquals(1, entry.getItemId());
    assertEquals(app.getString(title), entry.getTitle().toString());
  }

  @Test
  public void withThePermissionThePhotoIsCopiedAndTheSetAsChooserStarts() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    for (int i = 0; i < Screens.GALLERIES.length; i++) {
      AndromoActivity gallery = Screens.openGallery(Screens.GALLERIES[i]);
      ShadowContentResolver resolver = shadowOf(gallery.getContentResolver());
      // the host's insert answers <uri>/<the id after this one>
      resolver.setNextDatabaseIdForInserts(40 + i);
      // Group 1 is the wallpaper entry, for the second thumbnail.
      Screens.choose(gallery, 1, 1);

      // wallpaper.jpg first, then wallpaper1.jpg, wallpaper2.jpg, ...
      File copy = new File(Environment.getExternalStoragePublicDirectory(
          Environment.DIRECTORY_PICTURES), "Modern Wall Lights/wallpaper" + (i == 0 ? "" : i) + ".jpg");
      // Byte-for-byte equal to the asset, so the file is copied as it is and not re-encoded.
      assertArrayEquals(bytes(Screens.assetPath(Screens.GALLERIES[i], 1)),
          Files.readAllBytes(copy.toPath()));
      // The DATA column of the new MediaStore row names the copy's file path.
      assertEquals(copy.getAbsolutePath(), insertedPath(gallery));
      // The set-as data is the inserted row's content URI, id 41 + i for a next id of 40 + i, and
      // not a file URI.
      assertSetAsChooser(gallery, Uri.withAppendedPath(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(41 + i)));
    }
  }

  private static void assertSetAsChooser(AndromoActivity gallery, Uri photo) {
    Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    assertEquals(photo, setAs.getData());
  }

  @Test
  public void withoutThePermissionItIsRequestedAndAGrantResumes() throws Exception {
    for (String id : Screens.GALLERIES) {
      AndromoActivity gallery = Screens.openGallery(id);
      Screens.choose(gallery, 1, 1);
      // Code 2 is the one that onRequestPermissionsResult is called with below.
      assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
      assertArrayEquals(STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
      // Robolectric records the request as a started ACTION_REQUEST_PERMISSIONS activity; reading
      // it takes it off the queue, which the null check after the denial depends on.
      assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
          shadowOf(gallery).getNextStartedActivity().getAction());

      // A denial must start nothing: no chooser and no copy.
      gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_DENIED });
      assertNull(shadowOf(gallery).getNextStartedActivity());

      // A grant resumes the pending wallpaper choice for position 1 with no new menu choice.
      gallery.onRequestPermissionsResult(2, STORAGE, new int[] { PackageManager.PERMISSION_GRANTED });
      Intent setAs = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
      assertArrayEquals(bytes(Screens.assetPath(id, 1)),
          Files.readAllBytes(new File(insertedPath(gallery)).toPath()));
      assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
    }
  }

  @Test
  public void afterTheRationaleOkRequestsThePermissionAndCancelDoesNot() throws Exception {
    // From here on the app shows a rationale dialog before any request.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
    for (String id : Screens.GALLERIES) {
      // Each button is tried on a freshly opened gallery, Cancel first, then OK.
      for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
        AndromoActivity gallery = Screens.openGallery(id);
        Screens.choose(gallery, 1, 1);
        android.support.v7.app.AlertDialog rationale =
            (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
            ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // The dialog alone requests nothing; the request waits for the user's answer.
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        rationale.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        if (button == DialogInterface.BUTTON_NEGATIVE) {
          assertNull(shadowOf(gallery).getLastRequestedPermission());
        } else {
          assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
          assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
              shadowOf(gallery).getNextStartedActivity().getAction());
        }
        // In both branches no chooser follows, since the permission was never granted.
        assertNull(shadowOf(gallery).getNextStartedActivity());
      }
    }
  }

  @Test
  public void withNoAppForTheChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    // startActivity now fails when no activity resolves the intent, which is the case for the
    // chooser here, so the direct path is taken.
    shadowOf(app).checkActivities(true);
    for (String id : Screens.GALLERIES) {
      AndromoActivity gallery = Screens.openGallery(id);
      Screens.choose(gallery, 1, 1);
      // The system wallpaper has the asset's full decoded size.
      assertEquals(Screens.size(Screens.assetPath(id, 1)), Screens.size(shadowOf(
          WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM)));

      int toasts = ShadowToast.shownToastCount();
      // Two change broadcasts must produce only one toast, so the success message follows a set
      // and not each broadcast.
      for (int change = 0; change < 2; change++) {
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(toasts + 1, ShadowToast.shownToastCount());
      assertEquals(app.getString(R.string.wallpaper_set_successfully),
          ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  @Config(shadows = EmptyFirstPhotoEntry.class)
  public void anEmptyPhotoEntryIsNeitherSetAsWallpaperNorShared() throws Exception {
    shadowOf(app).grantPermissions(STORAGE);
    for (String id : Screens.GALLERIES) {
      AndromoActivity gallery = Screens.openGallery(id);
      // Position 0 is the emptied entry; both the wallpaper and the share choice are tried on it.
      Screens.choose(gallery, 0, 1);
      Screens.choose(gallery, 0, 3);
      // Neither choice started a chooser or any other activity.
      assertNull(shadowOf(gallery).getNextStartedActivity());
    }
  }

  /** The host's resources, with an empty first entry in each gallery's photo file array. */
  @Implements(Resources.class)
  public static class EmptyFirstPhotoEntry extends ShadowResources {
    @RealObject private Resources resources;

    @Implementation
    protected String[] getStringArray(int id) {
      // Calls the real getStringArray through the reflector, so this shadow does not call itself.
      String[] entries = reflector(ResourcesDirect.class, resources).getStringArray(id);
      // Names such as Gallery137583_photo_index_files don't match, so only the full-photo arrays
      // change and thumbnails still load.
      if (resources.getResourceEntryName(id).endsWith("_photo_files")) {
        entries[0] = new String(); // a string read from the resources, as the host gives it
      }
      return entries;
    }
  }

  @ForType(Resources.class)
  interface ResourcesDirect {
    @Direct
    String[] getStringArray(int id);
  }

  /** @return the file path of the latest MediaStore row that the app inserted */
  private static String insertedPath(AndromoActivity gallery) {
    List<ShadowContentResolver.InsertStatement> inserts =
        shadowOf(gallery.getContentResolver()).getInsertStatements();
    // The last insert is the one made by the most recent wallpaper choice.
    return inserts.get(inserts.size() - 1).getContentValues()
        .getAsString(MediaStore.Images.Media.DATA);
  }

  private byte[] bytes(String assetPath) throws Exception {
    // The try closes the asset stream once it has been read.
    try (InputStream in = app.getAssets().open(assetPath)) {
      return in.readAllBytes();
    }
  }
}
