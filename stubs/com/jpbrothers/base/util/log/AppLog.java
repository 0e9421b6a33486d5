// Stand-in for the jpbrothers base app log: static helpers writing to android.util.Log.
package com.jpbrothers.base.util.log;

import android.util.Log;

public class AppLog {

    private static final String TAG = "AppLog";

    /** Marks the start of the app's log. */
    public static void init() {
        Log.i(TAG, "log started");
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
