// Stand-in for the Google Mobile Ads listener: a base class whose callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public class AdListener {

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
