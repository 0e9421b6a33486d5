// Stand-in for the jpbrothers base analytics tracker: logs each event instead of sending it.
package com.jpbrothers.base.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void sendEvent(String event, String category, String action, String label) {
        Log.i("Tracker", event + " " + category + "/" + action + "/" + label);
    }
}
