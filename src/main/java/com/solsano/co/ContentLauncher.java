package com.solsano.co;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the content screen of a photo.
 */
public final class ContentLauncher {

  private ContentLauncher() {
  }

  /**
   * @param activity the screen that starts it
   * @param intent the content screen with its extras
   */
  public static void start(Activity activity, Intent intent) {
    activity.startActivity(intent);
  }
}
