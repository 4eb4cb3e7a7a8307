package com.solsano.co;

/**
 * Content screen of Gallery137585: one photo, started by a tap on its thumbnail.
 */
public class Gallery137585_Content extends PhotoContentActivity {

  public Gallery137585_Content() {
    super(Gallery137585.class, R.string.Gallery137585_activity_title,
        R.array.Gallery137585_photo_files, "Gallery137585/gallery_769592_542273_137585/");
  }
}
