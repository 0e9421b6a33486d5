// Stand-in for the jpbrothers base state utility: marks a reset of the capture state in the log.
package com.jpbrothers.base.util;

import com.jpbrothers.base.util.log.AppLog;

public class StateUtil {

    public static void reset() {
        AppLog.log("StateUtil", "reset");
    }
}
