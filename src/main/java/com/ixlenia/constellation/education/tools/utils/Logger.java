/*
 * Static wrappers over android.util.Log; log and info are identical, both writing at INFO, so
 * either gives the same output.
 */
package com.ixlenia.constellation.education.tools.utils;

import android.util.Log;

/**
 * Writes to android.util.Log: debug at DEBUG, info and log at INFO.
 */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
