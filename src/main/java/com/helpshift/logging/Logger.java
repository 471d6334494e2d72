/*
 * Logs at INFO through java.util.logging, using the tag as the logger name; cause may be null.
 */
package com.helpshift.logging;

import java.util.logging.Level;

public class Logger {
    public static void log(String tag, String message) {
        log(tag, message, null);
    }

    public static void log(String tag, String message, Throwable cause) {
        java.util.logging.Logger.getLogger(tag).log(Level.INFO, message, cause);
    }
}
