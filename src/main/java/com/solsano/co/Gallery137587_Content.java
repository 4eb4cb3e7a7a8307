package com.solsano.co;

/**
 * Content screen of Gallery137587: one photo, started by a tap on its thumbnail.
 */
public class Gallery137587_Content extends PhotoContentActivity {

  public Gallery137587_Content() {
    super(Gallery137587.class, R.string.Gallery137587_activity_title,
        R.array.Gallery137587_photo_files, "Gallery137587/gallery_769592_542273_137587/");
  }
}
