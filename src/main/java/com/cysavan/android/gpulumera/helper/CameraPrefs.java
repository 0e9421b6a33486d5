/*
 * Copies stored capture settings into the static fields of AppConfig. It also remembers the
 * request code of the last purchase, so that purchase's activity result can be recognised later.
 */
package com.cysavan.android.gpulumera.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.vending.billing.InAppBilling;
import com.cysavan.android.gpulumera.config.AppConfig;

import java.io.File;

/**
 * The camera's stored settings, and the purchase flow.
 */
public class CameraPrefs {
    /**
     * Stays -1 until purchase runs, so handleActivityResult is false for ordinary request codes
     * before then.
     */
    private static int purchaseRequestCode = -1;

    /** Reads the capture settings into AppConfig. */
    public static void loadSettings(Context context, SharedPreferences prefs) {
        // Defaults when a key was never stored: shutter sound on, quick capture off, front
        // mirroring on, JPEG quality 95.
        AppConfig.isMuteShutter = prefs.getBoolean("isMuteShutter", false);
        AppConfig.isQuickCapture = prefs.getBoolean("isQuickCapture", false);
        AppConfig.isFrontMirror = prefs.getBoolean("isFrontMirror", true);
        AppConfig.saveQuality = prefs.getInt("saveQuality", 95);
    }

    /** Pictures go to the chosen folder. */
    public static void applySettings(Context context) {
        AppConfig.savePath = AppConfig.imageSavePath;
        // Creates the folder now, so saving and the album find it already existing.
        new File(AppConfig.savePath).mkdirs();
    }

    /** True when the result belongs to the purchase flow. */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == purchaseRequestCode;
    }

    public static void purchase(Activity activity, String productId, String type, int requestCode, InAppBilling billing) {
        purchaseRequestCode = requestCode;
        billing.launchPurchaseFlow(activity, productId, type, requestCode);
    }
}
