/*
 * Forwards tagged messages to android.util.Log at debug, info, verbose or error level, but only
 * while the shared static DEBUG flag is true; setDEBUG changes it for every caller at once.
 */
package com.baidu.duersdk.utils;

import android.util.Log;

/**
 * Log wrapper; nothing is logged unless the debug flag is on (the debug screen toggles it).
 */
public class AppLogger {

    /**
     * Static and false at start, so nothing is logged until setDEBUG(true) is called.
     */
    private static boolean DEBUG = false;

    public static boolean getDEBUG() {
        return DEBUG;
    }

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null msg into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
