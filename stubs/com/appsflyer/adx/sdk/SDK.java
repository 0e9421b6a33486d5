// Stand-in for the AppsFlyer adx SDK entry point: initialisation only logs.
package com.appsflyer.adx.sdk;

import android.content.Context;
import android.util.Log;

public class SDK {

    public static void init(Context context) {
        Log.i("AdxSDK", "init (stand-in)");
    }
}
