/*
 * An eagerly created singleton whose init starts the mobile ads SDK and then sets
 * AppConfig.adEnabled, so the flag turns true only after initialize has been called.
 */
package com.cysavan.android.gpulumera.manager;

import android.content.Context;

import com.cysavan.android.gpulumera.config.AppConfig;
import com.google.android.gms.ads.MobileAds;

/**
 * Turns the app's ads on once the ad service is set up.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
        AppConfig.adEnabled = true;
    }
}
