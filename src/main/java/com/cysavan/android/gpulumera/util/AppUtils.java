/*
 * Formats a millisecond time as a video name in the default time zone, with Locale.US keeping the
 * digits ASCII.
 */
package com.cysavan.android.gpulumera.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    /** A video file name from its start time, e.g. VID_20261216_101500. */
    public static String getFileName(long time) {
        return new SimpleDateFormat("'VID'_yyyyMMdd_HHmmss", Locale.US).format(new Date(time));
    }
}
