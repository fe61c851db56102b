/*
 * Reads a private int field of ImageView by name through reflection.
 */
package com.lanvitec.loader.utils;

import android.widget.ImageView;

import java.lang.reflect.Field;

public final class ReflectionUtils {

  public static int getImageViewIntField(Object element, String fieldName) {
    int value = 0;
    try {
      Field field = ImageView.class.getDeclaredField(fieldName);
      field.setAccessible(true);
      int fieldValue = (Integer) field.get(element);
      // Non-positive values and Integer.MAX_VALUE give 0, as do a missing field or any reflection
      // failure, which is logged.
      if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
        value = fieldValue;
      }
    } catch (Exception e) {
      Logger.logThrowable(e);
    }
    return value;
  }
}
