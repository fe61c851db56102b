package com.lanvitec.loader.core.bitmap;

import android.graphics.Bitmap;

/** Source of a bitmap. */
public interface BitmapProvider {

  /** Returns the bitmap. */
  Bitmap getBitmap();
}
