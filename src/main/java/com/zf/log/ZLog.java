/*
 * Static wrappers that pass a tag and message to the matching android.util.Log level.
 */
package com.zf.log;

import android.util.Log;

/**
 * The game's one logger, on android.util.Log.
 */
public class ZLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Log.e also writes the stack trace of cause.
     */
    public static void error(String tag, String msg, Throwable cause) {
        Log.e(tag, msg, cause);
    }
}
