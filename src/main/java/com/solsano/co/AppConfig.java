package com.solsano.co;

import android.content.Context;

/**
 * The app's configuration, as the manifest gives it.
 */
public final class AppConfig {

  private AppConfig() {
  }

  /**
   * @param context context of the app
   * @return resource id of the app theme named in the manifest, 0 if none
   */
  public static int getThemeId(Context context) {
    return context.getApplicationInfo().theme;
  }
}
