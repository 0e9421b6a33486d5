// Stand-in for the shrunk analytics event logger (com.b.a.a.a_2): logs each custom event.
package com.b.a.a;

import android.util.Log;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    /** The one instance. */
    public static a_2 c() {
        return INSTANCE;
    }

    /** Logs one event. */
    public void a(k event) {
        Log.i("Answers", "event " + event.name);
    }
}
