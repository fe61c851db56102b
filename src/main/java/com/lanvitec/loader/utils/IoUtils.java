/*
 * Stream helpers: a chunked copy and a close that never throws.
 */
package com.lanvitec.loader.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {

  /**
   * Copies in 32 KB chunks until read returns -1; neither stream is flushed or closed, so the
   * caller owns both.
   */
  public static void copy(InputStream is, OutputStream os) throws IOException {
    byte[] buffer = new byte[32 * 1024]; // 32 Kb
    int read;
    while ((read = is.read(buffer, 0, buffer.length)) != -1) {
      os.write(buffer, 0, read);
    }
  }

  /**
   * Any exception from close is swallowed, including the NullPointerException from a null
   * argument.
   */
  public static void closeQuietly(Closeable closeable) {
    try {
      closeable.close();
    } catch (Exception e) {
      // NOOP
    }
  }
}
