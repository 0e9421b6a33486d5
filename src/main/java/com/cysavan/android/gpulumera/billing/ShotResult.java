package com.cysavan.android.gpulumera.billing;

/**
 * What the user has bought: set from the billing service, never by the app itself.
 */
public class ShotResult {
    /** "pd_no_ad" is owned: no banner, no interstitial. */
    public static boolean isAdFree;
}
