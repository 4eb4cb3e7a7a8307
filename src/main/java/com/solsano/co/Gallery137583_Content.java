package com.solsano.co;

/**
 * Content screen of Gallery137583: one photo, started by a tap on its thumbnail.
 */
public class Gallery137583_Content extends PhotoContentActivity {

  public Gallery137583_Content() {
    super(Gallery137583.class, R.string.Gallery137583_activity_title,
        R.array.Gallery137583_photo_files, "Gallery137583/gallery_769592_542273_137583/");
  }
}
