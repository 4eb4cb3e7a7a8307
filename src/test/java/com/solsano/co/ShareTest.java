/*
 * Checks that the share entry of a thumbnail's menu starts a chooser around an ACTION_SEND of
 * image/jpeg. Its stream URI must point into FileAssetProvider, and reading that URI through the
 * content resolver must give the asset's exact bytes. A URI that names no asset must fail with
 * FileNotFoundException.
 */
package com.solsano.co;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void shareSendsThePhotoThroughTheAppsAssetProvider() throws Exception {
    for (String id : Screens.GALLERIES) {
      AndromoActivity gallery = Screens.openGallery(id);
      // Position 1, group 3: the share entry of the second thumbnail.
      Screens.choose(gallery, 1, 3);

      Intent chooser = shadowOf(gallery).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      assertEquals(app.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND, send.getAction());
      assertEquals("image/jpeg", send.getType());
      String assetPath = Screens.assetPath(id, 1);
      Uri photo = send.getParcelableExtra(Intent.EXTRA_STREAM);
      // The URI path is the asset path itself, which the provider turns back into the asset by
      // dropping the leading slash.
      assertEquals("content://com.solsano.co.provider.FileAssetProvider/" + assetPath,
          photo.toString());
      assertArrayEquals(read(app.getAssets().open(assetPath)),
          read(app.getContentResolver().openInputStream(photo)));
    }
  }

  @Test(expected = FileNotFoundException.class)
  public void aPathThatNamesNoAssetIsNotFound() throws Exception {
    // The provider turns openFd's IOException into FileNotFoundException, which reaches the caller
    // through the resolver.
    app.getContentResolver().openInputStream(
        Uri.parse("content://com.solsano.co.provider.FileAssetProvider/Gallery137583/none.jpg"));
  }

  private static byte[] read(InputStream in) throws Exception {
    // The try closes the stream it was given once it has been read.
    try (InputStream stream = in) {
      return stream.readAllBytes();
    }
  }
}
