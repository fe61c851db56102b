/*
 * Static pass-throughs to android.util.Log, one per level, plus the shared isDebug switch. log and
 * debug both write at debug level.
 */
package com.alvavex.svenbenny.mibkit.utils;

import android.util.Log;

/**
 * Tag-style wrapper around android.util.Log.
 */
public final class Logger {

    /**
     * Debug mode: clickable areas are tinted so they can be seen.
     */
    public static boolean isDebug = false;

    /**
     * Private so the class is only used through its static methods.
     */
    private Logger() {
    }

    /**
     * Same level as debug; both call Log.d.
     */
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    /**
     * The throwable's stack trace is written along with the message.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
