// Stand-in for the AppsFlyer adx helpers: the rate dialog and the full-screen ad only log.
package com.appsflyer.adx.custom;

import android.app.Activity;
import android.util.Log;

public class Util {

    public static void rateDialog(Activity activity) {
        Log.i("AdxUtil", "rate dialog (stand-in, not shown)");
    }

    public static void xyz_openFullscreenAdActivity(Activity activity) {
        Log.i("AdxUtil", "full-screen ad (stand-in, not shown)");
    }
}
