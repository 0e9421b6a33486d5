// Stand-in for the jpbrothers base analytics manager: logs each event instead of sending it.
package com.jpbrothers.base.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AnalyticsManager {

    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /** Event, category, action and label, then key and value pairs. */
    public void sendEvent(String... fields) {
        Log.i("Analytics", TextUtils.join(" | ", fields));
    }
}
