// Stand-in for the jpbrothers base stopwatch: remembers when a timed task started.
package com.jpbrothers.base.util;

import android.os.SystemClock;

import com.jpbrothers.base.util.log.AppLog;

public class Stopwatch {

    private static long startTime;

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
        AppLog.log("Stopwatch", "start " + startTime);
    }
}
