package com.solsano.co;

/**
 * Content screen of Gallery137584: one photo, started by a tap on its thumbnail.
 */
public class Gallery137584_Content extends PhotoContentActivity {

  public Gallery137584_Content() {
    super(Gallery137584.class, R.string.Gallery137584_activity_title,
        R.array.Gallery137584_photo_files, "Gallery137584/gallery_769592_542273_137584/");
  }
}
