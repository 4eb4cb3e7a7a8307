/*
 * Stand-in for the ad service: there is no ad network here, so the ad area stays empty and hidden.
 */
package com.solsano.co;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdHelper {

  private AdHelper() {
  }

  /**
   * Would load an ad into the screen's ad area; here it hides the area.
   * @param activity the screen that shows the ad
   * @param adLayout the ad area, or null if the screen has none
   */
  public static void loadAd(Activity activity, LinearLayout adLayout) {
    if (adLayout != null) {
      adLayout.setVisibility(View.GONE);
    }
  }
}
