/*
 * Static logging front end that formats messages and writes them to the Android log under
 * ImageLoader.TAG unless muted.
 */
package com.lanvitec.loader.utils;

import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

public final class Logger {

  private static volatile boolean muted = false;

  public static void debug(String message, Object... args) {
    print(Log.DEBUG, null, message, args);
  }

  public static void info(String message, Object... args) {
    print(Log.INFO, null, message, args);
  }

  public static void warn(String message, Object... args) {
    print(Log.WARN, null, message, args);
  }

  public static void logThrowable(Throwable throwable){
    print(Log.ERROR, throwable,null);
  }

  public static void error(String message, Object... args) {
    print(Log.ERROR, null, message, args);
  }

  private static void print(int priority, Throwable throwable,
                            String message,Object... args) {
    if (!muted) {
      String logMessage = message;
      // String.format runs only when args are given, so a message without args keeps any literal %
      // characters.
      if (args.length > 0) {
        logMessage = String.format(message, args);
      }
      if (throwable != null) {
        // logThrowable passes a null message, so the throwable's own message is used instead;
        // "boom" becomes "boom", a newline, then the stack trace.
        logMessage = logMessage == null ? throwable.getMessage() : logMessage;
        String format = "%1$s\n%2$s";
        logMessage = String.format(format, logMessage, Log.getStackTraceString(throwable));
      }
      Log.println(priority, ImageLoader.TAG, logMessage);
    }
  }

}
